package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.KeyEvent;
import android.widget.SeekBar;

import com.oplus.melody.R;
import com.oplus.melody.common.util.MediaPlayerManager;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The earbuds' volume check (2003) as the diagnosis engine asks for it: started on the manual check page, its page sets
 * the earphone's check volume and plays the sample sound of the diagnosis resource (server stand-in); the volume the
 * user picks goes to the earphone; the user answers for the right earbud, then the left, and the page shows the check
 * passed with the earphone back at its middle volume.
 */
@RunWith(RobolectricTestRunner.class)
public class EarVolumeCheckTest {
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
    public void theSampleAtThePickedVolumeHeardOnBothEarbudsPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The platform's player plays the sample (a minute long).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        EarphoneStandIn earphone = run.check(app, 40, "2003");
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_ui_diagnosis_ear_volume_test)) != null);
        run.top().findViewById(R.id.check_start_button).performClick();
        String right = app.getString(R.string.melody_ui_diagnosis_one_solution_right_ear) + app.getString(R.string.melody_ui_diagnosis_one_solution_sound);
        run.runUntil(app, () -> "50".equals(earphone.earChecks.get("ear_volume")) && run.shown(right) != null
                && MediaPlayerManager.Holder.INSTANCE.isPlaying());
        assertEquals("50", earphone.earChecks.get("ear_volume"));
        assertTrue(MediaPlayerManager.Holder.INSTANCE.isPlaying());
        // The user moves the volume up a step: the earphone plays louder.
        SeekBar volume = run.top().findViewById(R.id.melody_ui_diagnosis_volume_seekbar);
        volume.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        run.runUntil(app, () -> "70".equals(earphone.earChecks.get("ear_volume")));
        assertEquals("70", earphone.earChecks.get("ear_volume"));
        // The right earbud sounds right, then the left one.
        run.top().findViewById(R.id.melody_ui_diagnosis_select_result_positive_button).performClick();
        String left = app.getString(R.string.melody_ui_diagnosis_one_solution_left_ear) + app.getString(R.string.melody_ui_diagnosis_one_solution_sound);
        run.runUntil(app, () -> run.shown(left) != null);
        assertNotNull(run.shown(left));
        run.top().findViewById(R.id.melody_ui_diagnosis_select_result_positive_button).performClick();
        String passed = app.getString(R.string.manuel_check_pass);
        run.runUntil(app, () -> run.results.containsKey("[2003]") && run.shown(passed) != null && "50".equals(earphone.earChecks.get("ear_volume")));
        assertNotNull(run.shown(passed));
        assertEquals("50", earphone.earChecks.get("ear_volume"));
        assertTrue(run.results.toString(), run.results.get("[2003]").contains("\"errors\":[]"));
    }
}
