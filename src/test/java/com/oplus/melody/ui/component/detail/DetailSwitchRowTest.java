package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import java.util.concurrent.TimeUnit;

import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * A switch row of the detail page (the game mode's "Low latency", feature switch 6) tapped by the user: the command
 * reaches the earphone, whose state changes, and the row shows what the earphone answered; a set that the earphone
 * refuses puts the row back as it was. (Its own class: the app's singletons keep one linked earphone a JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class DetailSwitchRowTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The switch of the "Low latency" row, once the page shows it. */
    private static CompoundButton lowLatency(Activity page) throws InterruptedException {
        ConnectedDetailPageTest.await(page, t -> switchOf(page, "Low latency") != null);
        CompoundButton toggle = switchOf(page, "Low latency");
        assertNotNull(ConnectedDetailPageTest.texts(page.getWindow().getDecorView(), new java.util.ArrayList<>()).toString(), toggle);
        return toggle;
    }

    /** The switch of the row titled title, null while the page doesn't show it. */
    static CompoundButton switchOf(Activity page, String title) {
        View tapped = StartProgram.tapTarget(page, title);
        for (View view = tapped; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            CompoundButton toggle = find(view);
            if (toggle != null) {
                return toggle;
            }
        }
        return null;
    }

    private static CompoundButton find(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void switchRowReachesTheEarphoneAndARefusedSetLeavesIt() throws Exception {
        Activity page = ConnectedDetailPageTest.openConnected(RuntimeEnvironment.getApplication());
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        CompoundButton row = lowLatency(page);
        assertFalse(row.isChecked());

        // On: the earphone takes the switch, and the row follows the earphone's report.
        StartProgram.tapTarget(page, "Low latency").performClick();
        // ...and its answer has reached the repository (it completes the one pending set of the address) before the next set.
        ConnectedDetailPageTest.await(page, t -> Integer.valueOf(1).equals(earphone.featureSwitches.get(6))
                && !((EarphoneRepository) EarphoneRepository2.getInstance()).pendingFutures.containsKey(EarphoneSetup.ADDRESS));
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(6));
        ConnectedDetailPageTest.await(page, t -> lowLatencyChecked(page));
        assertTrue(lowLatencyChecked(page));

        // The earphone no longer holds the switch: it refuses the set, and the row goes back to on.
        earphone.featureSwitches.remove(6);
        int sent = earphone.requests.size();
        StartProgram.tapTarget(page, "Low latency").performClick();
        ConnectedDetailPageTest.await(page, t -> earphone.requests.size() > sent && lowLatencyChecked(page));
        assertTrue(earphone.requests.subList(sent, earphone.requests.size()).contains(EarphoneStandIn.SET_FEATURE_SWITCH));
        assertTrue(lowLatencyChecked(page));

        // Once the page is done with its start-up (which shows the row as the earphone has it again), a set that gets no
        // answer (its request isn't delivered to the earphone): the command fails at its timeout (5 s), and the row goes back to on.
        long settled = System.nanoTime() + TimeUnit.SECONDS.toNanos(3);
        ConnectedDetailPageTest.await(page, t -> System.nanoTime() > settled);
        StartProgram.tapTarget(page, "Low latency").performClick();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(15);
        while (lowLatencyChecked(page) && System.nanoTime() < end) {
            EarphoneSetup.idle();
        }
        assertFalse(lowLatencyChecked(page));
        while (!lowLatencyChecked(page) && System.nanoTime() < end) {
            EarphoneSetup.idle();
        }
        assertTrue(lowLatencyChecked(page));
    }

    private static boolean lowLatencyChecked(Activity page) {
        CompoundButton toggle = switchOf(page, "Low latency");
        return toggle != null && toggle.isChecked();
    }
}
