/*
 * Runs the setgate broadcast that the one-space card sends through the manifest's receiver against
 * a one-entry whitelist and a connected earphone named "Buds". An unknown product id starts
 * nothing. A known one starts a page asking for the notification permission and sets a preference
 * flag. A second identical send starts no page, yet a pending noise command is still held.
 */
package com.oplus.melody.mydevices.devicecard.noisereduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;

import app.ai.helpers.MelodyPreferences2;
import app.async.MelodyThreads;
import app.devicecard4.ScreenStateRepository;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** The noise mode broadcast that the one-space card sends, received by the manifest's receiver. */
@RunWith(RobolectricTestRunner.class)
public class NoiseReductionCommandTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Drains the main looper, then the worker looper, then the main looper again, so work handed
     * to the worker and anything it posts back have run before the caller asserts.
     */
    private static void send(Application app, String productId) throws Exception {
        // The explicit package makes the broadcast reach the app's own manifest receiver.
        Intent intent = new Intent("com.oplus.melody.setgate").setPackage(app.getPackageName());
        // Type "2" is the mode type looked up in the whitelist, and the mac matches the device set
        // up below.
        intent.putExtra("extra", new JSONObject().put("type", "2").put("mac", "00:11:22:33:44:55")
                .put("product_name", "Buds").put("product_id", productId).toString());
        intent.putExtra("melody_from", "one_space");
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void knownModeAsksForNotificationPermissionOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WhitelistConfigDTO.NoiseReductionMode mode = new WhitelistConfigDTO.NoiseReductionMode();
        mode.setModeType(2);
        mode.setProtocolIndex(4);
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        function.setNoiseReductionMode(Collections.singletonList(mode));
        WhitelistConfigDTO config = new WhitelistConfigDTO();
        // Only this id matches: the product_id "0A1B" sent later finds mode type 2 (protocol index
        // 4), while "0FFF" finds no entry.
        config.setId("0A1B");
        config.setName("Buds");
        config.setFunction(function);
        WhitelistContentDO content = new WhitelistContentDO();
        content.setWhiteList(Collections.singletonList(config));
        // On a phone the alive provider observes the whitelist from the process start.
        WhitelistRepository.getInstance().getContentLiveData().observeForever(value -> { });
        ((ScreenStateRepository) WhitelistRepository.getInstance()).defaultWhitelist.setValue(content);
        // Delivers the setValue above to the forever observer before any broadcast is sent.
        shadowOf(Looper.getMainLooper()).idle();
        // Bluetooth is on with the earphone connected; its whitelist entry is matched by its name.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
        shadowOf(device).setName("Buds");
        // Without a connected state in the device info, the earphone would not count as connected
        // for the broadcast's checks.
        DeviceInfoManager.Holder.INSTANCE.obtainDeviceInfo(device).setDeviceConnectState(2);

        // A product the whitelist doesn't know: nothing is asked.
        send(app, "0FFF");
        assertNull(shadowOf(app).getNextStartedActivity());

        send(app, "0A1B");
        // This takes the started intent off the queue, so the check after the third send sees only
        // a newly started page.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        Bundle value = started.getParcelableExtra("route_value");
        assertEquals(Collections.singletonList("type_notifications"), value.getStringArrayList("key_permissions"));
        // This persisted flag is what keeps the third send from opening the page again.
        assertTrue(MelodyPreferences2.getPreferences("melody-model-settings").getBoolean("has_request_notification_permission_from_card", false));

        // The page opens only once.
        send(app, "0A1B");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Even with no page opened, the command from the known product is still held.
        assertFalse(NoiseReductionCommand.pendingCommand == null);
    }
}
