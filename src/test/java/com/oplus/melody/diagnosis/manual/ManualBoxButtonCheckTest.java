package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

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
import stubs.earphone.EarphoneStandIn;

/**
 * The box button check (2007): the button pressed during its check, the page shows it passed and the bound app gets
 * the report.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualBoxButtonCheckTest {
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
    public void theBoxButtonPressedDuringItsCheckPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = run.check(app, 40, "2007");
        // The button page opens once the earphone has turned the check on; the user presses the box's button.
        run.runUntil(app, () -> earphone.boxButtonChecked && screens.get(screens.size() - 1) instanceof BaseManualActivity);
        assertEquals(BaseManualActivity.class, screens.get(screens.size() - 1).getClass());
        earphone.pressBoxButton();
        String passed = app.getString(R.string.melody_common_normal);
        run.runUntil(app, () -> results.containsKey("[2007]") && run.shown(passed) != null);
        assertNotNull(run.shown(passed));
        assertTrue(results.toString(), results.get("[2007]").contains("\"item_no\":\"2007\""));
        assertTrue(results.toString(), results.get("[2007]").contains("\"errors\":[]"));
    }
}
