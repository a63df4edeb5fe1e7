/*
 * Checks that RouteBuilder resolves a path through the route tables registered at app start and
 * starts the matching screen from the application context. The helper open navigates with a device
 * address extra and returns the intent Robolectric recorded, or null when nothing was started. An
 * activity route lands on its own class; a fragment route lands on StandardActivity, with the
 * fragment's class name in route_class.
 */
package com.oplus.melody.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.oplus.melody.app.statement.StatementActivity;
import com.oplus.melody.diagnosis.manual.BaseManualActivity;
import com.oplus.melody.ui.component.detail.sound.main.SoundMainActivity;

import guide.GuideFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The router: each module's route table, as MelodyApplication's Koin start registers them. */
@RunWith(RobolectricTestRunner.class)
public class RouteBuilderTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static Intent open(String path) {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create(path).putExtra("device_mac_info", "12:34:56:78:9A:BC").navigate(app);
        // Pops the recorded intent, so each open call sees only the activity its own navigate
        // started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachTableOpensItsScreenWithTheExtras() {
        Intent sound = open("/ui/sound");
        assertEquals(SoundMainActivity.class.getName(), sound.getComponent().getClassName());
        assertEquals("12:34:56:78:9A:BC", sound.getStringExtra("device_mac_info"));
        // The router adds the requested path to the intent beside the caller's extras.
        assertEquals("/ui/sound", sound.getStringExtra("route_path"));
        // Started from the application, not an activity, so it needs a new task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, sound.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals(StatementActivity.class.getName(), open("/app/statement").getComponent().getClassName());
        assertEquals(BaseManualActivity.class.getName(), open("/diagnosis/manual/base").getComponent().getClassName());
    }

    @Test
    public void aFragmentRouteOpensInStandardActivityAndAnUnknownOneOpensNothing() {
        Intent guide = open("/ui/guide");
        assertEquals(StandardActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(GuideFragment.class.getName(), guide.getStringExtra("route_class"));
        // Matching is exact: the trailing slash makes the path unknown, so navigate starts nothing
        // and the queue yields null.
        assertNull(open("/ui/sound/"));
    }
}
