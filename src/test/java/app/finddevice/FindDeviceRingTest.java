package app.finddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import app.async.MelodyThreads;

import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * Find mode, as the find-device page's tone state machine sets it (EarphoneRepository2.setFindMode):
 * the linked earbuds out of the box ring until it is left; an earbud that isn't linked doesn't
 * ring, and with none that can ring the earphone refuses.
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

    @Test
    public void linkedEarbudsOutOfTheBoxRingUntilStopped() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, EarphoneSetup.NAME, EarphoneSetup.function());
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.commands.add(EarphoneStandIn.FIND_MODE);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);

        // Both earbuds ring, and stop.
        assertEquals(0, setFindMode(app, true));
        assertEquals(new HashSet<>(Arrays.asList(1, 2)), earphone.ringing);
        assertEquals(0, setFindMode(app, false));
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
