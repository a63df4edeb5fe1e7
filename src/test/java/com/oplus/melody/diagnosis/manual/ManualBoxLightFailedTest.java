/*
 * Runs the box light check (2006) with the box battery at 0 through the shared ManualChecks setup.
 * It waits until the failed-tips text is shown on one of the opened screens, then checks that the
 * newest screen is still ManualCheckActivity. The resource server starts once for the class, and
 * each test's close tears down the screens, the earphone link and Koin.
 */
package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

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

import server.ResourceServerStandIn;

/**
 * A box that doesn't light: the manual check page shows the box light check failed.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualBoxLightFailedTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        run.close();
    }

    private final ManualChecks run = new ManualChecks();
    /**
     * The same list that ManualChecks fills, so it grows as runUntil opens each screen the app
     * starts.
     */
    private final List<Activity> screens = run.screens;

    @Test
    public void aBoxThatDoesNotLightShowsTheCheckFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Battery slot 3 is set to 0 here, where ManualCheckTest passes 40 and gets the light page
        // instead.
        run.check(app, 0, "2006");
        String failed = app.getString(R.string.melody_diagnosis_manual_box_light_failed_tips);
        run.runUntil(app, () -> run.shown(failed) != null);
        assertNotNull(run.shown(failed));
        // No light page was started: the last screen opened is still the manual check page.
        assertEquals(ManualCheckActivity.class, screens.get(screens.size() - 1).getClass());
    }
}
