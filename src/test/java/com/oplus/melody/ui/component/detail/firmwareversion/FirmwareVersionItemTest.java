package com.oplus.melody.ui.component.detail.firmwareversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeActivity;

import java.util.ArrayList;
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

/**
 * The detail page's firmware version row (a product whose whitelist entry has no auto update, "Buds Air Lite"): it
 * shows the versions the earphone reported, and opens the firmware page, whose check finds the earphone up to date.
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareVersionItemTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void showsTheVersionsTheEarphoneReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        EarphoneSetup.connected(app, "Buds Air Lite");
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity detail = Robolectric.buildActivity(DetailMainActivity.class, launch).setup().get();
        // The earphone's versions (earphone.json: left and right 103, the case 101) in the order it reported them.
        List<String> texts = ConnectedDetailPageTest.await(detail, t -> t.contains("Firmware version")
                && t.contains("103.103.101"));
        assertTrue(texts.toString(), texts.contains("103.103.101"));
        StartProgram.tapTarget(detail, "Firmware version").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(FirmwareUpgradeActivity.class.getName(), intent.getComponent().getClassName());
        // The firmware page: the battery floor of the product's whitelist entry, and its check, for which the server
        // holds nothing newer: the earphone is up to date.
        Activity page = Robolectric.buildActivity(FirmwareUpgradeActivity.class, intent).setup().get();
        texts = ConnectedDetailPageTest.await(page, t -> t.contains("Check for updates"));
        assertTrue(texts.toString(), texts.contains("Check for updates") && texts.contains("Keep the battery above 20% during the update."));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StartProgram.tapTarget(page, "Check for updates").performClick();
        assertTrue(EarphoneSetup.await(() -> ConnectedDetailPageTest.texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("Up to date")));
    }
}
