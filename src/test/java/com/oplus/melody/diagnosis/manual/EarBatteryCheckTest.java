package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.activity.ComponentActivity;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.common.util.MediaPlayerManager;
import com.oplus.melody.diagnosis.DiagnosisViewModel;
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The earbuds' battery drain check (2001) as the diagnosis engine asks for it: started on the manual check page, its
 * page turns the check on on the earphone; the user starts it with both earbuds charged enough, the sample sound of the
 * diagnosis resource plays for an hour while the page reads the earbuds' levels from the earphone, and with the levels
 * dropped less than the limit the page shows the check passed and the earphone's check is off again.
 */
@RunWith(RobolectricTestRunner.class)
public class EarBatteryCheckTest {
    private final ManualChecks run = new ManualChecks();

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        run.close();
    }

    @Test
    public void anHourOfPlayingThatDrainsLittlePasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform's player plays the sample (a minute long, looped by nobody: the hour goes on without it).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        EarphoneStandIn earphone = run.check(app, 40, "2001");
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_ui_ear_battery_check_tips)) != null);
        run.top().findViewById(R.id.check_start_button).performClick();
        // The earphone took the check, it reports both earbuds out of the box, and the page has its sample sound: the user
        // starts the run.
        earphone.reportEarStatus();
        run.runUntil(app, () -> "true".equals(earphone.earChecks.get("ear_bat_drop"))
                && run.page(DiagnosisBatteryFragment.class, "sampleSound") != null
                && DiagnosisViewModel.Companion.getEarphoneByAddress(EarphoneSetup.ADDRESS).getEarStatus() != null
                && !DiagnosisViewModel.Companion.getEarphoneByAddress(EarphoneSetup.ADDRESS).getEarStatus().leastOneInBox());
        run.top().findViewById(R.id.audio_player_progress_button).performClick();
        run.runUntil(app, () -> Boolean.TRUE.equals(run.page(DiagnosisBatteryFragment.class, "isDetecting"))
                && MediaPlayerManager.Holder.INSTANCE.isPlaying());
        assertTrue(MediaPlayerManager.Holder.INSTANCE.isPlaying());
        // An hour passes, minute by minute; halfway the earbuds have lost ten and five points.
        for (int minute = 0; minute <= 60; minute++) {
            if (minute == 30) {
                earphone.batteryLevels.put(1, earphone.batteryLevels.get(1) - 10);
                earphone.batteryLevels.put(2, earphone.batteryLevels.get(2) - 5);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
            HeadsetLinkTest.deliverServiceRequests(app);
            EarphoneSetup.idle();
        }
        String passed = app.getString(R.string.manuel_check_pass);
        run.runUntil(app, () -> run.results.containsKey("[2001]") && run.shown(passed) != null && "false".equals(earphone.earChecks.get("ear_bat_drop")));
        assertNotNull(run.shown(passed));
        assertEquals("false", earphone.earChecks.get("ear_bat_drop"));
        assertTrue(run.results.toString(), run.results.get("[2001]").contains("\"errors\":[]"));
    }

    @Test
    public void leavingBeforeARunTurnsTheCheckOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = run.check(app, 40, "2001");
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_ui_ear_battery_check_tips)) != null);
        run.top().findViewById(R.id.check_start_button).performClick();
        run.runUntil(app, () -> "true".equals(earphone.earChecks.get("ear_bat_drop")) && run.page(DiagnosisBatteryFragment.class, "address") != null);
        // The user goes back without starting the run: the page closes and turns the earphone's check off.
        ((ComponentActivity) run.top()).getOnBackPressedDispatcher().onBackPressed();
        assertTrue(run.top().isFinishing());
        run.closeTop();
        run.runUntil(app, () -> "false".equals(earphone.earChecks.get("ear_bat_drop")));
        assertEquals("false", earphone.earChecks.get("ear_bat_drop"));
    }
}
