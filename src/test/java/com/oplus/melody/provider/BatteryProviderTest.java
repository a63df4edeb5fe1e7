package com.oplus.melody.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import app.ai.helpers.MelodyPreferences2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.EarphoneSetup;

/**
 * The battery provider as the system's battery views query it: the levels the earphone last told over its headset
 * connection (the vendor AT event the system broadcasts), by address; an earphone that told none answers 0.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryProviderTest {
    private static final Uri URI = Uri.parse("content://com.oplus.melody.BatteryProvider");

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static int[] levels(Application app, String address) {
        try (Cursor cursor = app.getContentResolver().query(URI, null, null, new String[]{address}, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(address, cursor.getString(cursor.getColumnIndexOrThrow("macAddress")));
            return new int[]{cursor.getInt(cursor.getColumnIndexOrThrow("headsetLeftBattery")),
                    cursor.getInt(cursor.getColumnIndexOrThrow("headsetRightBattery"))};
        }
    }

    @Test
    public void levelsTheEarphoneToldAreAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A user who accepted the statement (the app's Bluetooth receivers act only then) and allowed Bluetooth.
        MelodyPreferences2.acceptStatement();
        BluetoothDevice device = EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME);
        assertEquals(0, levels(app, EarphoneSetup.ADDRESS)[0]);

        // Its headset profile connects, as the system broadcasts it.
        app.sendBroadcast(new Intent(android.bluetooth.BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(android.bluetooth.BluetoothProfile.EXTRA_STATE, android.bluetooth.BluetoothProfile.STATE_CONNECTED)
                .putExtra(android.bluetooth.BluetoothProfile.EXTRA_PREVIOUS_STATE, android.bluetooth.BluetoothProfile.STATE_CONNECTING));
        for (int i = 0; i < 20; i++) {
            EarphoneSetup.idle();
        }
        // The earphone tells its levels (+VDBTY: left, right, case) over its headset connection.
        app.sendBroadcast(new Intent("android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT")
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_CMD", "+VDBTY")
                .putExtra("android.bluetooth.headset.extra.VENDOR_SPECIFIC_HEADSET_EVENT_ARGS",
                        new Object[]{3, 1, 1080, 2, 1065, 3, 1040}));
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && levels(app, EarphoneSetup.ADDRESS)[1] != 65; i++) {
            EarphoneSetup.idle();
        }
        int[] levels = levels(app, EarphoneSetup.ADDRESS);
        assertEquals(80, levels[0]);
        assertEquals(65, levels[1]);
        // Another earphone told nothing.
        assertEquals(0, levels(app, "12:34:56:78:9A:BD")[1]);
    }
}
