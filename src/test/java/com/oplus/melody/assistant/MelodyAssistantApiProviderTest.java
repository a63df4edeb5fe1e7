package com.oplus.melody.assistant;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import app.ai.helpers.MelodyPreferences2;

import com.oplus.melody.provider.EarphoneControlProviderTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The voice assistant's noise control, as the assistant calls the app's API provider: without a connected earphone it
 * answers "not connected"; with one worn, "open transparency" sets the earphone's transparency mode.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyAssistantApiProviderTest {
    private static final String AUTHORITY = "com.oplus.melody.assistant.MelodyAssistantApiProvider";

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The assistant's call, off the main thread (the provider waits for the earphone's answer), as a binder call runs. */
    private static Bundle call(Application app, String method, String modeType) throws Exception {
        Bundle extras = new Bundle();
        extras.putString("anc_mode_type", modeType);
        CompletableFuture<Bundle> answer = CompletableFuture.supplyAsync(() -> app.getContentResolver()
                .acquireContentProviderClient(AUTHORITY).getLocalContentProvider().call(AUTHORITY, method, null, extras));
        EarphoneControlProviderTest.await(answer::isDone);
        return answer.get();
    }

    @Test
    public void openTransparencyReachesTheWornEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user who accepted the statement and allowed Bluetooth, with no earphone connected.
        MelodyPreferences2.acceptStatement();
        EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME);
        Bundle answer = call(app, "open_anc_mode", "\u901a\u900f");
        assertEquals(4, answer.getInt("apiproxy_biz_code"));

        // The earphone connected and worn: transparency is the whitelist's mode type 2, the earphone's index 4.
        EarphoneStandIn earphone = EarphoneControlProviderTest.connectedWithNoiseControl(app);
        answer = call(app, "open_anc_mode", "\u901a\u900f");
        assertEquals(0, answer.getInt("apiproxy_biz_code"));
        assertEquals("\u901a\u900f turned on", answer.getString("apiproxy_biz_text"));
        assertEquals(4, earphone.noiseMode);
    }
}
