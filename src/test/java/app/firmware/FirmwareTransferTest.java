package app.firmware;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.async.MelodyThreads;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.VersionInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;
import com.oplus.melody.model.repository.firmware.FirmwareUpgradeStateDTO;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.FirmwareUpgradeViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/** The firmware that the server holds is downloaded, checked and sent to the linked earphone block by block; the earphone then runs it. */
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

    /** The linked earphone of the shared setup, its left earbud's battery at the given level. */
    private EarphoneStandIn linkedEarphone(Application app, int leftBattery) throws Exception {
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        earphone.reportBattery(1, leftBattery);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && leftBatteryOf(ADDRESS) != leftBattery; i++) {
            idle();
        }
        assertEquals(leftBattery, leftBatteryOf(ADDRESS));
        return earphone;
    }

    /** The version of the given type (1 hardware, 2 running) of the main part (device type 1) that the app holds. */
    private static String versionOf(String address, int versionType) {
        DeviceInfo info = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(address);
        for (VersionInfo version : info == null || info.getVersionInfo() == null ? Collections.<VersionInfo>emptyList() : info.getVersionInfo()) {
            if (version.getDeviceType() == 1 && version.getVersionType() == versionType) {
                return version.getVersion();
            }
        }
        return null;
    }

    private static String runningVersionOf(String address) {
        return versionOf(address, 2);
    }

    private static int leftBatteryOf(String address) {
        DeviceInfo info = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(address);
        return info == null || info.getBatteryInfo() == null || info.getBatteryInfo().isEmpty() ? -1 : info.getBatteryInfo().get(0).mLevel;
    }

    /** The firmware the server holds newer than the one the earphone reported (the firmware page's check). */
    private static FirmwareDTO check() throws Exception {
        CompletableFuture<FirmwareDTO> future = FirmwareRepository.getInstance().downloadFirmware(ADDRESS, "0A1B2C",
                versionOf(ADDRESS, 1), versionOf(ADDRESS, 2), "");
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && !future.isDone(); i++) {
            idle();
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    /**
     * The firmware page's upgrade of the firmware (download, check, then the upgrade request, which
     * Android hands to the btsdk service), followed on the page's live data as the page follows it:
     * the finish state of this upgrade (after the state the upgrade's start clears), or null when no
     * request was made.
     */
    private FirmwareUpgradeStateDTO upgrade(Application app, FirmwareDTO firmware) throws Exception {
        FirmwareUpgradeViewModel page = new FirmwareUpgradeViewModel();
        List<FirmwareUpgradeStateDTO> states = new CopyOnWriteArrayList<>();
        page.getUpgradeLiveData().observeForever(states::add);
        CompletableFuture<Void> started = page.startUpgrade(ADDRESS, firmware);
        Intent request = null;
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && request == null && !started.isCompletedExceptionally(); i++) {
            idle();
            for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
                if (intent.getIntExtra("param_id", 0) == 1008) {
                    request = intent;
                }
            }
        }
        if (request == null) {
            return null;
        }
        Robolectric.buildService(BluetoothService.class, request).create().startCommand(0, 1);
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end; ) {
            idle();
            for (int i = states.indexOf(null) + 1; i > 0 && i < states.size(); i++) {
                if (states.get(i).getMUpgradeState() == 1048584) {
                    return states.get(i);
                }
            }
        }
        return null;
    }

    /**
     * The newer firmware from the server: a download whose digest differs from the server's is
     * refused and nothing is sent; an earbud under the battery floor holds the upgrade back; once
     * it is charged, the file goes to the earphone in blocks and the earphone runs its version.
     * (One test: the link of the address lasts for the whole run.)
     */
    @Test
    public void checkedFirmwareIsSentBlockByBlockOnceTheBatteryIsAboveTheFloor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceServerStandIn.start();
        EarphoneStandIn earphone = linkedEarphone(app, 10);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && runningVersionOf(ADDRESS) == null; i++) {
            idle();
        }
        assertEquals("103", runningVersionOf(ADDRESS));
        FirmwareDTO firmware = check();
        assertEquals("200", firmware.getSoftwareVersion());
        byte[] content = Files.readAllBytes(new File(ResourceServerStandIn.dataDir(), "firmware/0A1B2C/" + firmware.getName()).toPath());

        FirmwareDTO corrupted = check();
        corrupted.setDownloadSha256("0000000000000000000000000000000000000000000000000000000000000000");
        assertNull(upgrade(app, corrupted));
        assertFalse(earphone.requests.contains(EarphoneStandIn.FILE_BLOCK));

        FirmwareUpgradeStateDTO heldBack = upgrade(app, firmware);
        assertNotNull(heldBack);
        assertEquals(16, heldBack.getMUpgradeFinishStatus());
        assertFalse(earphone.requests.contains(EarphoneStandIn.FILE_BLOCK));
        assertNull(earphone.installedFirmware);

        earphone.reportBattery(1, 80);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && leftBatteryOf(ADDRESS) != 80; i++) {
            idle();
        }
        FirmwareUpgradeStateDTO finish = upgrade(app, firmware);

        assertNotNull(finish);
        assertEquals(0, finish.getMUpgradeFinishStatus());
        // The earphone got the whole file in blocks of the link's MTU less the packet header.
        int mtu = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(ADDRESS).getMTU();
        int block = mtu > 5 ? mtu - 5 : 20;
        assertTrue(content.length > block);
        long blocks = earphone.requests.stream().filter(key -> key == EarphoneStandIn.FILE_BLOCK).count();
        assertEquals((content.length + block - 1) / block, blocks);
        assertArrayEquals(content, earphone.installedFirmware);
        // The earphone reports the version its earbuds now run, and the app holds it.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !"200".equals(runningVersionOf(ADDRESS)); i++) {
            idle();
        }
        assertEquals("200", runningVersionOf(ADDRESS));
        // The firmware page's version of it: left, right and box, the earbuds at the new one.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !"200.200.101".equals(pageVersionOf(ADDRESS)); i++) {
            idle();
        }
        assertEquals("200.200.101", pageVersionOf(ADDRESS));
    }

    private static String pageVersionOf(String address) {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        return earphone == null ? null : EarphoneUtils.getVersionString(null, earphone.getDeviceVersionList(), null);
    }
}
