package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;

import com.oplus.melody.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;

/**
 * A box that doesn't light: the manual check page shows the box light check failed (ManualCheckTest's screens and
 * runs).
 */
@RunWith(RobolectricTestRunner.class)
public class ManualBoxLightFailedTest {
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
    public void aBoxThatDoesNotLightShowsTheCheckFailed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        check.boxCheck(app, 0, "2006");
        String failed = app.getString(R.string.melody_diagnosis_manual_box_light_failed_tips);
        check.runUntil(app, () -> check.shown(failed) != null);
        assertNotNull(check.shown(failed));
        assertEquals(ManualCheckActivity.class, check.screens.get(check.screens.size() - 1).getClass());
    }
}
