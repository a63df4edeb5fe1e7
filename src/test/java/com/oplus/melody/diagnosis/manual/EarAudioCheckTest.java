package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oplus.melody.R;
import com.oplus.melody.common.util.MediaPlayerManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The earbuds' speaker check (2008) as the diagnosis engine asks for it: started on the manual check page, its page
 * turns the check on on the earphone and plays the sample sound of the diagnosis resource (server stand-in); the user
 * hears it in the right earbud, then the left, and the page shows the check passed with the earphone's check off again.
 */
@RunWith(RobolectricTestRunner.class)
public class EarAudioCheckTest {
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
    public void theSampleHeardInEachEarbudPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform's player plays the sample (a minute long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        EarphoneStandIn earphone = run.check(app, 40, "2008");
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_ui_ear_audio_check_tips)) != null);
        run.top().findViewById(R.id.check_start_button).performClick();
        String right = app.getString(R.string.melody_ui_diagnosis_audio_select_result_tip_right);
        run.runUntil(app, () -> "true".equals(earphone.earChecks.get("ear_audio")) && run.shown(right) != null
                && MediaPlayerManager.Holder.INSTANCE.isPlaying());
        assertEquals("true", earphone.earChecks.get("ear_audio"));
        assertTrue(MediaPlayerManager.Holder.INSTANCE.isPlaying());
        // Heard on the right, then (a moment later: the page takes no second tap within 0.6 s) on the left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        run.top().findViewById(R.id.melody_ui_diagnosis_select_result_positive_button).performClick();
        String left = app.getString(R.string.melody_ui_diagnosis_audio_select_result_tip_left);
        run.runUntil(app, () -> run.shown(left) != null);
        assertNotNull(run.shown(left));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        run.top().findViewById(R.id.melody_ui_diagnosis_select_result_positive_button).performClick();
        String passed = app.getString(R.string.manuel_check_pass);
        run.runUntil(app, () -> run.results.containsKey("[2008]") && run.shown(passed) != null && "false".equals(earphone.earChecks.get("ear_audio")));
        assertNotNull(run.shown(passed));
        assertEquals("false", earphone.earChecks.get("ear_audio"));
        assertTrue(run.results.toString(), run.results.get("[2008]").contains("\"errors\":[]"));
    }
}
