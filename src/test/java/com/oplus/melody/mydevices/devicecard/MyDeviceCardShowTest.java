package com.oplus.melody.mydevices.devicecard;

import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.melody.common.util.LogUtil2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The device list host tells the app's MyDeviceProvider that it shows the app's card ("card_show"). A class of its
 * own: MyDeviceProviderTest's statement watch holds only in the first app of a test JVM (MelodyPreferences2 registers
 * its privacy observer once, in its static initializer).
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceCardShowTest {
    private static final String AUTHORITY = "com.oplus.melody.devicecard.MyDeviceProvider";

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Whether the provider's tag has a count of limited log lines (LogUtil2.dump's line). */
    private static boolean providerLogCounted() {
        ShadowLog.clear();
        LogUtil2.dump("probe");
        return ShadowLog.getLogsForTag("probe").get(0).msg.contains("MyDeviceProvider=");
    }

    /** The provider's step for the shown card runs on the common pool and resets the provider's limited log. */
    @Test
    public void cardShowResetsTheProvidersLimitedLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LogUtil2.logLimit("MyDeviceProvider", () -> "battery");
        assertTrue(providerLogCounted());

        app.getContentResolver().acquireContentProviderClient(AUTHORITY).getLocalContentProvider()
                .call(AUTHORITY, "card_show", null, null);
        assertTrue(EarphoneSetup.await(() -> !providerLogCounted()));
    }
}
