package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
 * The box button check (2007): the button pressed during its check, the page shows it passed and the bound app gets
 * the report (ManualCheckTest's screens and runs).
 */
@RunWith(RobolectricTestRunner.class)
public class ManualBoxButtonCheckTest {
    private final ManualCheckTest check = new ManualCheckTest();

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        check.stopKoin();
    }

    @Test
    public void theBoxButtonPressedDuringItsCheckPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = check.boxCheck(app, 40, "2007");
        // The button page opens once the earphone has turned the check on; the user presses the box's button.
        check.runUntil(app, () -> earphone.boxButtonChecked && check.screens.get(check.screens.size() - 1) instanceof BaseManualActivity);
        assertEquals(BaseManualActivity.class, check.screens.get(check.screens.size() - 1).getClass());
        earphone.pressBoxButton();
        String passed = app.getString(R.string.melody_common_normal);
        check.runUntil(app, () -> check.results.containsKey("[2007]") && check.shown(passed) != null);
        assertNotNull(check.shown(passed));
        assertTrue(check.results.toString(), check.results.get("[2007]").contains("\"item_no\":\"2007\""));
        assertTrue(check.results.toString(), check.results.get("[2007]").contains("\"errors\":[]"));
    }
}
