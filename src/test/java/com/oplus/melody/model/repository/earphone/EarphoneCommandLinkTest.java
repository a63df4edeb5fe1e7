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
import app.control.DeviceCommandSupplier;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CompletableFuture;
import java.util.function.BooleanSupplier;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/** The repository's commands go over the link to the earphone, and the app holds what the earphone then reports. */
@RunWith(RobolectricTestRunner.class)
public class EarphoneCommandLinkTest {
    private static int tests;
    /** Each test links its own earphone: the app's link core is one per process and outlives a test. */
    private final String address = String.format("12:34:56:78:9A:%02X", 0xC0 + tests++);
    /** The wear detection switch (SmartPlayItem's feature). */
    private static final int WEAR_DETECTION = 4;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(address);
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

    private EarphoneDTO earphone() {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(address);
    }

    /** The earphone stand-in (its state from earphone.json) of the shared setup, at this test's address, linked, with the detail page's state set up. */
    private EarphoneStandIn linkedEarphone(Application app) throws Exception {
        BluetoothDevice device = EarphoneSetup.bonded(app, address, EarphoneSetup.NAME, EarphoneSetup.function());
        EarphoneRepository2.getInstance().setupDevice(app, address);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(address);
        runUntil(app, () -> earphone.requests.contains(EarphoneStandIn.BATTERY));
        return earphone;
    }

    @Test
    public void featureSwitchSetReachesEarphoneAndComesBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(WEAR_DETECTION));

        // Wear detection off: the earphone takes it, the command completes with its answer, and the
        // app's earphone shows the switch the earphone reported.
        CompletableFuture<EarphoneAddressStatus> set = EarphoneRepository2.getInstance().setFeatureSwitch(WEAR_DETECTION, false, address);
        runUntil(app, () -> set.isDone() && earphone() != null && earphone().getWearDetectionStatus() == 0);
        assertEquals(earphone.requests.toString(), Integer.valueOf(0), earphone.featureSwitches.get(WEAR_DETECTION));
        assertEquals(0, set.get().getSetCommandStatus());
        assertEquals(0, earphone().getWearDetectionStatus());

        // The earphone has no vocal enhance switch (9): it refuses, and the command reports the failure.
        CompletableFuture<EarphoneAddressStatus> refused = EarphoneRepository2.getInstance().setFeatureSwitch(9, true, address);
        runUntil(app, refused::isDone);
        assertTrue(refused.get().getSetCommandStatus() != 0);
        assertTrue(!earphone.featureSwitches.containsKey(9));
    }

    @Test
    public void commandToDisconnectedEarphoneFails() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        runUntil(app, () -> HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(address) != 2);
        int received = earphone.requests.size();

        // Nothing reaches the earphone, and the command fails when no answer comes.
        CompletableFuture<EarphoneAddressStatus> set = EarphoneRepository2.getInstance().setFeatureSwitch(WEAR_DETECTION, false, address);
        runUntil(app, set::isDone);
        assertTrue(set.isCompletedExceptionally());
        assertEquals(received, earphone.requests.size());
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(WEAR_DETECTION));
    }

    @Test
    public void serviceRequestsAndReportsGoBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        // The link's start filled the device info from the earphone's answers: its commands, versions, MTU.
        DeviceInfo info = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(address);
        runUntil(app, () -> info.getVersionInfo() != null && info.getMTU() == 512 && info.getCapability() != null);
        assertTrue(info.getCapability().contains(EarphoneStandIn.FEATURE_SWITCH));
        assertEquals("1.0.3", info.getVersionInfo().get(0).getVersion());

        // The equalizer page's mode (btsdk request 1015) becomes the earphone's set 0x040F.
        new DeviceCommandSupplier(3, address, 10).get();
        runUntil(app, () -> earphone.values.get(0x010F)[0] == 3);
        assertEquals(3, earphone.values.get(0x010F)[0]);

        // A button's function (the control page's setKeyFunctions): the earphone takes it and the app's earphone shows it.
        CompletableFuture<EarphoneAddressStatus> keys = EarphoneRepository2.getInstance().setKeyFunctions(1046, app, address,
                java.util.Collections.singletonList(new KeyFunctionInfoDTO(1, 1, 2, 7)));
        runUntil(app, () -> keys.isDone() && earphone() != null && earphone().getKeyFunctionInfoList() != null
                && earphone().getKeyFunctionInfoList().get(0).getFunction() == 7);
        assertEquals(0, keys.get().getSetCommandStatus());
        assertEquals(7, earphone.values.get(0x0108)[4]);
        assertEquals(7, earphone().getKeyFunctionInfoList().get(0).getFunction());
    }
}
