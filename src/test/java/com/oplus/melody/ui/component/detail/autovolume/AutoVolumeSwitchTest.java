/*
 * Drives the adaptive volume screen end to end. The connected detail page is opened first, then
 * the route is navigated with the earphone's address, product id and name, and the recorded
 * started intent for ControlAutoVolumeActivity is built into a live activity. The test waits for
 * the switch to become enabled before reading it. It then taps the switch by its label and waits
 * until the earphone object's featureSwitches map holds 1 under key 28.
 */
package com.oplus.melody.ui.component.detail.autovolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.base.RouteBuilder;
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

/**
 * The adaptive volume screen (/ui/control_auto_volume): its switch shows the earphone's feature switch 28, and a tap
 * turns it on the earphone through setFeatureSwitch.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoVolumeSwitchTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchReachesTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedDetailPageTest.openConnected(app);
        // The earphone object is read after openConnected, and its featureSwitches map is what the
        // final checks inspect.
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        RouteBuilder.create("/ui/control_auto_volume").putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID).putExtra("device_name", EarphoneSetup.NAME).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Robolectric records started activities instead of launching them, so any queued intent
        // for another class is skipped until the one for ControlAutoVolumeActivity comes up.
        while (intent != null && !ControlAutoVolumeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        ControlAutoVolumeActivity screen = Robolectric.buildActivity(ControlAutoVolumeActivity.class, intent).setup().get();
        ConnectedDetailPageTest.await(screen, t -> screen.velriVioSwitch.isEnabled());
        assertFalse(screen.velriVioSwitch.isChecked());

        // On: the earphone takes feature switch 28, and the switch shows it.
        StartProgram.tapTarget(screen, "Adaptive volume").performClick();
        // Integer.valueOf(1).equals(...) stays false, rather than throwing, while key 28 has no
        // entry yet.
        ConnectedDetailPageTest.await(screen, t -> Integer.valueOf(1).equals(earphone.featureSwitches.get(28)));
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(28));
        assertTrue(screen.velriVioSwitch.isChecked());
    }
}
