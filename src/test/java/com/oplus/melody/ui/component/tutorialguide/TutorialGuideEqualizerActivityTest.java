/*
 * Opens the equalizer tutorial through its route with fixed product and device extras and a
 * resZipConfig string. It builds the activity from the recorded intent, then idles the main looper
 * so the page's work settles. One test passes a serialized feature info and expects its equalizer
 * summary in the poster fragment's description, with the equalizer title in the toolbar. The other
 * passes null and expects the activity to finish. Koin is stopped after each test.
 */
package com.oplus.melody.ui.component.tutorialguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.oplus.melody.R;
import com.oplus.melody.common.util.JsonUtil;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.tutorialguide.equalizer.TutorialGuideEqualizerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import app.featureinfo.MelodyFeatureInfo;

/** The equalizer tutorial, opened as the tutorial list opens it, with the tutorial resource it passes. */
@RunWith(RobolectricTestRunner.class)
public class TutorialGuideEqualizerActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Asserts that the route resolved to TutorialGuideEqualizerActivity before building it, so a
     * wrong route fails here rather than as a missing view later.
     */
    private ActivityController<TutorialGuideEqualizerActivity> open(Application app, String resZipConfig) {
        RouteBuilder.create("/ui/tutorial_guide/equalizer")
                .withExtra("product_id", "0")
                .withExtra("device_mac_info", "12:34:56:78:9A:BC")
                .withExtra("device_name", "Earphones")
                .withExtra("product_color", "0")
                .withExtra("resZipConfig", resZipConfig)
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialGuideEqualizerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<TutorialGuideEqualizerActivity> controller =
                Robolectric.buildActivity(TutorialGuideEqualizerActivity.class, intent).setup();
        // Runs work posted to the main looper during setup, so the fragment and its views are in
        // place when the tests read them.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    @Test
    public void showsTheEqualizerTextOfTheTutorialResource() {
        Application app = RuntimeEnvironment.getApplication();
        // Only the equalizer summary is set; the whole info is serialized with JsonUtil and passed
        // as resZipConfig.
        MelodyFeatureInfo info = new MelodyFeatureInfo();
        info.setEqualizerFunctionSummary("Pick a sound style for your music");
        TutorialGuideEqualizerActivity activity = open(app, JsonUtil.toJson(info)).get();

        // The page is looked up in the common fragment container and must be a
        // TutorialGuidePosterFragment.
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.melody_ui_common_fragment_container_view);
        assertTrue(page instanceof TutorialGuidePosterFragment);
        TextView text = page.requireView().findViewById(R.id.description_tv);
        assertEquals("Pick a sound style for your music", text.getText().toString());
        Toolbar toolbar = page.requireView().findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.melody_ui_equalizer_title), toolbar.getTitle().toString());
    }

    @Test
    public void withoutATutorialResourceThePageCloses() {
        Application app = RuntimeEnvironment.getApplication();
        // A null resZipConfig is put as the extra, and by the end of setup the activity is
        // finishing.
        TutorialGuideEqualizerActivity activity = open(app, null).get();
        assertTrue(activity.isFinishing());
    }
}
