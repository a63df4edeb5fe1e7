package com.oplus.melody.ui.component.control.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.ui.base.RouteBuilder;

import java.util.ArrayList;
import java.util.Arrays;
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

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The control guide of a new earphone, opened from the ear detection step, which puts the earphone in guide mode: its
 * pages come from the product's control resource on the server stand-in, the key functions that the pages teach go to
 * the earphone, and a button used on the earphone completes its page; the pairing
 * page shows the control resource's pairing card; the finish page offers the guide again; without the product's control
 * resource the guide says it couldn't load it.
 */
@RunWith(RobolectricTestRunner.class)
public class ControlGuideTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Lets the app run until the condition holds (30 s at most); the btsdk service takes each request the app starts it with. */
    static void await(Application app, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); !condition.getAsBoolean() && System.nanoTime() < end; ) {
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                if (started.hasExtra("param_id")) {
                    Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
                }
            }
            // The pool's tasks run on its threads (awaitQuiescence would run them here, on the main thread).
            for (int q = 0; q < 50 && !ForkJoinPool.commonPool().isQuiescent(); q++) Thread.sleep(1);
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
    }

    static List<String> texts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /** Whether the earphone's key functions (a count, then four bytes an entry) hold each of the given entries. */
    private static boolean holds(byte[] keyFunctions, byte[] entries) {
        for (int i = 0; i + 3 < entries.length; i += 4) {
            boolean found = false;
            for (int at = 1; keyFunctions != null && at + 3 < keyFunctions.length && !found; at += 4) {
                found = Arrays.equals(keyFunctions, at, at + 4, entries, i, i + 4);
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }

    @Test
    public void theEarDetectionPutsTheEarphoneInGuideModeAndTheGuideFollowsItsButtons() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceServerStandIn.start();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        RouteBuilder.create("/ui/control_guide/ear_detect")
                .putExtra("route_from", "GuideEntranceFragment")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .putExtra("product_color", "1")
                .navigate(app);
        Activity detect = Robolectric.buildActivity(GuideEarDetectActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // The wear guide shows (no ear detected yet); skipped, the ear detection's start puts the earphone in guide mode.
        await(app, () -> detect.findViewById(R.id.ear_wear_skip) != null);
        detect.findViewById(R.id.ear_wear_skip).performClick();
        await(app, () -> detect.findViewById(R.id.ear_detect_start) != null);
        detect.findViewById(R.id.ear_detect_start).performClick();
        await(app, () -> shadowOf(app).peekNextStartedActivity() != null && earphone.controlGuide);
        assertTrue(earphone.controlGuide);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ControlGuideActivity.class.getName(), intent.getComponent().getClassName());
        ControlGuideActivity page = Robolectric.buildActivity(ControlGuideActivity.class, intent).setup().get();
        ControlGuideFragment guide = null;
        for (Fragment fragment : page.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ControlGuideFragment) {
                guide = (ControlGuideFragment) fragment;
            }
        }
        ControlGuideFragment.PageAdapter pages = guide.getMPageAdapter();
        // The pages' key functions: the earbud, button, action and function of each page.
        byte[] functions = {1, 1, 1, 3, 2, 1, 2, 5};
        await(app, () -> texts(page.getWindow().getDecorView(), new ArrayList<>()).contains("Double tap")
                && holds(earphone.values.get(0x0108), functions));

        assertEquals(2, pages.getItemCount());
        List<String> texts = texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains("Double tap"));
        assertTrue(texts.toString(), texts.contains("Double tap the left earbud to play or pause."));
        // The earphone holds them as its key functions.
        assertTrue(holds(earphone.values.get(0x0108), functions));

        // The first page's button used on the left earbud: the page succeeds and the guide goes on to the next.
        earphone.useButton(1, 1, 1);
        ControlGuideViewModel model = guide.getMControlGuideVM();
        await(app, () -> pages.getPages().get(0).getStatus() == 1);
        assertEquals(1, pages.getPages().get(0).getStatus());
        // A second later the guide shows the next page.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, model.getCurrentPage());
    }

    @Test
    public void aProductWithoutItsControlResourceShowsTheLoadFailure() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceServerStandIn.start();
        RouteBuilder.create("/ui/control_guide")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", "0D4E5F")
                .putExtra("product_color", "1")
                .navigate(app);
        ControlGuideActivity page = Robolectric.buildActivity(ControlGuideActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        String failed = app.getString(R.string.melody_ui_load_popup_fail);
        await(app, () -> texts(page.getWindow().getDecorView(), new ArrayList<>()).contains(failed));
        List<String> texts = texts(page.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(texts.toString(), texts.contains(failed));
        assertTrue(texts.toString(), texts.contains(app.getString(R.string.control_guide_title)));
    }
}
