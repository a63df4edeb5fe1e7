package com.oplus.melody.model.repository.earphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;

import app.async.MelodyThreads;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.common.data.WhitelistConfigDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import stubs.earphone.EarphoneStandIn;

/** The repository's commands go over the link to the earphone, and the app holds what the earphone then reports. */
@RunWith(RobolectricTestRunner.class)
public class EarphoneCommandLinkTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";
    /** The wear detection switch (SmartPlayItem's feature). */
    private static final int WEAR_DETECTION = 4;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app (and hands its service requests to the btsdk service) until the condition holds or 15 s pass. */
    private static void runUntil(Application app, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            HeadsetLinkTest.deliverServiceRequests(app);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static EarphoneDTO earphone() {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
    }

    /** The earphone stand-in (its state from earphone.json), linked, with the detail page's state set up. */
    private static EarphoneStandIn linkedEarphone(Application app) throws Exception {
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        function.setLongPressType(0);
        BluetoothDevice device = HeadsetLinkTest.bondedEarphone(app, ADDRESS, "Buds Link", function);
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        HeadsetLinkTest.connectA2dp(app, device);
        runUntil(app, () -> HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(ADDRESS) == 2
                && earphone.requests.contains(EarphoneStandIn.BATTERY));
        assertEquals(2, HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(ADDRESS));
        return earphone;
    }

    @Test
    public void featureSwitchSetReachesEarphoneAndComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(WEAR_DETECTION));

        // Wear detection off: the earphone takes it, the command completes with its answer, and the
        // app's earphone shows the switch the earphone reported.
        CompletableFuture<EarphoneAddressStatus> set = EarphoneRepository2.getInstance().setFeatureSwitch(WEAR_DETECTION, false, ADDRESS);
        runUntil(app, () -> set.isDone() && earphone() != null && earphone().getWearDetectionStatus() == 0);
        assertEquals(earphone.requests.toString(), Integer.valueOf(0), earphone.featureSwitches.get(WEAR_DETECTION));
        assertEquals(0, set.get().getSetCommandStatus());
        assertEquals(0, earphone().getWearDetectionStatus());

        // The earphone has no vocal enhance switch (9): it refuses, and the command reports the failure.
        CompletableFuture<EarphoneAddressStatus> refused = EarphoneRepository2.getInstance().setFeatureSwitch(9, true, ADDRESS);
        runUntil(app, refused::isDone);
        assertTrue(refused.get().getSetCommandStatus() != 0);
        assertTrue(!earphone.featureSwitches.containsKey(9));
    }

    @Test
    public void commandToDisconnectedEarphoneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        runUntil(app, () -> HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(ADDRESS) != 2);
        int received = earphone.requests.size();

        // Nothing reaches the earphone, and the command fails when no answer comes.
        CompletableFuture<EarphoneAddressStatus> set = EarphoneRepository2.getInstance().setFeatureSwitch(WEAR_DETECTION, false, ADDRESS);
        runUntil(app, set::isDone);
        assertTrue(set.isCompletedExceptionally());
        assertEquals(received, earphone.requests.size());
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(WEAR_DETECTION));
    }
}
