package com.oplus.melody.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The battery provider as the system's battery views query it: the levels that the connected earphone told over its
 * headset connection (the vendor AT event the system broadcasts), by address; an earphone that told none answers 0.
 */
@RunWith(RobolectricTestRunner.class)
public class BatteryProviderTest {
    private static final Uri URI = Uri.parse("content://com.oplus.melody.BatteryProvider");

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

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
    public void levelsTheConnectedEarphoneToldAreAnswered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The earphone connects; over its headset connection it tells its levels (earphone.json: 80 / 65), as the
        // system broadcasts them.
        EarphoneSetup.connected(app);
        EarphoneSetup.await(() -> levels(app, EarphoneSetup.ADDRESS)[1] == 65);
        int[] levels = levels(app, EarphoneSetup.ADDRESS);
        assertEquals(80, levels[0]);
        assertEquals(65, levels[1]);
        // Another earphone told nothing.
        assertEquals(0, levels(app, "12:34:56:78:9A:BD")[1]);
    }
}
