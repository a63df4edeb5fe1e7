package app.finddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import app.async.MelodyThreads;

import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.finddevice.FindDeviceActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * Find mode, as the find-device page's tone state machine sets it (EarphoneRepository2.setFindMode):
 * the page's "Play sound" rings the linked earbuds out of the box and shows them playing, its "Stop"
 * stops them; an earbud that isn't linked doesn't ring, and with none that can ring the earphone
 * refuses.
 */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceRingTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The find mode command, handed to the btsdk service as Android does; the earphone's answer status. */
    private static int setFindMode(Application app, boolean on) throws Exception {
        CompletableFuture<EarphoneAddressStatus> future = EarphoneRepository2.getInstance().setFindMode(ADDRESS, on);
        idle();
        HeadsetLinkTest.deliverServiceRequests(app);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && !future.isDone(); i++) {
            idle();
        }
        return future.get(1, TimeUnit.SECONDS).getSetCommandStatus();
    }

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @Test
    public void linkedEarbudsOutOfTheBoxRingUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = EarphoneSetup.connected(app);

        // From the find page: "Play sound" rings both earbuds and the page shows them playing; "Stop" stops them.
        RouteBuilder.create("/ui/find_device").putExtra("device_mac_info", ADDRESS).putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID).navigate(app);
        Activity page = Robolectric.buildActivity(FindDeviceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        ConnectedDetailPageTest.await(page, texts -> texts.contains("Play sound"));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        StartProgram.tapTarget(page, "Play sound").performClick();
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Stop") && earphone.ringing.size() == 2);
        assertTrue(texts.toString(), texts.contains("Your earbuds are playing a sound"));
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), earphone.ringing);
        StartProgram.tapTarget(page, "Stop").performClick();
        texts = ConnectedDetailPageTest.await(page, t -> t.contains("Play sound") && earphone.ringing.isEmpty());
        assertFalse(texts.toString(), texts.contains("Stop"));
        assertTrue(earphone.ringing.isEmpty());

        // The right earbud isn't linked: only the left rings; put in the box, it stops.
        earphone.earbudsConnected.remove(2);
        assertEquals(0, setFindMode(app, true));
        assertEquals(Collections.singleton(1), earphone.ringing);
        earphone.putInBox(1);
        assertTrue(earphone.ringing.isEmpty());
        assertEquals(0, setFindMode(app, false));

        // No earbud can ring: the earphone refuses.
        assertEquals(1, setFindMode(app, true));
        assertTrue(earphone.ringing.isEmpty());
    }
}
