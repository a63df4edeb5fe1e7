package app.devicecard4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;

import app.ai.helpers.MelodyPreferences;
import app.mapper2.DataMapper;

import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.WhitelistInfoDO;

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
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;

/** A whitelist download whose SHA-256 is not the server answer's is refused; the whitelist stays as it was. */
@RunWith(RobolectricTestRunner.class)
public class WhitelistDigestTest {
    private static final String FILE = "/files/whitelist/whitelist.json";

    /** The server runs before the app starts, as the app's setting points at it. */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        // Clearing the data setting sends the next test's server back to its default data.
        System.clearProperty(ResourceServerStandIn.DATA_SETTING);
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Polls the condition every 50 ms and runs the main looper each time so that posted work can
     * finish. It gives up only once 200 rounds and 30 s have both passed, and then asserts the
     * condition.
     */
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
        // Reads the product ids through the app's own content provider, whose authority comes from
        // BooleanUtils.getAuthority.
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
        // The test relies on the whitelist singleton being a ScreenStateRepository.
        return (ScreenStateRepository) WhitelistRepository.getInstance();
    }

    @Test
    public void downloadWithOtherDigestIsRefused() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ScreenStateRepository repository = repository();
        // Waits until the start-up refresh has finished, so that it cannot run against the changed
        // server data below.
        await(() -> repository.getWhitelist().size() == 2 && !repository.isRefreshing.get());

        // The server publishes version 4 with one product ...
        File data = Files.createTempDirectory("server-data").toFile();
        File whitelist = new File(data, "whitelist/whitelist.json");
        assertTrue(whitelist.getParentFile().mkdirs());
        // Copies the default whitelist file and changes versionCode 3 to 4.
        String text = new String(Files.readAllBytes(new File(ResourceServerStandIn.dataDir(), "whitelist/whitelist.json").toPath()), StandardCharsets.UTF_8);
        Files.write(whitelist.toPath(), text.replace("\"versionCode\": 3", "\"versionCode\": 4").getBytes(StandardCharsets.UTF_8));
        System.setProperty(ResourceServerStandIn.DATA_SETTING, data.getPath());
        MelodyNetClient client = MelodyNetClient.getInstance();
        // The info answer carries version 4, together with the digest of the file as it is at this
        // point.
        WhitelistInfoDO info = (WhitelistInfoDO) client.requestWhitelistInfo().thenApply(new DataMapper(7)).get(10, TimeUnit.SECONDS);
        assertEquals(4, info.getVersion());
        // ... but the file changes on the way: its SHA-256 is not the answer's.
        Files.write(whitelist.toPath(), text.replace("\"versionCode\": 3", "\"versionCode\": 5").getBytes(StandardCharsets.UTF_8));
        CompletableFuture<?> refresh = (CompletableFuture<?>) new WhitelistRefreshFunction(repository, 1).invoke(info);
        try {
            refresh.get(10, TimeUnit.SECONDS);
            fail("a file whose digest differs is refused");
        } catch (ExecutionException expected) {
            // The refresh future fails, and the message of its cause names the digest.
            assertTrue(String.valueOf(expected.getCause()), expected.getCause().getMessage().contains("digest"));
        }
        // Gives any main-thread work posted by the failed refresh time to run before the checks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // The whitelist stays as it was.
        assertEquals(3, repository.getContent().getVersionCode());
        // The stored version preference stays at 3, so the refused download left no trace of
        // version 4.
        assertEquals(3L, MelodyPreferences.getPreferences("melody-model-settings").getLong("whitelistVersionLong", 0L));
        assertEquals(3, ScreenStateRepository.readContent(ScreenStateRepository.getFile("melody-model-whitelist/encrypted.gz"), ScreenStateRepository.getCipherKey()).getVersionCode());
        assertEquals(List.of("0A1B2C", "0D4E5F"), productIds(app));
    }
}
