package com.oplus.melody.ui.component.detail.rlmmorefunction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The detail page's "More functions" row (whitelist `rlmMoreFunction`) opens the brand's link app for the earphone
 * (RlmLinkLauncher): without the app, the app market's page of it; once installed, the app with the earphone's address.
 */
@RunWith(RobolectricTestRunner.class)
public class RlmMoreFunctionItemTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void rowOpensTheMarketThenTheInstalledLinkAppWithTheEarphonesAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        // The row takes a tap once the earphone is connected.
        ConnectedDetailPageTest.await(detail, t -> t.contains("More functions") && tappable(detail));
        assertTrue(tappable(detail));

        Intent market = tap(app, detail);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        String linkApp = market.getData().getQueryParameter("id");

        PackageInfo installed = new PackageInfo();
        installed.packageName = linkApp;
        shadowOf(app.getPackageManager()).installPackage(installed);
        Intent opened = tap(app, detail);
        assertEquals(linkApp, opened.getComponent().getPackageName());
        assertEquals(EarphoneSetup.ADDRESS, opened.getStringExtra("pods_device_mac_key"));
    }

    private static boolean tappable(Activity detail) {
        View row = StartProgram.tapTarget(detail, "More functions");
        return row != null && row.isClickable() && row.isEnabled();
    }

    /** The row tapped: the activity it starts (the ones started before are passed over). */
    private static Intent tap(Application app, Activity detail) {
        while (shadowOf(app).getNextStartedActivity() != null) { }
        StartProgram.tapTarget(detail, "More functions").performClick();
        return shadowOf(app).getNextStartedActivity();
    }
}
