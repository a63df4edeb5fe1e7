/*
 * Drives the detail page of the earphone EarphoneSetup connects, finds its guide rows inside
 * nested preference fragments and checks where each row leads, then tests MelodyAnimationLayout's
 * looping against a shadowed media player. await repeatedly lets the common ForkJoinPool settle
 * and runs the main looper until a condition holds; texts walks the view tree for TextView text on
 * the screen; row walks the fragment tree for a preference key. The first test starts
 * ResourceServerStandIn and makes the StartProgram bindings before the launcher Intent builds
 * DetailMainActivity.
 */
package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.settings.resource.AnimationInfo;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsActivity;
import com.oplus.melody.ui.widget.MelodyAnimationLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The detail page's guide rows of the connected earphone: "function introduction" opens the product's function
 * guide (its pages from the server stand-in, their texts on the screen), the functions tutorial row opens the tutorial list of the functions
 * the earphone has.
 */
@RunWith(RobolectricTestRunner.class)
public class FunctionGuideTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Lets the app run until the condition holds (30 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // The loop goes on while either fewer than 300 rounds have run or the deadline is ahead;
        // with at least 50 ms a round, 300 rounds take 15 s, so the 30 s deadline ends a failing
        // wait.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            // The pool's tasks run on its threads (awaitQuiescence would run them here, on the main thread).
            for (int q = 0; q < 50 && !ForkJoinPool.commonPool().isQuiescent(); q++) Thread.sleep(1);
            // Tasks the pool's finished work posted to the main thread run here; the sleep after
            // it gives other threads time before the condition is read again.
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    /** The texts on the screen: shown, and within the window. */
    private static List<String> texts(View view, List<String> texts) {
        // A TextView counts only if it and all its ancestors are visible and part of it lies
        // inside the window, so text clipped out of the window is left out.
        if (view.isShown() && view instanceof TextView && view.getGlobalVisibleRect(new Rect())) {
            texts.add(((TextView) view).getText().toString());
        }
        // A hidden group is skipped whole, since isShown is false for all its descendants; the
        // walk is depth-first, parent before children, so texts come in layout order.
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** The row of the key on the page's preference lists. */
    private static Preference row(FragmentManager fragments, String key) {
        // Checks each fragment's own preferences before its child fragments and returns the first
        // match; null means no fragment at any depth has the key, which await treats as not shown
        // yet.
        for (Fragment fragment : fragments.getFragments()) {
            Preference row = fragment instanceof PreferenceFragmentCompat ? ((PreferenceFragmentCompat) fragment).findPreference(key) : null;
            if (row == null) {
                row = row(fragment.getChildFragmentManager(), key);
            }
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void theGuideRowsOpenTheFunctionGuideAndTheTutorialsOfTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceServerStandIn.start();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        EarphoneSetup.connected(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher Intent opens DetailMainActivity; the guide rows are not there right after
        // setup, so await polls the fragment tree for functionIntroduction.
        FragmentActivity detail = Robolectric.buildActivity(DetailMainActivity.class, launch).setup().get();
        await(() -> row(detail.getSupportFragmentManager(), "functionIntroduction") != null);

        // The guide's class is read from the started Intent; its pages come from the server, so
        // await polls the on-screen texts until one appears.
        row(detail.getSupportFragmentManager(), "functionIntroduction").performClick();
        Intent guideIntent = shadowOf(app).getNextStartedActivity();
        Activity guide = Robolectric.buildActivity(Class.forName(guideIntent.getComponent().getClassName())
                .asSubclass(Activity.class), guideIntent).setup().get();
        await(() -> texts(guide.getWindow().getDecorView(), new ArrayList<>()).contains("Noise control"));
        List<String> texts = texts(guide.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Noise control"));
        assertTrue(texts.toString(), texts.contains("Press and hold either earbud to switch between noise cancelling and transparency."));

        // The tutorial row must route to the list with the earphone's address and a route_value
        // list holding EQUALIZER, one of the earphone's functions.
        row(detail.getSupportFragmentManager(), "FunctionIntroductionGuide").performClick();
        Intent tutorials = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialGuideFunctionsActivity.class.getName(), tutorials.getComponent().getClassName());
        assertEquals(EarphoneSetup.ADDRESS, tutorials.getStringExtra("device_mac_info"));
        assertTrue(tutorials.getStringArrayListExtra("route_value").toString(),
                tutorials.getStringArrayListExtra("route_value").contains("EQUALIZER"));
    }

    @Test
    public void aGuideAnimationGoesBackToItsLoopTimeAtItsEndTime() throws Exception {
        // A plain Activity hosts the layout so it is attached to a window, which the second half
        // of the test then takes away.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MelodyAnimationLayout layout = new MelodyAnimationLayout(activity);
        activity.setContentView(layout);
        AnimationInfo info = new AnimationInfo();
        info.setEndTime(1000);
        info.setLoopTime(200);
        File video = File.createTempFile("guide", ".mp4");
        video.deleteOnExit();
        layout.setAnimation(info, video.getPath());
        VideoView videoView = (VideoView) layout.getChildAt(0);
        // Every source gets a 5000 ms duration, so a seek to 1100 is in range; the layout then
        // receives the prepared player through its own listener, as VideoView would pass it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(5000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(video.getPath());
        player.prepare();
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);

        // The video plays on past its end time: it goes back to its loop time.
        videoView.start();
        // Seeking to 1100, past the end time of 1000, then running 100 ms of main-looper time lets
        // the layout see the position and seek back to the loop time of 200.
        videoView.seekTo(1100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(200, videoView.getCurrentPosition());
        // Taken off the window, the layout checks no more.
        activity.setContentView(new View(activity));
        // The same start and seek as before, so the only difference in the result comes from the
        // layout having left the window.
        videoView.start();
        videoView.seekTo(1100);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(1100, videoView.getCurrentPosition());
    }
}
