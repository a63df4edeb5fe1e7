package com.oplus.melody.model.db;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executors;

/** The app's database keeps one row per connected earphone: a device seen again is rewritten, not added. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedDeviceDaoTest {
    private static ConnectedDevice device(String mac, String name) {
        ConnectedDevice device = new ConnectedDevice();
        device.setMacAddress(mac);
        device.setName(name);
        device.setId("0x1234");
        device.setTime(1L);
        return device;
    }

    @Test
    public void upsertAddsNewDevicesAndRewritesKnownOnes() throws Exception {
        MelodyDatabase db = MelodyDatabase.getInstance(RuntimeEnvironment.getApplication());
        ConnectedDeviceDao dao = db.connectedDeviceDao();
        String name = Executors.newSingleThreadExecutor().submit(() -> {
            dao.upsert(Collections.singletonList(device("AA:BB:CC:DD:EE:01", "one")));
            dao.upsert(Arrays.asList(device("AA:BB:CC:DD:EE:01", "two"), device("AA:BB:CC:DD:EE:02", "other")));
            assertEquals(2, dao.count());
            try (Cursor cursor = db.query("SELECT product_name FROM connected_device WHERE mac_address = ?",
                    new Object[] {"AA:BB:CC:DD:EE:01"})) {
                cursor.moveToFirst();
                return cursor.getString(0);
            }
        }).get();
        assertEquals("two", name);
    }
}
