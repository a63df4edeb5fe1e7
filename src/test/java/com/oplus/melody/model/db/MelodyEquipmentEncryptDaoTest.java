package com.oplus.melody.model.db;

import static org.junit.Assert.assertArrayEquals;

import android.database.Cursor;

import com.oplus.melody.common.util.AppContext;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import stubs.keystore.AndroidKeyStoreStandIn;

/** The equipment table's per-address updates find the row stored under the encrypted address. */
@RunWith(RobolectricTestRunner.class)
public class MelodyEquipmentEncryptDaoTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchUpdatesFindTheEquipmentByItsAddress() throws Exception {
        AndroidKeyStoreStandIn.install();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Room refuses queries on the main thread, as the app's callers know.
        String[] row = executor.submit(() -> {
            MelodyEquipmentEntity entity = new MelodyEquipmentEntity();
            entity.setMacAddress(ADDRESS);
            MelodyEquipmentEncryptDao dao = MelodyEquipmentEncryptDao.getInstance();
            dao.insert(entity);
            dao.update(1, ADDRESS);
            dao.save(1, ADDRESS);
            try (Cursor cursor = MelodyDatabase.getInstance(AppContext.context).getOpenHelper().getReadableDatabase()
                    .query("SELECT macAddress, channelSwitch, autoOTASwitch FROM melody_equipment")) {
                cursor.moveToFirst();
                // The address is stored encrypted; the row holds both switches.
                return new String[] {String.valueOf(cursor.getCount()), String.valueOf(cursor.getString(0).startsWith("enc:")),
                        cursor.getString(1), cursor.getString(2)};
            }
        }).get(20, TimeUnit.SECONDS);
        executor.shutdown();
        assertArrayEquals(new String[] {"1", "true", "1", "1"}, row);
    }
}
