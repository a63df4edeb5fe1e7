package com.oplus.melody.app.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.ai.helpers.MelodyPreferences2;
import app.bluetooth.BluetoothController;
import app.devicecard2.EarphoneService;
import app.devicecard4.ScreenStateRepository;
import app.devicecard4.WhitelistRepository;
import app.valrolix.ValroLixUtils;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.BooleanUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Arrays;

/**
 * The discovery popup: a BLE scan result that the system broadcasts to the manifest's Bluetooth
 * receiver goes through the scan callback to the discovery repository, which opens the popup for
 * a whitelisted earphone with fast discovery.
 */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryPopupTest {
    /**
     * Robolectric makes a new MelodyApplication for each test, and each one starts Koin. The whitelist repository is a
     * static singleton: it is made anew too, or the whitelist that the last test's repository applied wins over this one's.
     */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
        WhitelistRepository.sInstance = null;
    }

    private static WhitelistConfigDTO config(String id, String name, int fastDiscovery) {
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        function.setFastDiscovery(fastDiscovery);
        WhitelistConfigDTO config = new WhitelistConfigDTO();
        config.setId(id);
        config.setName(name);
        config.setBrand("OPPO");
        config.setFunction(function);
        return config;
    }

    /** The scan broadcast of one earphone: its product id in the vendor's manufacturer data. */
    private static Intent scan(String address, int productId, int rssi) {
        byte[] record = {
                10, (byte) 0xFF, (byte) 0x9A, 0x07, // manufacturer data of company 1946
                (byte) productId, (byte) (productId >> 8), (byte) (productId >> 16), // little endian
                0x01, 0x00, // flags: bit 1
                0x00, (byte) 0x98}; // fast pairing id
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), rssi, 0L);
        return new Intent("oplus.intent.action.MELODY_BT_SCAN")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra("ble_scan_result", result);
    }

    private static Intent awaitStartedActivity(Application app, int tries) throws InterruptedException {
        for (int i = 0; i < tries; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** A user who accepted the statement, Bluetooth on and usable, the whitelist loaded. */
    private static Application prepare(WhitelistConfigDTO... configs) {
        Application app = RuntimeEnvironment.getApplication();
        MelodyPreferences2.acceptStatement();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothController.getInstance().setState(BluetoothAdapter.STATE_ON);
        // Android creates the process's providers as it starts it; from then on the alive provider
        // follows the whitelist (Robolectric creates it on first use).
        app.getContentResolver().query(Uri.parse("content://" + BooleanUtils.getAuthority(app) + "/all_whitelist"), null, null, null, null);
        WhitelistContentDO content = new WhitelistContentDO();
        content.setWhiteList(Arrays.asList(configs));
        ((ScreenStateRepository) WhitelistRepository.getInstance()).defaultWhitelist.setValue(content);
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    @Test
    public void scanResultOfFastDiscoveryEarphoneOpensPopup() throws Exception {
        Application app = prepare(config("0100AB", "Buds Fast", 1), config("0100AC", "Buds Plain", 0));
        // Once the account bond data is initialised, an earphone that supports binding is offered it.
        for (int i = 0; i < 200 && !EarphoneService.getInstance().hasInitAccountBondData(); i++) {
            Thread.sleep(50);
        }
        assertTrue(ValroLixUtils.shouldBindAccount("AA:BB:CC:DD:EE:01", null, true, false, "0100AB", "Buds Fast"));

        // Without fast discovery in its config, the earphone opens nothing.
        app.sendBroadcast(scan("AA:BB:CC:DD:EE:02", 0x0100AC, -40));
        assertNull(awaitStartedActivity(app, 40));
        // A product that the whitelist doesn't hold opens nothing.
        app.sendBroadcast(scan("AA:BB:CC:DD:EE:04", 0x0100FF, -40));
        assertNull(awaitStartedActivity(app, 40));

        app.sendBroadcast(scan("AA:BB:CC:DD:EE:01", 0x0100AB, -45));
        Intent popup = awaitStartedActivity(app, 200);
        assertNotNull("no discovery popup", popup);
        assertEquals(DiscoveryDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:01", popup.getStringExtra("device_mac_info"));
        assertEquals("0100AB", popup.getStringExtra("product_id"));
        assertEquals("Buds Fast", popup.getStringExtra("device_name"));
        assertEquals("onNewDeviceDiscovery", popup.getStringExtra("route_from"));
        assertEquals("-45", popup.getStringExtra("route_value"));
    }

    @Test
    public void popupStartingHoldsBackNextDiscoveryFor300Millis() throws Exception {
        Application app = prepare(config("0100AB", "Buds Fast", 1), config("0100AD", "Buds Other", 1));
        app.sendBroadcast(scan("AA:BB:CC:DD:EE:01", 0x0100AB, -45));
        assertNotNull(awaitStartedActivity(app, 200));

        // The popup is starting: a second earphone found now is dropped.
        app.sendBroadcast(scan("AA:BB:CC:DD:EE:03", 0x0100AD, -45));
        assertNull(awaitStartedActivity(app, 40));

        // Once 300 ms have passed without the popup on screen, the next one opens.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        app.sendBroadcast(scan("AA:BB:CC:DD:EE:03", 0x0100AD, -45));
        Intent popup = awaitStartedActivity(app, 200);
        assertNotNull("no second popup", popup);
        assertEquals("AA:BB:CC:DD:EE:03", popup.getStringExtra("device_mac_info"));
    }
}
