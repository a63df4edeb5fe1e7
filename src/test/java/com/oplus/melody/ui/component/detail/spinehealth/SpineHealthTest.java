package com.oplus.melody.ui.component.detail.spinehealth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import app.devicecard4.WhitelistRepository;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The neck health of an earphone that keeps posture records (whitelist spineHealth, its history query 0x0126
 * announced): the detail page's "Neck health" row opens the neck health page, the app asks the earphone for the
 * records made since the latest stored one (btsdk request 1041: from 0, none being stored), and the page shows the
 * stored records (none: the first commit stores none, README).
 */
@RunWith(RobolectricTestRunner.class)
public class SpineHealthTest {
    private static final int SPINE_HISTORY = 0x0126;

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The payload of the last history query the earphone received, null before one. */
    private static byte[] historyQuery(EarphoneStandIn earphone) {
        byte[] found = null;
        for (byte[] packet : earphone.packets) {
            if (((packet[0] & 0xff) | (packet[1] & 0xff) << 8) == SPINE_HISTORY) {
                found = Arrays.copyOfRange(packet, 5, packet.length);
            }
        }
        return found;
    }

    @Test
    public void rowOpensThePageAndTheEarphoneIsAskedForItsRecordsSinceTheLatestStored() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        EarphoneSetup.whitelisted(EarphoneSetup.NAME);
        WhitelistRepository.getInstance().getConfigByName(EarphoneSetup.NAME).getFunction().setSpineHealth(1);
        BluetoothDevice device = EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.commands.add(SPINE_HISTORY);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(EarphoneSetup.ADDRESS);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity detail = Robolectric.buildActivity(DetailMainActivity.class, launch).setup().get();

        List<String> texts = ConnectedDetailPageTest.await(detail, t -> t.contains("Neck health") && t.contains("Connected"));
        assertTrue(texts.toString(), texts.contains("Neck health"));
        StartProgram.tapTarget(detail, "Neck health").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SpineHealthActivity.class.getName(), intent.getComponent().getClassName());
        SpineHealthActivity page = Robolectric.buildActivity(SpineHealthActivity.class, intent).setup().get();

        // From 0 (no record stored) to 0 (now): two 4-byte numbers.
        texts = ConnectedDetailPageTest.await(page, t -> t.contains("No records yet") && historyQuery(earphone) != null);
        assertArrayEquals(new byte[8], historyQuery(earphone));
        assertTrue(texts.toString(), texts.contains("No records yet"));
    }
}
