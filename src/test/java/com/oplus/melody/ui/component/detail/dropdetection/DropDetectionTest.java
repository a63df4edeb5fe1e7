package com.oplus.melody.ui.component.detail.dropdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.preference.TwoStatePreference;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.earphone.ui.DropDetectionFragment;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * Drop detection of the connected earphone (whitelist deviceLostRemind): the detail page's "Drop detection" row opens
 * /ui/drop_detection, whose switch turns the earphone's safe remind (feature switch 22) on; an earbud that the earphone
 * then reports may be lost brings the drop alert (notification 10107).
 */
@RunWith(RobolectricTestRunner.class)
public class DropDetectionTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchReachesTheEarphoneAndADroppedEarbudBringsTheAlert() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        ConnectedDetailPageTest.await(detail, t -> t.contains("Drop detection") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "Drop detection").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(DropDetectionActivity.class.getName(), intent.getComponent().getClassName());
        DropDetectionActivity page = Robolectric.buildActivity(DropDetectionActivity.class, intent).setup().get();
        DropDetectionFragment drop = (DropDetectionFragment) page.getSupportFragmentManager().getFragments().get(0);
        TwoStatePreference toggle = drop.getSwitchPreference();
        ConnectedDetailPageTest.await(page, t -> t.contains("Drop detection") && toggle.isEnabled());
        // The switch's row tapped (not the page's title, which has the same text): the page shows what the earphone then reports.
        StartProgram.tap(StartProgram.tapTarget(page, "Drop detection"));
        ConnectedDetailPageTest.await(page, t -> Integer.valueOf(1).equals(earphone.featureSwitches.get(22)) && toggle.isChecked());
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(22));
        assertTrue(toggle.isChecked());

        // The left earbud falls: the earphone reports it may be lost, and the app alerts.
        earphone.mayBeLost.add(1);
        earphone.reportEarStatus();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ConnectedDetailPageTest.await(page, t -> shadowOf(notifications).getNotification(10107) != null);
        assertNotNull(shadowOf(notifications).getNotification(10107));
    }
}
