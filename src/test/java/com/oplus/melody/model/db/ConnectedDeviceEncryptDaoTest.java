package com.oplus.melody.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.oplus.melody.common.util.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The list of devices connected once: saved with encrypted addresses in the app's database. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedDeviceEncryptDaoTest {
    private static ConnectedDevice device(String address, String name) {
        ConnectedDevice device = new ConnectedDevice();
        device.setMacAddress(address);
        device.setName(name);
        device.setId("0A1B");
        return device;
    }

    @Test
    public void saveAddsNewDevicesAndRewritesKnownOnes() throws Exception {
        // The application sets this when it starts (MelodyApplication.attachBaseContext).
        AppContext.context = RuntimeEnvironment.getApplication();
        ConnectedDeviceEncryptDao dao = ConnectedDeviceEncryptDao.getInstance();
        assertNotNull(dao);
        ExecutorService background = Executors.newSingleThreadExecutor();
        try {
            background.submit(() -> {
                dao.saveDevice(device("AA:BB:CC:DD:EE:01", "one"));
                dao.saveDevice(device("AA:BB:CC:DD:EE:02", "two"));
                dao.saveDevice(device("AA:BB:CC:DD:EE:01", "renamed"));
            }).get();
            assertEquals(2, (int) background.submit(dao::count).get());
            assertEquals(1, (int) background.submit(() -> dao.delete(device("AA:BB:CC:DD:EE:01", null))).get());
            assertEquals(1, (int) background.submit(dao::count).get());
        } finally {
            background.shutdown();
        }
    }
}
