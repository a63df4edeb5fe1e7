package com.oplus.melody.model.db;

import static org.junit.Assert.assertArrayEquals;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

/** The connected-device list in the app's database, addresses stored encrypted. */
@RunWith(RobolectricTestRunner.class)
public class ConnectedDeviceEncryptDaoTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static ConnectedDevice device(String address, String name) {
        ConnectedDevice device = new ConnectedDevice();
        device.setMacAddress(address);
        device.setName(name);
        device.setTime(System.currentTimeMillis());
        return device;
    }

    @Test
    public void savingAnAddressAgainRewritesItAndDeletingTakesThePlainAddress() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Room refuses queries on the main thread, as the app's callers know.
        int[] counts = executor.submit(() -> {
            ConnectedDeviceEncryptDao dao = ConnectedDeviceEncryptDao.getInstance();
            dao.saveDevice(device("12:34:56:78:9A:01", "One"));
            dao.saveDevice(device("12:34:56:78:9A:02", "Two"));
            dao.saveDevice(device("12:34:56:78:9A:01", "One again"));
            int saved = dao.count();
            int deleted = dao.delete(device("12:34:56:78:9A:01", null));
            return new int[] {saved, deleted, dao.count()};
        }).get(20, TimeUnit.SECONDS);
        executor.shutdown();
        assertArrayEquals(new int[] {2, 1, 1}, counts);
    }
}
