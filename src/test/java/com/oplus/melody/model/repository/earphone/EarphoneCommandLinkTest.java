package com.oplus.melody.model.repository.earphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import app.async.MelodyThreads;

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

/**
 * The repository's commands go over the link to the earphone, and the app holds what the earphone then reports. One
 * connected earphone a class (a JVM): EarphoneCommandDisconnectedTest and EarphoneServiceRequestLinkTest use this
 * class's setup.
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneCommandLinkTest {
    static final String address = "12:34:56:78:9A:C0";
    /** The wear detection switch (SmartPlayItem's feature). */
    static final int WEAR_DETECTION = 4;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(address);
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app (and hands its service requests to the btsdk service) until the condition holds or 15 s pass. */
    static void runUntil(Application app, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            HeadsetLinkTest.deliverServiceRequests(app);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static EarphoneDTO earphone() {
        return EarphoneRepository2.getInstance().getEarphoneByAddress(address);
    }

    /** The earphone stand-in (its state from earphone.json) of the shared setup, at this test's address, linked, with the detail page's state set up. */
    static EarphoneStandIn linkedEarphone(Application app) throws Exception {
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

        // An earphone without the vocal enhance switch (9; the stand-in's data holds it): it refuses, and the command
        // reports the failure.
        earphone.featureSwitches.remove(9);
        CompletableFuture<EarphoneAddressStatus> refused = EarphoneRepository2.getInstance().setFeatureSwitch(9, true, address);
        runUntil(app, refused::isDone);
        assertTrue(refused.get().getSetCommandStatus() != 0);
        assertTrue(!earphone.featureSwitches.containsKey(9));
    }
}
