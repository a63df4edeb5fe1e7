/*
 * Links the earphone with EarphoneCommandLinkTest's setup, then broadcasts an A2DP disconnect and
 * waits until the core service's state for the address is no longer 2. It records the earphone's
 * request count and sends a wear detection off command. It then checks that the future fails, that
 * the count is unchanged and that the earphone's switch is still 1.
 */
package com.oplus.melody.model.repository.earphone;

import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.WEAR_DETECTION;
import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.address;
import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.linkedEarphone;
import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.EarphoneStandIn;

/** A command to the earphone whose link is down fails, and nothing reaches it (EarphoneCommandLinkTest's setup). */
@RunWith(RobolectricTestRunner.class)
public class EarphoneCommandDisconnectedTest {
    @After
    public void stopKoin() {
        // The core service is a static singleton that lives on across tests in the JVM, so it is
        // told of the disconnect directly as well as by the broadcast.
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(address);
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void commandToDisconnectedEarphoneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        // The previous state is set to connected so that the receiver sees a change from connected
        // to disconnected.
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        // runUntil gives up after 30 s without failing, so a link that never dropped is caught by
        // the assertions below.
        runUntil(app, () -> HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(address) != 2);
        // Baseline taken after the link's start traffic, so only requests sent from here on would
        // change it.
        int received = earphone.requests.size();

        // Nothing reaches the earphone, and the command fails when no answer comes.
        CompletableFuture<EarphoneAddressStatus> set = EarphoneRepository2.getInstance().setFeatureSwitch(WEAR_DETECTION, false, address);
        // A future that failed also counts as done, so this waits for either outcome.
        runUntil(app, set::isDone);
        assertTrue(set.isCompletedExceptionally());
        assertEquals(received, earphone.requests.size());
        // The switch keeps the 1 it had at link time, so the off command never took effect on the
        // earphone.
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(WEAR_DETECTION));
    }
}
