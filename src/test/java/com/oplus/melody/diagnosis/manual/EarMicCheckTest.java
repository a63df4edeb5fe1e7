package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.oplus.melody.R;
import com.oplus.melody.diagnosis.manual.miccheck.DiagnosisMicFragment;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The earbuds' microphone check (2002) as the diagnosis engine asks for it: started on the manual check page, its page
 * turns on each microphone that the product's diagnosis config lists (the call and outer microphones), right earbud then
 * left, on the earphone; the user confirms each one heard, and the page shows the check passed.
 */
@RunWith(RobolectricTestRunner.class)
public class EarMicCheckTest {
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
    public void eachMicrophoneOnTheEarphoneConfirmedPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = run.check(app, 40, "2002");
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_ui_manual_ear_hole_mic)) != null);
        run.top().findViewById(R.id.check_start_button).performClick();
        String[][] steps = {{"R talk", "melody_common_detection_mic_right", "melody_common_detection_mic_call"},
                {"R ff", "melody_common_detection_mic_right", "melody_common_detection_mic_outside"},
                {"L talk", "melody_common_detection_mic_left", "melody_common_detection_mic_call"},
                {"L ff", "melody_common_detection_mic_left", "melody_common_detection_mic_outside"}};
        for (String[] step : steps) {
            // The earphone turned the microphone on, and the page names it.
            String title = app.getString(R.string.melody_common_diagnosis_mic_title, string(app, step[1]), string(app, step[2]));
            // The page takes the user's answer once the earphone's answer has come (its step no longer pending).
            run.runUntil(app, () -> step[0].equals(earphone.earChecks.get("ear_mic")) && run.shown(title) != null && Boolean.FALSE.equals(run.page(DiagnosisMicFragment.class, "curEarMicDetecting")));
            assertEquals(step[0], earphone.earChecks.get("ear_mic"));
            assertNotNull(title, run.shown(title));
            // A moment later the user confirms it heard (the page takes no second tap within 0.6 s).
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
            run.top().findViewById(R.id.btn_positive).performClick();
        }
        String passed = app.getString(R.string.manuel_check_pass);
        run.runUntil(app, () -> run.results.containsKey("[2002]") && run.shown(passed) != null && "L null".equals(earphone.earChecks.get("ear_mic")));
        assertNotNull(run.shown(passed));
        // The last microphone is turned off again, and the bound app gets the check's report: no error.
        assertEquals("L null", earphone.earChecks.get("ear_mic"));
        assertTrue(run.results.toString(), run.results.get("[2002]").contains("\"errors\":[]"));
    }

    private static String string(Application app, String name) {
        return app.getString(app.getResources().getIdentifier(name, "string", app.getPackageName()));
    }
}
