package com.oplus.melody.ui.component.detail.wearingvideotutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.widget.MelodyVideoAnimationView;

import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import server.ResourceServerStandIn;

/**
 * The wearing video tutorial, opened as the control guide's wear step opens it: the wear guide texts of the
 * product's control resource and the tutorial video, both from the server stand-in; a product without a video shows
 * the loading animation in its place.
 */
@RunWith(RobolectricTestRunner.class)
public class WearingVideoTutorialTest {
    /** The server runs before the app starts, as the app's setting points at it. */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static WearingVideoTutorialActivity open(Application app, String productId) {
        RouteBuilder.create("/ui/wearing_video_tutorial")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Buds Link")
                .putExtra("product_id", productId)
                .putExtra("product_color", "1")
                .putExtra("route_from", "GuideEarWearFragment")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(WearingVideoTutorialActivity.class, intent).setup().get();
    }

    /** Lets the app run until the condition holds (90 s at most: under a loaded CI run the guide took over 30 s). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 90_000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            // The pool's tasks run on its threads (awaitQuiescence would run them here, on the main thread).
            for (int q = 0; q < 50 && !ForkJoinPool.commonPool().isQuiescent(); q++) Thread.sleep(1);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    @Test
    public void thePageShowsTheWearGuideAndPlaysTheProductsVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = ResourceServerStandIn.start();
        WearingVideoTutorialActivity page = open(app, "0A1B2C");
        TextView title = page.findViewById(R.id.wearing_video_title);
        MelodyVideoAnimationView video = page.findViewById(R.id.wearing_video);
        await(() -> title.getText().length() > 0 && video.uri != null);
        assertEquals("Wearing Buds Link", title.getText().toString());
        assertEquals("Turn each earbud until it sits snugly in your ear.",
                ((TextView) page.findViewById(R.id.wearing_video_summary)).getText().toString());
        assertEquals(base + "files/resources/0A1B2C/fetch3.mp4", String.valueOf(video.uri));
        assertEquals(View.GONE, page.findViewById(R.id.wearing_video_loading).getVisibility());

        // A product whose resources hold no video: the loading animation shows in its place.
        WearingVideoTutorialActivity other = open(app, "0D4E5F");
        View loading = other.findViewById(R.id.wearing_video_loading);
        await(() -> loading.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, loading.getVisibility());
        assertNull(((MelodyVideoAnimationView) other.findViewById(R.id.wearing_video)).uri);
    }
}
