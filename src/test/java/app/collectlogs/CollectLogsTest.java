package app.collectlogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.async.MelodyThreads;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.collectlogs.CollectLogsActivity;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The earphone's logs collected from the collect-logs page (/collect_logs/main): each earbud's log
 * sent over the link, saved and packed into the archive that the page lists and shares.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectLogsTest {
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app (its btsdk requests handed to the service, as Android does), its clock moving on, until the condition holds (30 s at most). */
    static void await(Application app, BooleanSupplier condition) throws InterruptedException {
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            HeadsetLinkTest.deliverServiceRequests(app);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    static CollectLogsFragment openCollectLogs(Application app) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        RouteBuilder.create("/collect_logs/main")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        CollectLogsActivity activity = Robolectric.buildActivity(CollectLogsActivity.class, intent).setup().get();
        // A user taps a moment after the page opens (the page takes no tap within 600 ms of the last).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return (CollectLogsFragment) activity.getSupportFragmentManager().getFragments().get(0);
    }

    /** The archives in the shared folder, by name, each with its entries' contents. */
    static Map<String, Map<String, byte[]>> archives() throws Exception {
        Map<String, Map<String, byte[]>> archives = new TreeMap<>();
        File[] files = new File(Environment.getExternalStorageDirectory(), "Download/earbuds").listFiles((dir, name) -> name.endsWith(".zip"));
        for (File file : files == null ? new File[0] : files) {
            Map<String, byte[]> entries = new TreeMap<>();
            try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
                for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                    ByteArrayOutputStream content = new ByteArrayOutputStream();
                    zip.transferTo(content);
                    entries.put(entry.getName(), content.toByteArray());
                }
            }
            archives.put(file.getName(), entries);
        }
        return archives;
    }

    @Test
    public void bothEarbudsLogsAreCollectedIntoTheListedArchive() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        CollectLogsFragment fragment = openCollectLogs(app);
        await(app, () -> fragment.collectButton.isEnabled());

        fragment.collectButton.performClick();
        // While the logs come in, the page's dialog says so; it goes once the archive is listed.
        await(app, () -> fragment.getCollectDialog() != null && fragment.getCollectDialog().isShowing());
        await(app, () -> fragment.adapter.getItemCount() == 1 && fragment.getCollectDialog() != null && !fragment.getCollectDialog().isShowing());

        // The left earbud's log, then the right one's, packed into one archive named for the product.
        Map<String, Map<String, byte[]>> archives = archives();
        assertEquals(1, archives.size());
        String name = archives.keySet().iterator().next();
        assertTrue(name, name.startsWith(EarphoneSetup.PRODUCT_ID + "_offline_log_"));
        assertEquals(name, fragment.adapter.getList().get(0));
        // The listed archive can be edited: the edit button is on and says what it does.
        assertTrue(fragment.getEditButton().isEnabled());
        assertEquals("Edit", fragment.getEditButton().getText().toString());
        Map<String, byte[]> logs = archives.get(name);
        assertEquals(logs.keySet().toString(), 2, logs.size());
        for (Map.Entry<String, byte[]> log : logs.entrySet()) {
            int earbud = log.getKey().startsWith("L_") ? 1 : 2;
            assertArrayEquals(log.getKey(), earphone.sentLogs.get(earbud), log.getValue());
        }
        assertTrue(logs.keySet().toString(), logs.keySet().stream().anyMatch(n -> n.startsWith("R_")));

        // The earphone told the log levels it logs with: the page shows them, and its switch page
        // turns another set of levels on, which the earphone takes.
        assertEquals("AP:info, BT:info, Sensor:debug, Audio:debug,", fragment.getFeatureInfoPreference().getSummary().toString());
        RouteBuilder.create("/collect_logs/switch").putExtra("device_mac_info", EarphoneSetup.ADDRESS).navigate(app);
        collectlogsswitch.CollectLogsSwitchPage switchPage = Robolectric.buildActivity(collectlogsswitch.CollectLogsSwitchPage.class,
                shadowOf(app).getNextStartedActivity()).setup().visible().get();
        CollectLogsFragment2 switches = (CollectLogsFragment2) switchPage.getSupportFragmentManager().getFragments().get(0);
        await(app, () -> switches.adapter.getItemCount() == 3);
        androidx.recyclerview.widget.RecyclerView list = switchPage.findViewById(com.oplus.melody.R.id.melody_recycler);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.getChildAt(1).performClick();
        // The earphone's answer tells the levels it now logs with: the page's switches follow it.
        await(app, () -> earphone.values.get(EarphoneStandIn.SET_DEBUG_FEATURE)[0] == 1
                && switches.adapter.getItems().get(1).getSelected() && !switches.adapter.getItems().get(0).getSelected());

        // A collection whose link stalls (before its first 100 blocks, so no later report comes): the dialog tells the
        // left earbud's progress; a back press on it asks whether to stop, and Stop ends the collection: the dialog
        // goes, the earphone is told to stop, and the page can collect again.
        earphone.logBlocksToSend = 50;
        fragment.collectButton.performClick();
        await(app, () -> fragment.getCollectDialog().isShowing() && ((TextView) fragment.getCollectDialog().findViewById(R.id.melody_zen_mode_dialog_message))
                .getText().toString().matches("Left earbud logs\n\\d+%，\\d+ s elapsed"));
        fragment.getCollectDialog().onBackPressed();
        AlertDialog confirm = fragment.getPendingDialog();
        assertEquals("Stop collecting logs?", ((TextView) confirm.findViewById(R.id.alertTitle)).getText().toString());
        int asked = earphone.requests.size();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(app, () -> !fragment.getCollectDialog().isShowing() && earphone.requests.subList(asked, earphone.requests.size()).contains(EarphoneStandIn.SWITCH_DEBUG)
                && fragment.collectButton.isEnabled());
    }

    @Test
    public void selectAllThenDeleteLeavesNoArchiveAndEndsTheEditMode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File folder = new File(Environment.getExternalStorageDirectory(), "Download/earbuds");
        assertTrue(folder.mkdirs() && new File(folder, EarphoneSetup.PRODUCT_ID + "_offline_log_1.zip").createNewFile());
        CollectLogsFragment fragment = openCollectLogs(app);
        await(app, () -> fragment.adapter.getItemCount() == 1);

        // Edit, the bar's Select all, then the Delete of the bar below the list, as a user taps them.
        fragment.getEditButton().performClick();
        fragment.getSelectAllCheckBox().performClick();
        fragment.getNavigationView().findViewById(R.id.navigation_delete).performClick();
        await(app, () -> folder.list().length == 0 && fragment.adapter.getItemCount() == 0 && !fragment.isSelectionMode());
        // The page is back in its normal mode: its buttons, no Share / Delete bar, and its own bar's title.
        assertTrue(fragment.getBtnLayout().isShown());
        assertEquals(android.view.View.GONE, fragment.getNavigationView().getVisibility());
        assertEquals(0, fragment.toolbar.getMenu().size());
        assertEquals("Collect logs", fragment.toolbar.getTitle().toString());
    }
}
