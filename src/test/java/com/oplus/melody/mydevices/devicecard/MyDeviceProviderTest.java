package com.oplus.melody.mydevices.devicecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.DeviceSdk;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.Connection;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/**
 * The device-card SDK finds the app's MyDeviceProvider by the manifest's action in the app's own
 * package; the cards it writes there are what the device list host reads from that provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceProviderTest {
    private static final String AUTHORITY = "com.oplus.melody.devicecard.MyDeviceProvider";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void cardWrittenBySdkIsServedByProvider() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSdk.init(app);
        String mac = "11:22:33:44:55:66";
        DeviceInfo card = new DeviceInfo("card-1", mac, "0A1B", "Buds A", DeviceType.HEADSET, 0,
                new Connection(ConnectState.CONNECTED, 0L, 0L), new ArrayList<>(), null, false, 0, null, 0,
                0L, 8, "", "", 0, 0L, null, new ArrayList<>(), 0, false, ConnectState.CONNECTED, null, null,
                -1, null, "", 0, 0L, false, false, null, true, null, new ArrayList<>());

        DeviceInfoManager2.INSTANCE.addDevice(card);

        // The host reads the card table of the provider's authority.
        Uri table = Uri.parse("content://" + AUTHORITY + "/device_info_table_new");
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("card-1", cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
            assertEquals(AUTHORITY, cursor.getString(cursor.getColumnIndexOrThrow("authority")));
        }
        DeviceInfo found = DeviceInfoManager2.findDeviceByMac(mac);
        assertNotNull(found);
        assertEquals("Buds A", found.getName());
    }
}
