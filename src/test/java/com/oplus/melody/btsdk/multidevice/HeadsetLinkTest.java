package com.oplus.melody.btsdk.multidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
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

/** An earphone whose A2DP connects gets its SPP link, and the app holds the battery levels it answers. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetLinkTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void a2dpConnectedEarphoneLinksAndReportsBattery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = bondedEarphone(app, ADDRESS, "Buds Link", new WhitelistConfigDTO.Function());

        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.batteryLevels.put(1, 80);
        earphone.batteryLevels.put(2, 65);
        earphone.batteryLevels.put(3, 40);
        earphone.charging.put(3, true);
        earphone.start();
        List<BluetoothReceiveDTO<?>> events = new CopyOnWriteArrayList<>();
        BluetoothController.getInstance().getReceiveData().observeForever(events::add);

        connectA2dp(app, device);

        // The app's Bluetooth events carry the earphone's battery once it has answered.
        BluetoothReceiveDTO<?> last = null;
        for (int i = 0; i < 300 && last == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (BluetoothReceiveDTO<?> event : events) {
                last = event.getEventId() == 1048589 ? event : last;
            }
        }
        assertNotNull(last);
        assertEquals(1048589, last.getEventId());
        DeviceInfo info = (DeviceInfo) last.getData();
        assertEquals(ADDRESS, info.getDeviceAddress());
        // The link is up: the app asked for the capabilities first, then for the battery.
        assertEquals(2, info.getDeviceConnectState());
        assertEquals(2, HeadsetCoreService.SingletonHolder.INSTANCE.getDeviceState(ADDRESS));
        assertEquals(Integer.valueOf(EarphoneStandIn.CAPABILITY), earphone.requests.get(0));
        assertTrue(earphone.requests.contains(EarphoneStandIn.BATTERY));
        // The levels the earphone answered, with the box charging.
        List<BatteryInfo> battery = info.getBatteryInfo();
        assertEquals(3, battery.size());
        assertEquals(80, battery.get(0).mLevel);
        assertEquals(65, battery.get(1).mLevel);
        assertEquals(40, battery.get(2).mLevel);
        assertEquals(1, battery.get(2).mCharging);
        assertEquals(0, battery.get(0).mCharging);
        // Before that, the connection event.
        boolean connected = false;
        for (BluetoothReceiveDTO<?> event : events) {
            connected |= event.getEventId() == 1048592;
        }
        assertTrue(connected);
    }

    /**
     * The statement is accepted, the whitelist knows one product ("Buds Link", id 0A1B2C, with the given functions),
     * Bluetooth is on with its permissions, and an earphone of the given name is bonded at the address.
     */
    public static BluetoothDevice bondedEarphone(Application app, String address, String name, WhitelistConfigDTO.Function function) {
        MelodyPreferences2.acceptStatement();
        WhitelistConfigDTO config = new WhitelistConfigDTO();
        config.setId("0A1B2C");
        config.setName("Buds Link");
        config.setFunction(function);
        WhitelistContentDO content = new WhitelistContentDO();
        content.setWhiteList(Collections.singletonList(config));
        // On a phone the alive provider observes the whitelist from the process start.
        WhitelistRepository.getInstance().getContentLiveData().observeForever(value -> { });
        ((ScreenStateRepository) WhitelistRepository.getInstance()).defaultWhitelist.setValue(content);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        return device;
    }

    /** The system broadcasts that the earphone's A2DP has connected. */
    public static void connectA2dp(Application app, BluetoothDevice device) {
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_CONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTING));
    }

    /**
     * Android starts the btsdk service with each request the app sent it (Robolectric only records
     * them); returns the request ids, in order.
     */
    public static List<Integer> deliverServiceRequests(Application app) {
        List<Integer> ids = new java.util.ArrayList<>();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.hasExtra("param_id")) {
                ids.add(started.getIntExtra("param_id", 0));
                org.robolectric.Robolectric.buildService(com.oplus.melody.btsdk.manager.service.BluetoothService.class, started).create().startCommand(0, 1);
            }
        }
        return ids;
    }
}
