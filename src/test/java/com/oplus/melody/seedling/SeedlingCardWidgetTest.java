package com.oplus.melody.seedling;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.oplus.melody.StartProgram;
import com.oplus.pantanal.seedling.bean.SeedlingCard;
import com.oplus.pantanal.seedling.util.SeedlingTool;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import seedling.SeedlingManager;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/** The assistant screen's battery card (seedling), as its host calls the app's provider: it shows the lower earbud's battery of the connected earphone. */
@RunWith(RobolectricTestRunner.class)
public class SeedlingCardWidgetTest {
    /** The server runs before the app starts, as the app's setting points at it. */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void batteryCardShowsTheLowerEarbud() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        EarphoneSetup.connected(app);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        MelodySeedlingCardWidgetProvider provider = (MelodySeedlingCardWidgetProvider) app.getContentResolver()
                .acquireContentProviderClient("com.oplus.melody.seedling.MelodySeedlingCardWidgetProvider").getLocalContentProvider();

        // The app holds the earphone's battery for the card (the earbuds' levels it reported).
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && SeedlingManager.widgetState.getValue() == null; i++) {
            EarphoneSetup.idle();
        }
        // The assistant screen subscribes to the battery card and shows it: the card gets the earbuds' lower battery.
        SeedlingCard card = new SeedlingCard(268454151, 0);
        provider.onSubscribed(app, card);
        provider.onShow(app, card);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !"65%".equals(powerText(card)); i++) {
            EarphoneSetup.idle();
        }
        assertEquals("65%", powerText(card));
    }

    private static String powerText(SeedlingCard card) {
        JSONObject data = SeedlingTool.INSTANCE.getLastData().get(card.getCardUniqueKey());
        return data == null ? null : data.optString("powerTxt");
    }
}
