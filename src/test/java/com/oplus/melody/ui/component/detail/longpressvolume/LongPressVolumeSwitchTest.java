/*
 * Drives the long press volume screen through its route against a connected EarphoneStandIn and
 * checks both the switch and the earphone's feature switch map. The test opens the connected
 * detail page, sends the route with the earphone's extras, and builds the LongPressVolumeActivity
 * from the intent it starts. It then waits on the child fragment's view model before reading the
 * switch. Each tap is followed by an await on the earphone's state and the toggle. The first await
 * also requires that the repository holds no pending set for the address, so the second, refused
 * set does not overlap the first.
 */
package com.oplus.melody.ui.component.detail.longpressvolume;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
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
import org.robolectric.shadows.ShadowDialog;

import longpressvolume.LongPressVolumeChildFragment;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The long press volume screen (/ui/long_press_volume): its switch shows the earphone's feature switch 53, a tap turns
 * it on the earphone through setFeatureSwitch, and a set the earphone refuses puts the switch back.
 */
@RunWith(RobolectricTestRunner.class)
public class LongPressVolumeSwitchTest {
    /**
     * Passed to tapTarget to find the switch row, so both taps depend on the label matching this
     * text exactly.
     */
    private static final String TITLE = "Press and hold for volume";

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
    public void switchReachesTheEarphoneAndARefusedSetPutsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        // Sends the route with the address, product id, color "0" and name that the screen reads
        // from its extras.
        RouteBuilder.create("/ui/long_press_volume").putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID).putExtra("product_color", "0")
                .putExtra("device_name", EarphoneSetup.NAME).navigate(app);
        // Navigating can start more than one activity; the loop drains started intents until one
        // targets LongPressVolumeActivity, and ends on null if none does.
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !LongPressVolumeActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        // setup() takes the activity through create, start and resume, so its fragments exist when
        // the lookup below runs.
        FragmentActivity screen = Robolectric.buildActivity(LongPressVolumeActivity.class, intent).setup().get();
        // The switch fragment sits in the child manager of the container fragment, found there by
        // its tag rather than in the activity's manager.
        LongPressVolumeChildFragment child = (LongPressVolumeChildFragment) screen.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view).getChildFragmentManager()
                .findFragmentByTag("LongPressVolumeChildFragment");
        // Until the view model is ready the switch may not yet reflect the earphone, so the
        // assertFalse below is only meaningful after this wait.
        ConnectedDetailPageTest.await(screen, t -> child.mVolumeViewModel.getReady());
        TwoStatePreference toggle = child.getSwitchPreference();
        assertFalse(toggle.isChecked());

        // On: the earphone takes feature switch 53, and the switch shows it.
        StartProgram.tapTarget(screen, TITLE).performClick();
        // ...and its answer has reached the repository (it completes the one pending set of the address) before the next set.
        ConnectedDetailPageTest.await(screen, t -> Integer.valueOf(1).equals(earphone.featureSwitches.get(53))
                && !((EarphoneRepository) EarphoneRepository2.getInstance()).pendingFutures.containsKey(EarphoneSetup.ADDRESS));
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(53));
        assertTrue(toggle.isChecked());
        // getLatestDialog returns null if no dialog was shown, hence the check; any dialog the
        // first tap opened is dismissed before the second tap.
        Dialog notice = ShadowDialog.getLatestDialog();
        if (notice != null) {
            notice.dismiss();
        }

        // The earphone no longer holds the switch: it refuses the set, and the switch goes back to on.
        earphone.featureSwitches.remove(53);
        // Counts the requests so far, so the check below looks only at requests made by the second
        // tap.
        int sent = earphone.requests.size();
        StartProgram.tapTarget(screen, TITLE).performClick();
        // The switch turns off at once, before the earphone answers; only the refusal turns it
        // back on.
        assertFalse(toggle.isChecked());
        // Waits for both a new request and the restored state, since the switch is restored only
        // after the earphone has answered.
        ConnectedDetailPageTest.await(screen, t -> earphone.requests.size() > sent && toggle.isChecked());
        // subList(sent, size) keeps only the new requests; with sent 7 and size 9 that is indices
        // 7 and 8, one of which must be the feature switch set.
        assertTrue(earphone.requests.subList(sent, earphone.requests.size()).contains(EarphoneStandIn.SET_FEATURE_SWITCH));
        assertTrue(toggle.isChecked());
    }
}
