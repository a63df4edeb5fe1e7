/*
 * Checks the whitelist that the alive content provider serves. Before any whitelist is loaded, a
 * query returns null. The test then puts a four-entry whitelist into the repository's default
 * whitelist and drains the main looper. After that, all_whitelist returns every entry by its hex
 * id with the entry's JSON, and ears_whitelist returns a filtered subset with decimal ids and a
 * wear-check column. Two helpers support this: config builds the entries and column reads one
 * column from a cursor.
 */
package com.oplus.melody.alive.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.devicecard4.ScreenStateRepository;
import app.devicecard4.WhitelistRepository;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.JsonUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Other apps and the app's own processes read the whitelist through the manifest's alive provider. */
@RunWith(RobolectricTestRunner.class)
public class MelodyAliveWhitelistProviderTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Stopping Koin here lets the application built for the next test start Koin again rather
        // than find it already running.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Sets only the id, name, brand, wear detection and realme more-function flag, which are the
     * fields the assertions below depend on: brand and the realme flag decide the ears filter, and
     * wear becomes support_wear_check.
     */
    private static WhitelistConfigDTO config(String id, String name, String brand, int wear, int rlm) {
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        function.setWearDetection(wear);
        function.setRlmMoreFunction(rlm);
        WhitelistConfigDTO config = new WhitelistConfigDTO();
        config.setId(id);
        config.setName(name);
        config.setBrand(brand);
        config.setFunction(function);
        return config;
    }

    /**
     * Reads from the cursor's current position to the end and leaves it past the last row, so
     * callers reposition it with moveToPosition, moveToFirst or moveToLast before reading single
     * rows.
     */
    private static List<String> column(Cursor cursor, String name) {
        List<String> values = new ArrayList<>();
        int index = cursor.getColumnIndexOrThrow(name);
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        return values;
    }

    @Test
    public void servesWholeAndFilteredWhitelist() {
        Application app = RuntimeEnvironment.getApplication();
        ContentResolver resolver = app.getContentResolver();
        String authority = BooleanUtils.getAuthority(app);
        Uri all = Uri.parse("content://" + authority + "/all_whitelist");
        Uri ears = Uri.parse("content://" + authority + "/ears_whitelist");

        // No whitelist loaded yet: a null cursor.
        assertNull(resolver.query(all, null, null, null, null));

        WhitelistContentDO content = new WhitelistContentDO();
        content.setVersionCode(7);
        content.setWhiteList(Arrays.asList(
                config("0A1B", "Buds A", "OPPO", 1, 0),
                config("0C2D", "OPPO O-Free", "OPPO", 1, 0),
                config("0E3F", "Buds R", "realme", 0, 0),
                config("1F40", "Buds R2", "realme", 0, 1)));
        ((ScreenStateRepository) WhitelistRepository.getInstance()).defaultWhitelist.setValue(content);
        // Runs the pending main-looper work so the provider can see the new whitelist before the
        // next query.
        shadowOf(Looper.getMainLooper()).idle();

        try (Cursor cursor = resolver.query(all, null, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(4, cursor.getCount());
            assertEquals(Arrays.asList("0A1B", "0C2D", "0E3F", "1F40"), column(cursor, "product_id"));
            // Position 2 is the third entry, 0E3F, which was built as Buds R by realme.
            cursor.moveToPosition(2);
            WhitelistConfigDTO parsed = JsonUtils.parseDataObject(WhitelistConfigDTO.class, cursor.getString(cursor.getColumnIndexOrThrow("content")));
            assertEquals("Buds R", parsed.getName());
            assertEquals("realme", parsed.getBrand());
        }
        // The app's own lookup goes through the same path.
        assertEquals("Buds R2", BooleanUtils.queryConfigFromDb(app, "1f40", null).getName());
        assertNull(BooleanUtils.queryConfigFromDb(app, "9999", null));

        // ears_whitelist hides O-Free and realme items without the realme function; ids are decimal.
        try (Cursor cursor = resolver.query(ears, null, null, null, null)) {
            assertNotNull(cursor);
            // Of the four entries, Buds A stays, OPPO O-Free is dropped, Buds R is dropped as a
            // realme entry with flag 0, and Buds R2 stays because its flag is 1.
            assertEquals(Arrays.asList("Buds A", "Buds R2"), column(cursor, "name"));
            cursor.moveToFirst();
            // Hex 0A1B is 10 × 256 + 27 = 2587 in decimal.
            assertEquals(Integer.parseInt("0A1B", 16), cursor.getInt(cursor.getColumnIndexOrThrow("product_id")));
            assertEquals(1, cursor.getInt(cursor.getColumnIndexOrThrow("support_wear_check")));
            cursor.moveToLast();
            // The last row is Buds R2, which was built with wear detection 0.
            assertEquals(0, cursor.getInt(cursor.getColumnIndexOrThrow("support_wear_check")));
        }

        // A path the matcher doesn't know: null.
        assertNull(resolver.query(Uri.parse("content://" + authority + "/other"), null, null, null, null));
    }
}
