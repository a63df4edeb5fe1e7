package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;

import com.oplus.melody.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import server.ResourceServerStandIn;

/**
 * Manual checks with the earphone, as the diagnosis engine asks for them through EarDiagnosisService: the box light
 * check (2006) opens the manual check page, which sends the box light command (0x0F03) to the earphone; a box that
 * lights opens the light page, where the user confirms and the check's result goes back to the bound app; a box that
 * doesn't light shows the check failed. The box button check (2007) opens the button page once the earphone has turned
 * the check on; the button pressed, the earphone reports it and the page shows the check passed. The cover check (2005),
 * started on the manual check page, follows the cover as the earphone reports it: closed, then opened, it passes.
 * One connected earphone a class (a JVM): this class holds the light check; ManualBoxLightFailedTest,
 * ManualBoxButtonCheckTest and ManualBoxCoverCheckTest the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualCheckTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        run.close();
    }

    private final ManualChecks run = new ManualChecks();
    private final Map<String, String> results = run.results;
    private final List<Activity> screens = run.screens;

    @Test
    public void theBoxLightsAndTheConfirmedCheckPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        run.check(app, 40, "2006");
        // The box lit: the light page asks the user, who saw it.
        String confirm = app.getString(R.string.melody_ui_diagnosis_check_box_light_guide_title);
        run.runUntil(app, () -> run.shown(confirm) != null);
        View yes = screens.get(screens.size() - 1).findViewById(R.id.btn_positive);
        assertNotNull(yes);
        yes.performClick();
        String passed = app.getString(R.string.manuel_check_pass);
        run.runUntil(app, () -> results.containsKey("[2006]") && run.shown(passed) != null);
        assertNotNull(run.shown(passed));
        // The bound app gets the check's report: no error.
        assertTrue(results.toString(), results.get("[2006]").contains("\"item_no\":\"2006\""));
        assertTrue(results.toString(), results.get("[2006]").contains("\"errors\":[]"));
    }
}
