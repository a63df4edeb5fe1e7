package com.oplus.melody.ui.component.detail.meetingassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import java.util.List;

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
 * The meeting assistant screen (/ui/meeting_assist) of "Buds Air Lite" (whitelist `meetingAssistant`), with the meeting
 * app of the version that takes the earbuds' mute installed (3.34.0.0: the page asks to update a later one, as the code
 * has it): its mic control switch shows the earphone's feature switch 52 (on in earphone.json); a tap turns it off on
 * the earphone, and a set the earphone refuses puts it back.
 */
@RunWith(RobolectricTestRunner.class)
public class MeetingAssistMicTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void micSwitchFollowsTheEarphoneAndARefusedSetPutsItBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo meetingApp = new PackageInfo();
        meetingApp.packageName = "com.tencent.wemeet.app";
        meetingApp.versionName = "3.34.0.0";
        shadowOf(app.getPackageManager()).installPackage(meetingApp);
        ConnectedDetailPageTest.openConnected(app, "Buds Air Lite");
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        RouteBuilder.create("/ui/meeting_assist").putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", "0D4E5F").putExtra("device_name", "Buds Air Lite").navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !MeetingAssistActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        FragmentActivity screen = Robolectric.buildActivity(MeetingAssistActivity.class, intent).setup().get();
        TwoStatePreference toggle = ((PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view)).findPreference("key_mic_control_switch");
        List<String> texts = ConnectedDetailPageTest.await(screen, t -> t.contains("Mute the meeting from the earbuds") && toggle.isChecked());
        assertTrue(texts.toString(), texts.contains("Mute the meeting from the earbuds") && toggle.isChecked());

        // Off: the earphone takes feature switch 52, and the switch shows it.
        StartProgram.tapTarget(screen, "Mute the meeting from the earbuds").performClick();
        // ...and its answer has reached the repository (it completes the one pending set of the address) before the next set.
        ConnectedDetailPageTest.await(screen, t -> Integer.valueOf(0).equals(earphone.featureSwitches.get(52)) && !toggle.isChecked()
                && !((EarphoneRepository) EarphoneRepository2.getInstance()).pendingFutures.containsKey(EarphoneSetup.ADDRESS));
        assertEquals(Integer.valueOf(0), earphone.featureSwitches.get(52));
        assertFalse(toggle.isChecked());

        // The earphone no longer holds the switch: it refuses the set, and the switch goes back to off.
        earphone.featureSwitches.remove(52);
        int sent = earphone.requests.size();
        StartProgram.tapTarget(screen, "Mute the meeting from the earbuds").performClick();
        assertTrue(toggle.isChecked());
        ConnectedDetailPageTest.await(screen, t -> earphone.requests.size() > sent && !toggle.isChecked());
        assertTrue(earphone.requests.subList(sent, earphone.requests.size()).contains(EarphoneStandIn.SET_FEATURE_SWITCH));
        assertFalse(toggle.isChecked());
    }
}
