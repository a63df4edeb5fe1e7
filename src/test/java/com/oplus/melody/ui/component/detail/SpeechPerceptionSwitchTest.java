package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.speechperception.SpeechPerceptionActivity;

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
 * The speech perception screen (/ui/speech_perception): its switch shows the earphone's feature switch 50, a tap
 * turns it on the earphone through setFeatureSwitch, and a set the earphone refuses leaves the switch as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeechPerceptionSwitchTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchReachesTheEarphoneAndARefusedSetLeavesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        RouteBuilder.create("/ui/speech_perception").putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID).putExtra("device_name", EarphoneSetup.NAME).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !SpeechPerceptionActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        FragmentActivity screen = Robolectric.buildActivity(SpeechPerceptionActivity.class, intent).setup().get();
        TwoStatePreference toggle = ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view)).findPreference("key_speech_perception_switch");
        ConnectedDetailPageTest.await(screen, t -> t.contains("Speech perception"));
        assertFalse(toggle.isChecked());

        // On: the earphone takes feature switch 50, and the switch shows it.
        StartProgram.tapTarget(screen, "Speech perception").performClick();
        // ...and its answer has reached the repository (it completes the one pending set of the address) before the next set.
        ConnectedDetailPageTest.await(screen, t -> Integer.valueOf(1).equals(earphone.featureSwitches.get(50))
                && !((EarphoneRepository) EarphoneRepository2.getInstance()).pendingFutures.containsKey(EarphoneSetup.ADDRESS));
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(50));
        assertTrue(toggle.isChecked());

        // The earphone no longer holds the switch: it refuses the set, and the switch goes back to on.
        earphone.featureSwitches.remove(50);
        int sent = earphone.requests.size();
        StartProgram.tapTarget(screen, "Speech perception").performClick();
        assertFalse(toggle.isChecked());
        ConnectedDetailPageTest.await(screen, t -> earphone.requests.size() > sent && toggle.isChecked());
        assertTrue(earphone.requests.subList(sent, earphone.requests.size()).contains(EarphoneStandIn.SET_FEATURE_SWITCH));
        assertTrue(toggle.isChecked());
    }
}
