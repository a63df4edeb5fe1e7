package com.oplus.melody.btsdk.multidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import app.bluetooth.BluetoothController;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/** Only a product the whitelist knows gets the SPP link: another earphone's A2DP connects, and no link is made. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetLinkWhitelistTest {
    /**
     * Differs from the address HeadsetLinkTest uses, and this class's teardown does not disconnect
     * it from the per-process link core.
     */
    private static final String ADDRESS = "12:34:56:78:9A:BD";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void earphoneOutsideWhitelistGetsNoLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, "Other Buds", new WhitelistConfigDTO.Function());

        EarphoneStandIn earphone = new EarphoneStandIn(device);
        // A battery level is set so that, had a link been made, a battery answer would exist to
        // show up in the last check.
        earphone.batteryLevels.put(1, 80);
        earphone.start();
        List<BluetoothReceiveDTO<?>> events = new CopyOnWriteArrayList<>();
        BluetoothController.getInstance().getReceiveData().observeForever(events::add);

        EarphoneSetup.connectA2dp(app, device);
        // The app takes the A2DP connection (its event, 1048595) and asks its core for the link.
        boolean a2dp = false;
        // Keeps polling until the A2DP event is seen, or until both 200 rounds and 30 s have
        // passed; each round idles the main looper so posted events reach the observer.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && !a2dp; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (BluetoothReceiveDTO<?> event : events) {
                a2dp |= event.getEventId() == 1048595;
            }
        }
        assertTrue(a2dp);
        // The core's own looper is idled so the link request it was handed runs; the 1 s sleep and
        // the second main-looper idle let anything that request sets off land before the checks.
        shadowOf(HeadsetCoreService.SingletonHolder.INSTANCE.handler.getLooper()).idle();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        DeviceInfo info = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(ADDRESS);
        // The product id stays 0, and the connect state is not the 2 that HeadsetLinkTest sees on
        // a linked earphone.
        assertEquals(0, info.getProductId());
        assertEquals(3, HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(ADDRESS));
        assertNotEquals(2, info.getDeviceConnectState());
        assertTrue(earphone.requests.isEmpty());
        assertTrue(info.getBatteryInfo() == null || info.getBatteryInfo().isEmpty());
    }
}
