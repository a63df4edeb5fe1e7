package app.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;

import app.async.MelodyThreads;
import app.bluetooth.BluetoothController;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.UpgradeStateInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubs.earphone.EarphoneStandIn;

/** A firmware file goes to the linked earphone block by block, and the earphone then runs its version. */
@RunWith(RobolectricTestRunner.class)
public class FirmwareTransferTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void idle() throws InterruptedException {
        Thread.sleep(30);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A firmware file: protocol version, one section and its size, then the section, which starts with its version. */
    static byte[] firmwareFile(String version, int padding) throws IOException {
        ByteArrayOutputStream section = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(section);
        byte[] text = version.getBytes(StandardCharsets.UTF_8);
        out.writeShort(text.length);
        out.write(text);
        out.write(new byte[padding]);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        DataOutputStream header = new DataOutputStream(file);
        header.writeInt(1);
        header.writeInt(1);
        header.writeInt(section.size());
        section.writeTo(file);
        return file.toByteArray();
    }

    /** The linked earphone, at firmware 100, with its battery levels answered. */
    private EarphoneStandIn linkedEarphone(Application app, int leftBattery) throws Exception {
        BluetoothDevice device = HeadsetLinkTest.bondedEarphone(app, ADDRESS, "Buds Link", new WhitelistConfigDTO.Function());
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.commands.add(EarphoneStandIn.VERSION);
        earphone.batteryLevels.put(1, leftBattery);
        earphone.batteryLevels.put(2, 90);
        earphone.start();
        HeadsetLinkTest.connectA2dp(app, device);
        // Linked once the app holds the battery levels the earphone answered.
        for (int i = 0; i < 300 && leftBatteryOf(ADDRESS) != leftBattery; i++) {
            idle();
        }
        assertEquals(leftBattery, leftBatteryOf(ADDRESS));
        return earphone;
    }

    private static int leftBatteryOf(String address) {
        DeviceInfo info = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(address);
        return info == null || info.getBatteryInfo() == null || info.getBatteryInfo().isEmpty() ? -1 : info.getBatteryInfo().get(0).mLevel;
    }

    /** The app's upgrade request of the file, started as Android starts the btsdk service with it; the finish event. */
    private UpgradeStateInfo upgrade(Application app, File file) throws Exception {
        List<BluetoothReceiveDTO<?>> events = new CopyOnWriteArrayList<>();
        // Only what comes after the request (the live data gives its last value to a new observer).
        Object before = BluetoothController.getInstance().getReceiveData().getValue();
        BluetoothController.getInstance().getReceiveData().observeForever(event -> {
            if (event != before) {
                events.add(event);
            }
        });
        ((FirmwareRepository2) FirmwareRepository.getInstance()).startLocalUpgrade(file, ADDRESS, 0);
        Intent request = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getIntExtra("param_id", 0) == 1008) {
                request = started;
            }
        }
        assertNotNull(request);
        Robolectric.buildService(BluetoothService.class, request).create().startCommand(0, 1);
        for (int i = 0; i < 600; i++) {
            idle();
            for (BluetoothReceiveDTO<?> event : events) {
                if (event.getEventId() == 1048584) {
                    return (UpgradeStateInfo) event.getData();
                }
            }
        }
        return null;
    }

    /**
     * An earbud under the battery floor holds the upgrade back; once it is charged, the file goes
     * to the earphone in blocks and the earphone runs its version. (One test: the link of the
     * address lasts for the whole run.)
     */
    @Test
    public void firmwareIsSentBlockByBlockOnceTheBatteryIsAboveTheFloor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app, 10);
        byte[] content = firmwareFile("200", 150);
        File file = new File(app.getFilesDir(), "firmware.bin");
        Files.write(file.toPath(), content);

        UpgradeStateInfo heldBack = upgrade(app, file);

        assertNotNull(heldBack);
        assertEquals(16, heldBack.mUpgradeFinishStatus);
        assertFalse(earphone.requests.contains(EarphoneStandIn.UPGRADE_DATA));
        assertNull(earphone.installedFirmware);

        earphone.reportBattery(1, 80);
        for (int i = 0; i < 300 && leftBatteryOf(ADDRESS) != 80; i++) {
            idle();
        }
        UpgradeStateInfo finish = upgrade(app, file);

        assertNotNull(finish);
        assertEquals(0, finish.mUpgradeFinishStatus);
        // The earphone got the whole file in blocks (20 bytes while the MTU is unknown).
        long blocks = earphone.requests.stream().filter(key -> key == EarphoneStandIn.UPGRADE_DATA).count();
        assertEquals((content.length + 19) / 20, blocks);
        assertArrayEquals(content, earphone.installedFirmware);
        assertEquals("200", earphone.firmwareVersion);
    }
}
