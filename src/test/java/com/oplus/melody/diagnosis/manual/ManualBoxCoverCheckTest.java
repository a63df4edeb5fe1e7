package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import com.oplus.melody.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The box cover check (2005): the cover closed, then opened, as the earphone reports it, passes.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualBoxCoverCheckTest {
    /**
     * Runs once for the whole class, so every test shares one resource server.
     */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    /**
     * Runs after every test and closes the runner that this test instance created.
     */
    @After
    public void stopKoin() {
        run.close();
    }

    /**
     * Must stay above the two fields below: initializers run in declaration order, and they read
     * run, which would still be null if declared later.
     */
    private final ManualChecks run = new ManualChecks();
    /**
     * Points at the runner's live map and list, so reads see results and screens added after
     * construction.
     */
    private final Map<String, String> results = run.results;
    private final List<Activity> screens = run.screens;

    @Test
    public void theBoxCoverClosedThenOpenedPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = run.check(app, 40, "2005");
        // The manual check page shows the cover check; the user starts it, and its page follows the earphone's reports.
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_ui_manual_electric_quantity_tips_accuracy)) != null);
        // The last entry of screens is the topmost screen, here the manual check page.
        screens.get(screens.size() - 1).findViewById(R.id.check_start_button).performClick();
        run.runUntil(app, () -> screens.get(screens.size() - 1) instanceof BaseManualActivity);
        // Both earbuds go in the box, and one report carries that state; the page asks for the
        // cover to close only after it.
        earphone.putInBox(1);
        earphone.putInBox(2);
        earphone.reportEarStatus();
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_diagnosis_box_cover_close_tip)) != null);
        // A field change alone is not seen by the page; the following reportEarStatus sends it.
        earphone.boxCoverClosed = true;
        earphone.reportEarStatus();
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_diagnosis_box_cover_open_tip)) != null);
        // The earphone took the check: the page stays for the cover's next move.
        assertFalse(screens.get(screens.size() - 1).isFinishing());
        // Opening the cover after it was closed completes the sequence.
        earphone.boxCoverClosed = false;
        earphone.reportEarStatus();
        String passed = app.getString(R.string.melody_diagnosis_successed);
        run.runUntil(app, () -> results.containsKey("[2005]") && run.shown(passed) != null);
        assertNotNull(run.shown(passed));
        assertTrue(results.toString(), results.get("[2005]").contains("\"errors\":[]"));
    }

    /** The cover check's item is titled as the cover check. */
    @Test
    public void theCoverCheckIsTitledAsTheCoverCheck() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        run.check(app, 40, "2005");
        // The current item is set asynchronously after the check starts, so this polls until it
        // exists.
        run.runUntil(app, () -> CheckCategoryManager.getInstance().getCurrentCheckItem() != null);
        assertEquals(app.getString(R.string.melody_diagnosis_box_cover_title), CheckCategoryManager.getInstance().getCurrentCheckItem().getTitle());
    }

    /** Back on the manual check page asks whether to stop; its Cancel button keeps checking: no result, the page stays. */
    @Test
    public void backThenCancelKeepsChecking() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        run.check(app, 40, "2005");
        run.runUntil(app, () -> run.shown(app.getString(R.string.melody_ui_manual_electric_quantity_tips_accuracy)) != null);
        ((ComponentActivity) run.top()).getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks whichever dialog button reads Cancel, so the test holds whichever side the dialog
        // puts it on.
        int cancel = app.getString(R.string.dialog_cancel).contentEquals(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText())
                ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        dialog.getButton(cancel).performClick();
        // Waits on either outcome so that the asserts below can tell a result or a closed page
        // apart from the expected state.
        run.runUntil(app, () -> results.containsKey("[2005]") || run.top().isFinishing());
        assertFalse(results.toString(), results.containsKey("[2005]"));
        assertFalse(run.top().isFinishing());
    }
}
