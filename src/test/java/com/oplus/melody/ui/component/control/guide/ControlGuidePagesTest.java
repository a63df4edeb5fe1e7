/*
 * Opens two control guide pages through RouteBuilder with the extras the guide passes, then builds
 * whatever activity the router started. The pair device test polls with ControlGuideTest.await
 * until both texts of the pairing card are shown, then asserts them. The finish test idles the
 * main looper once, checks the Done text, and taps the "go again" row. It then expects the ear
 * detection screen for the same address, with the finish page closing.
 */
package com.oplus.melody.ui.component.control.guide;

import static com.oplus.melody.ui.component.control.guide.ControlGuideTest.await;
import static com.oplus.melody.ui.component.control.guide.ControlGuideTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.base.RouteBuilder;

import java.util.ArrayList;
import java.util.List;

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
import stubs.earphone.EarphoneSetup;

/**
 * The control guide's pair device and finish pages. A class of its own, apart from ControlGuideTest's connected
 * earphone: each test class runs in a fresh JVM, so these pages meet no repository state of an earlier test.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlGuidePagesTest {
    /** The server runs before the app starts, as the app's setting points at it (its start's requests go there too). */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void thePairDevicePageShowsTheProductsPairingCard() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create("/ui/control_guide/pair_device")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .putExtra("product_color", "1")
                .navigate(app);
        // Pops the intent navigate recorded on the application; a null here would mean the route
        // table holds no entry for the path.
        Intent intent = shadowOf(app).getNextStartedActivity();
        // The class comes from the intent rather than being named here, so the test follows
        // whichever host the route maps to; setup runs create, start and resume.
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Both texts must be on screen; containsAll ignores their order and any other texts.
        List<String> card = List.of("Pair another device", "Open the case and hold its button to pair.");
        // await gives up after 30 s without failing, so it is the assertion below that reports a
        // card that never appeared.
        await(app, () -> texts(page.getWindow().getDecorView(), new ArrayList<>()).containsAll(card));
        // Collected again after the wait, so the failure message lists what the screen shows at
        // the end.
        List<String> texts = texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.containsAll(card));
    }

    @Test
    public void theFinishPageOffersTheGuideAgainFromTheEarDetection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create("/ui/control_guide/finish")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .putExtra("product_color", "1")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // A single pass of the main looper with no polling, so the Done text must come from work
        // already queued on the main thread.
        ShadowLooper.idleMainLooper();
        List<String> texts = texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Done"));

        // The tap lands on the view found by its text, and performClick runs its click listener
        // directly.
        StartProgram.tapTarget(page, "Go through the guide again").performClick();
        Intent again = shadowOf(app).getNextStartedActivity();
        // The finish page starts the ear detection step, not the guide page itself.
        assertEquals(GuideEarDetectActivity.class.getName(), again.getComponent().getClassName());
        // The address travels on to the restarted guide.
        assertEquals(EarphoneSetup.ADDRESS, again.getStringExtra("device_mac_info"));
        // Starting the ear detection also closes the finish page.
        assertTrue(page.isFinishing());
    }
}
