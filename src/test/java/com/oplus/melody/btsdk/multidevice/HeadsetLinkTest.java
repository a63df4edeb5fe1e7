package com.oplus.melody.btsdk.multidevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import app.bluetooth.BluetoothController;

import com.oplus.melody.btsdk.api.data.BatteryInfo;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

import org.junit.After;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/** An earphone whose A2DP connects gets its SPP link, and the app holds the battery levels it answers. */
@RunWith(RobolectricTestRunner.class)
// In name order: the app's Bluetooth events replay their last one to a new observer, and the first case takes any
// battery event it sees, so it runs before the other leaves one.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HeadsetLinkTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // The link core is one per process: the next test's earphone gets a link of its own.
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(ADDRESS);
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

        // The app's Bluetooth events carry the earphone's battery once it has answered (its battery report, 1048588).
        BluetoothReceiveDTO<?> last = null;
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && last == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (BluetoothReceiveDTO<?> event : events) {
                last = event.getEventId() == 1048588 ? event : last;
            }
        }
        assertNotNull(last);
        assertEquals(1048588, last.getEventId());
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

    @Test
    public void featureRequestNamesEveryFeatureOfTheWhitelist() throws Exception {
        // The whitelist repository is a static singleton: made anew, or the whitelist the last test applied wins.
        app.devicecard4.WhitelistRepository.sInstance = null;
        Application app = RuntimeEnvironment.getApplication();
        // Most of the whitelist's features on: with the ids asked of every earphone, 34 ids.
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        for (String feature : new String[] {"HearingEnhancement", "PersonalNoise", "ClickTakePic", "MultiDevicesConnect",
                "VocalEnhance", "HeadSetSoundRecord", "LongPowerMode", "SmartCall", "DeviceLostRemind", "GameMode",
                "BassEngineSupport", "ControlVelriVioSupport", "CollectLogs", "SpineHealth", "AdaptiveVolume", "SyreNia",
                "AlveRix", "MeetingAssistant", "LongPressVolume", "SwiftPair", "HearingOptimize", "IncomingCallControl",
                "HeadMotion", "SleepDetection"}) {
            WhitelistConfigDTO.Function.class.getMethod("set" + feature, Integer.class).invoke(function, 1);
        }
        function.setZenMode(1);
        function.setHighToneQuality(1);
        function.setVoiceWake(1);
        function.setVoiceCommand(1);
        function.setSpatialTypes(java.util.Collections.singletonList(1));
        BluetoothDevice device = bondedEarphone(app, ADDRESS, "Buds Link", function);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();

        connectA2dp(app, device);

        // The feature request (0x010D, as the switch queries) reaches the earphone with every id: its payload starts
        // with their count.
        int ids = 0;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && ids < 34; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (byte[] packet : earphone.packets) {
                ids = ((packet[0] & 0xff) | (packet[1] & 0xff) << 8) == 0x010D ? Math.max(ids, packet[5] & 0xff) : ids;
            }
        }
        assertEquals(34, ids);
    }

    @Test
    public void framesSplitAcrossPacketsStillCarryTheBattery() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = bondedEarphone(app, ADDRESS, "Buds Link", new WhitelistConfigDTO.Function());
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.batteryLevels.put(1, 55);
        earphone.splitFrames = true;
        earphone.start();
        List<BluetoothReceiveDTO<?>> events = new CopyOnWriteArrayList<>();
        BluetoothController.getInstance().getReceiveData().observeForever(events::add);
        events.clear();

        connectA2dp(app, device);

        // The app reads each frame whole, however it arrives, and gets the battery answer.
        BluetoothReceiveDTO<?> last = null;
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end && last == null; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            for (BluetoothReceiveDTO<?> event : events) {
                last = event.getEventId() == 1048588 ? event : last;
            }
        }
        assertNotNull(last);
        assertEquals(55, ((DeviceInfo) last.getData()).getBatteryInfo().get(0).mLevel);
    }

    @Test
    public void packetStillQueuedKeepsItsOwnFrameSize() throws Exception {
        // Each write of the link is recorded by its packet; a write of 0 is neither refused nor waited for.
        List<io.packet.Packet> writes = new CopyOnWriteArrayList<>();
        app.earphone.DeviceListener transport = new app.earphone.DeviceListener() {
            @Override public void onConnectionStateChanged(DeviceInfo deviceInfo, boolean connected) { }
            @Override public void onDeviceConnected(DeviceInfo deviceInfo) { }
            @Override public void onDeviceRemoved(DeviceInfo deviceInfo) { }
            @Override public void onMessageReceived(devicestate.DeviceStateListener listener) { }
            @Override public int getDeviceState(DeviceInfo deviceInfo) { return 2; }
            @Override public int onSendData(DeviceInfo deviceInfo, io.packet.Packet packet, byte[] data, app.bluetooth.spp.ResultCallback<Void> callback) {
                writes.add(packet);
                return 0;
            }
        };
        DeviceInfo info = new DeviceInfo();
        info.setDeviceAddress(ADDRESS);
        transceiver.MessageTransceiver link = new transceiver.MessageTransceiver(info, transport, new bluetooth.packet.PacketSplicer());
        // The sender thread is busy while both packets are handed over.
        java.util.concurrent.CountDownLatch busy = new java.util.concurrent.CountDownLatch(1);
        link.processor.senderHandler.post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        // A 600-byte packet of product type 102 goes in 500-byte frames (two), one of the default type in 660-byte frames (one).
        io.packet.Packet first = new io.packet.Packet(256, new byte[600]);
        first.productType = 102;
        link.requestDeviceInfo(info, first);
        link.requestDeviceInfo(info, new io.packet.Packet(256, new byte[600]));
        busy.countDown();
        for (long end = System.currentTimeMillis() + 10_000; System.currentTimeMillis() < end && writes.size() < 3; ) {
            Thread.sleep(20);
        }
        assertEquals(3, writes.size());
        assertEquals(first, writes.get(0));
        assertEquals(first, writes.get(1));
    }

    /** The whitelisted, bonded earphone of the shared setup (EarphoneSetup.bonded). */
    public static BluetoothDevice bondedEarphone(Application app, String address, String name, WhitelistConfigDTO.Function function) {
        return EarphoneSetup.bonded(app, address, name, function);
    }

    /** The system broadcasts that the earphone's A2DP has connected. */
    public static void connectA2dp(Application app, BluetoothDevice device) {
        EarphoneSetup.connectA2dp(app, device);
    }

    /**
     * Android starts the btsdk service with each request the app sent it (Robolectric only records
     * them); returns the request ids, in order.
     */
    public static List<Integer> deliverServiceRequests(Application app) {
        return deliverServiceRequests(app, started -> { });
    }

    /** The same; each other service that the app started gets its intent through others. */
    public static List<Integer> deliverServiceRequests(Application app, java.util.function.Consumer<Intent> others) {
        List<Integer> ids = new java.util.ArrayList<>();
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.hasExtra("param_id")) {
                ids.add(started.getIntExtra("param_id", 0));
                org.robolectric.Robolectric.buildService(com.oplus.melody.btsdk.manager.service.BluetoothService.class, started).create().startCommand(0, 1);
            } else {
                others.accept(started);
            }
        }
        return ids;
    }
}
