package com.oplus.melody.ui.component.detail.headmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The head motion page, opened through the router as the detail page opens it: its try row opens the try page for the same earphone. */
@RunWith(RobolectricTestRunner.class)
public class HeadMotionActivityTest {
    /**
     * Sent as the route extra, and expected back on the try page's intent.
     */
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void tryRowOpensTheTryPageForTheSameEarphone() {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create("/ui/head_motion")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Under Robolectric, navigate only records the start, so the first started intent must
        // already be the head motion page.
        assertEquals(HeadMotionActivity.class.getName(), intent.getComponent().getClassName());
        HeadMotionActivity activity = Robolectric.buildActivity(HeadMotionActivity.class, intent).setup().get();
        // Runs work posted to the main looper during setup, so the fragment is in place before it
        // is looked up.
        ShadowLooper.idleMainLooper();

        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_common_fragment_container_view);
        assertTrue(fragment instanceof PreferenceFragmentCompat);
        Preference tryRow = ((PreferenceFragmentCompat) fragment).findPreference("pref_head_motion_try");
        assertNotNull(tryRow);
        assertEquals(activity.getString(R.string.melody_ui_head_motion_try_start), tryRow.getTitle().toString());
        tryRow.performClick();

        // The try page is started from the activity, so the activity's shadow holds the intent,
        // not the application's.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HeadMotionTryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("/ui/head_motion/try", next.getStringExtra("route_path"));
        assertEquals(ADDRESS, next.getStringExtra("device_mac_info"));
    }
}
