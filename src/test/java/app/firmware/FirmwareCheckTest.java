package app.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import core.ErrorUtils;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import server.ResourceServerStandIn;

/**
 * The firmware check that the firmware page makes with the earphone's main version: the server
 * stand-in answers a newer firmware of the product and hardware version with its notes, and none
 * when the earphone already runs the newest (the page: up to date).
 */
@RunWith(RobolectricTestRunner.class)
public class FirmwareCheckTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static FirmwareDTO check(String hardware, String running) throws Exception {
        CompletableFuture<FirmwareDTO> future = FirmwareRepository.getInstance().downloadFirmware(ADDRESS, "0A1B2C", hardware, running, "");
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && !future.isDone(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return future.get(1, TimeUnit.SECONDS);
    }

    @Test
    public void newerFirmwareIsFoundWithItsNotesElseUpToDate() throws Exception {
        ResourceServerStandIn.start();

        FirmwareDTO newer = check("1", "100");
        assertEquals("200", newer.getSoftwareVersion());
        assertEquals("1_1_200_0.bin", newer.getName());
        assertTrue(newer.getUpdateInfo().startsWith("Steadier connection"));
        assertTrue(newer.getDownloadUrl().endsWith("files/firmware/0A1B2C/1_1_200_0.bin"));

        // Running the newest, or a hardware version the server holds nothing for: no update (404).
        ExecutionException upToDate = assertThrows(ExecutionException.class, () -> check("1", "200"));
        assertEquals(404, ErrorUtils.getErrorCode(upToDate.getCause()));
        ExecutionException otherHardware = assertThrows(ExecutionException.class, () -> check("2", "100"));
        assertEquals(404, ErrorUtils.getErrorCode(otherHardware.getCause()));
    }
}
