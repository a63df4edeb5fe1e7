package com.oplus.melody.btsdk.multidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import app.ai.helpers.MelodyPreferences2;
import app.bluetooth.BluetoothController;
import app.devicecard4.ScreenStateRepository;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.earphone.EarphoneStandIn;

/** Only a product the whitelist knows gets the SPP link: another earphone's A2DP connects, and no link is made. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetLinkWhitelistTest {
    private static final String ADDRESS = "12:34:56:78:9A:BD";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void earphoneOutsideWhitelistGetsNoLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MelodyPreferences2.acceptStatement();
        WhitelistConfigDTO config = new WhitelistConfigDTO();
        config.setId("0A1B2C");
        config.setName("Buds Link");
        config.setFunction(new WhitelistConfigDTO.Function());
        WhitelistContentDO content = new WhitelistContentDO();
        content.setWhiteList(Collections.singletonList(config));
        WhitelistRepository.getInstance().getContentLiveData().observeForever(value -> { });
        ((ScreenStateRepository) WhitelistRepository.getInstance()).defaultWhitelist.setValue(content);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("Other Buds");
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));

        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.batteryLevels.put(1, 80);
        earphone.start();
        List<BluetoothReceiveDTO<?>> events = new CopyOnWriteArrayList<>();
        BluetoothController.getInstance().getReceiveData().observeForever(events::add);

        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING));
        // The app takes the A2DP connection (its event, 1048595) and asks its core for the link.
        boolean a2dp = false;
        for (int i = 0; i < 200 && !a2dp; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (BluetoothReceiveDTO<?> event : events) {
                a2dp |= event.getEventId() == 1048595;
            }
        }
        assertTrue(a2dp);
        shadowOf(HeadsetCoreService.SingletonHolder.INSTANCE.handler.getLooper()).idle();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();

        DeviceInfo info = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(ADDRESS);
        assertEquals(0, info.getProductId());
        assertEquals(3, HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(ADDRESS));
        assertNotEquals(2, info.getDeviceConnectState());
        assertTrue(earphone.requests.isEmpty());
        assertTrue(info.getBatteryInfo() == null || info.getBatteryInfo().isEmpty());
    }
}
