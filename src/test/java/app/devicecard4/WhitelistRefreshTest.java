package app.devicecard4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.ai.helpers.MelodyPreferences;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.BooleanUtils;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.keystore.AndroidKeyStoreStandIn;

/** The whitelist comes from the resource server through the app's own refresh, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistRefreshTest {
    private static final String FILE = "/files/whitelist/whitelist.json";

    /** The server runs before the app starts, as the app's setting points at it; the phone has its key store. */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
        // The key store must be in place before the app starts, so that it can get the key used to
        // encrypt the stored whitelist.
        AndroidKeyStoreStandIn.install();
    }

    @After
    public void stopKoin() {
        System.clearProperty(ResourceServerStandIn.DATA_SETTING);
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static long count(String path) {
        return ResourceServerStandIn.requests.stream().filter(path::equals).count();
    }

    private static List<String> productIds(Application app) {
        List<String> ids = new ArrayList<>();
        Uri all = Uri.parse("content://" + BooleanUtils.getAuthority(app) + "/all_whitelist");
        try (Cursor cursor = app.getContentResolver().query(all, null, null, null, null)) {
            assertNotNull(cursor);
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(cursor.getColumnIndexOrThrow("product_id")));
            }
        }
        return ids;
    }

    private static ScreenStateRepository repository() {
        return (ScreenStateRepository) WhitelistRepository.getInstance();
    }

    @Test
    public void startFetchesServerWhitelistOnceAVersion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStateRepository repository = repository();
        // The app's start refreshed the whitelist from the server; the alive provider serves its products.
        await(() -> repository.getWhitelist().size() == 2);
        assertEquals(List.of("0A1B2C", "0D4E5F"), productIds(app));
        // The product is found both by its id, with null as the second argument, and by its name,
        // and both lookups give the same config.
        WhitelistConfigDTO buds = repository.matchConfig("0A1B2C", null);
        assertEquals("Buds Link", buds.getName());
        assertEquals(buds, repository.getConfigByName("Buds Link"));
        // A product merged in keeps the content's diagnosis configs.
        WhitelistConfigDTO extra = new WhitelistConfigDTO();
        extra.setId("0F0F0F");
        // Merging one extra product into the two from the server gives 3 entries.
        WhitelistContentDO merged = ScreenStateRepository.mergeWhitelist(repository.getContent(), List.of(extra));
        assertEquals(3, merged.getWhiteList().size());
        assertFalse(repository.getDiagnosisList().isEmpty());
        assertEquals(repository.getDiagnosisList(), merged.getDiagnosisList());
        // The file is kept encrypted with the app's key from the key store.
        File stored = ScreenStateRepository.getFile("melody-model-whitelist/encrypted.gz");
        byte[] bytes = Files.readAllBytes(stored.toPath());
        assertEquals(1, bytes[0]);
        assertFalse(new String(bytes, StandardCharsets.ISO_8859_1).contains("Buds Link"));
        // Decrypting the file with the app's cipher key gives back the two products.
        assertEquals(2, ScreenStateRepository.readContent(stored, ScreenStateRepository.getCipherKey()).getWhiteList().size());
        // The request counts are taken only after the refresh has ended, so that they serve as
        // baselines for the steps below.
        await(() -> !repository.isRefreshing.get());
        long downloads = count(FILE);
        long asked = count("/whitelist/info");

        // Within the hour a screen start asks nothing.
        repository.sendNameCommand("BaseActivity");
        assertEquals(asked, count("/whitelist/info"));

        // An hour later, with the screen locked, the refresh waits for the unlock.
        MelodyPreferences.getPreferences("melody-model-settings").edit()
                .putLong("whitelistTimestamp", System.currentTimeMillis() - TimeUnit.HOURS.toMillis(2)).commit();
        KeyguardManager keyguard = (KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE);
        shadowOf(keyguard).setKeyguardLocked(true);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Waits until the screen-off broadcast has taken effect, so that the next screen start is
        // held back by the lock and not by timing.
        await(() -> !repository.isRefreshAllowed());
        repository.sendNameCommand("BaseActivity");
        // Gives a request time to reach the server, had one been sent, before the count is
        // checked.
        Thread.sleep(200);
        assertEquals(asked, count("/whitelist/info"));
        shadowOf(keyguard).setKeyguardLocked(false);
        // USER_PRESENT reports the unlock that the held-back refresh waits for.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));

        // Then it asks; the version is the stored one, so nothing is downloaded.
        await(() -> count("/whitelist/info") == asked + 1 && !repository.isRefreshing.get());
        // The download count is unchanged, so the file was not fetched again.
        assertEquals(downloads, count(FILE));
        assertEquals(ScreenStateRepository.REFRESH_SUCCESS, repository.lastRefreshCode);
    }
}
