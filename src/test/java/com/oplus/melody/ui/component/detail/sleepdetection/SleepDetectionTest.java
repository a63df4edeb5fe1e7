/*
 * Opens the sleep detection screen from the connected detail page's "Sleep mode" row and works its
 * switch against the EarphoneStandIn. The started intent must target SleepDetectionActivity, which
 * is then built. The test reads the toggle from its settings fragment and taps it until the
 * earphone holds feature switch 58 as 1 and the toggle shows it. It then sends an ACL disconnect
 * broadcast for the earphone's address and waits for the activity to finish.
 */
package com.oplus.melody.ui.component.detail.sleepdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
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

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;
import ui.sleepdetection.SleepDetectionSettingsFragment;

/**
 * Sleep detection of the connected earphone (whitelist sleepDetection): the detail page's "Sleep mode" row opens
 * /ui/sleep_detection, whose switch shows the earphone's feature switch 58; a tap turns it on on the earphone; the page
 * closes when the earphone disconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class SleepDetectionTest {
    @BeforeClass
    public static void startServer() {
        // Runs once for the whole class, before any test opens a page.
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        // Clears the global Koin context after each test, so no test starts with one left over
        // from the test before.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchShowsTheEarphonesSleepDetectionATapReachesItAndTheScreenClosesOnDisconnect() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        // Both texts are required, so the row exists and the earphone is connected before the row
        // is tapped.
        ConnectedDetailPageTest.await(detail, t -> t.contains("Sleep mode") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "Sleep mode").performClick();
        // The next started activity is the one the tap launched; the assertion fails if the tap
        // opened something else.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SleepDetectionActivity.class.getName(), intent.getComponent().getClassName());
        SleepDetectionActivity page = Robolectric.buildActivity(SleepDetectionActivity.class, intent).setup().get();
        // The settings fragment is the first fragment in the activity's manager; the cast fails if
        // another fragment comes first.
        SleepDetectionSettingsFragment settings = (SleepDetectionSettingsFragment) page.getSupportFragmentManager()
                .getFragments().get(0);
        TwoStatePreference toggle = settings.getTimingPauseSwitch();
        // The wait covers only the page's text; after it, the switch must still be off, since the
        // earphone starts without feature switch 58 on.
        ConnectedDetailPageTest.await(page, t -> t.contains("Pause audio when asleep"));
        assertFalse(toggle.isChecked());

        StartProgram.tapTarget(page, "Pause audio when asleep").performClick();
        // Waits for both sides: the earphone holding 1 for switch 58, and the toggle checked.
        ConnectedDetailPageTest.await(page, t -> Integer.valueOf(1).equals(earphone.featureSwitches.get(58)) && toggle.isChecked());
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(58));
        assertTrue(toggle.isChecked());

        // The earphone goes away: the page closes.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS);
        // The broadcast names the same address the earphone was bonded with, so the disconnect
        // applies to this earphone.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        // The test only requires that the activity has begun finishing, not that it has been
        // destroyed.
        ConnectedDetailPageTest.await(page, t -> page.isFinishing());
        assertTrue(page.isFinishing());
    }
}
