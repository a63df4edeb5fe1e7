/*
 * Walks the first start end to end. It resolves the launcher activity from the package manager's
 * launch intent and starts it, expects it to request StatementActivity, then builds that activity
 * from the recorded intent and clicks its dialog's positive button. After that it starts the
 * launcher again and checks that none of the activities it requests is the statement.
 */
package com.oplus.melody.app.statement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import app.ai.helpers.MelodyPreferences2;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The first start: the launcher page asks for the statement, and agreeing to it records the
 * acceptance and returns RESULT_OK to the launcher page; a second start asks no more.
 */
@RunWith(RobolectricTestRunner.class)
public class StatementFlowTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void launcherAsksForStatementAndAgreeAcceptsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh app must not have accepted yet, or the launcher would have no reason to ask.
        assertFalse(MelodyPreferences2.isStatementAccepted());

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull(launch);
        // The class is resolved from the manifest's launcher entry, so the test follows whichever
        // activity is the launcher.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Robolectric.buildActivity(launcher, launch).setup();
        ShadowLooper.idleMainLooper();

        // Robolectric only records started activities, so the test builds StatementActivity itself
        // from the recorded intent.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertNotNull("the launcher opened nothing", next);
        assertEquals(StatementActivity.class.getName(), next.getComponent().getClassName());

        // After the reset, getLatestDialog can only return a dialog shown by the statement page.
        ShadowDialog.reset();
        Activity statement = Robolectric.buildActivity(StatementActivity.class, next).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AlertDialog);
        assertTrue(dialog.isShowing());
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the click posted, so that the acceptance and the finish have happened before
        // they are checked.
        ShadowLooper.idleMainLooper();

        assertTrue(MelodyPreferences2.isStatementAccepted());
        assertTrue(statement.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(statement).getResultCode());

        // On a second start the launcher page stays and asks for no statement.
        Activity second = Robolectric.buildActivity(launcher, launch).setup().get();
        // Advances 100 ms of looper time, so a start the launcher delays would still be recorded.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertFalse(second.isFinishing());
        // Drains every recorded start; an intent without a component compares as null and so never
        // matches the statement.
        for (Intent again = shadowOf(app).getNextStartedActivity(); again != null; again = shadowOf(app).getNextStartedActivity()) {
            assertNotEquals(StatementActivity.class.getName(), again.getComponent() == null ? null : again.getComponent().getClassName());
        }
    }
}
