package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.oplus.melody.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The earbuds' wear and control check (2004) as the diagnosis engine asks for it: started on the manual check page, its
 * page turns the check on on the earphone and follows what the earphone reports, right earbud then left: put in the
 * ear, tapped twice (the earphone reports the button during the check), put back in the box. Each step shows it passed,
 * and at the end the page shows the check passed and the earphone's check is off again.
 */
@RunWith(RobolectricTestRunner.class)
public class EarWearControlCheckTest {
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
    public void eachEarbudWornTappedAndBoxedAsReportedPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = run.check(app, 40, "2004");
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_diagnosis_wear_control_tips)) != null);
        run.top().findViewById(R.id.check_start_button).performClick();
        // The earphone took the check and reports the earbuds in the hand: the page asks for the first step.
        run.runUntil(app, () -> "true".equals(earphone.earChecks.get("ear_wear_control")));
        earphone.reportEarStatus();
        String first = app.getString(R.string.melody_ui_diagnosis_wear_left_during);
        run.runUntil(app, () -> run.shown(first) != null && run.shown(app.getString(R.string.melody_ui_diagnosis_confirm)) != null);
        assertNotNull(run.shown(first));
        for (int earbud : new int[]{2, 1}) {
            earphone.inEar.add(earbud);
            earphone.reportEarStatus();
            step(app);
            earphone.useButton(earbud, 1, 2);
            step(app);
            earphone.inEar.remove(earbud);
            earphone.putInBox(earbud);
            earphone.reportEarStatus();
            if (earbud == 2) {
                step(app);
            }
        }
        String passed = app.getString(R.string.manuel_check_pass);
        run.runUntil(app, () -> run.results.containsKey("[2004]") && run.shown(passed) != null && "false".equals(earphone.earChecks.get("ear_wear_control")));
        assertNotNull(run.shown(passed));
        assertEquals("false", earphone.earChecks.get("ear_wear_control"));
        assertTrue(run.results.toString(), run.results.get("[2004]").contains("\"errors\":[]"));
    }

    /** The page shows the step passed, then, a moment later, the next step. */
    private void step(Application app) throws Exception {
        String ok = app.getString(R.string.melody_ui_diagnosis_result_ok);
        run.runUntil(app, () -> run.shown(ok) != null);
        assertNotNull(run.shown(ok));
        run.runUntil(app, () -> run.shown(ok) == null);
        assertNull(run.shown(ok));
    }
}
