package app.collectlogs;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

import static app.collectlogs.CollectLogsTest.archives;
import static app.collectlogs.CollectLogsTest.await;
import static app.collectlogs.CollectLogsTest.openCollectLogs;

/**
 * A log collection whose log stops coming (the link stalls): the page's watchdog ends it after 30 s
 * as stopped, packs what came and reports it as timed out (a class of its own: the page's tap
 * guard and the log cache are the process's).
 */
@RunWith(RobolectricTestRunner.class)
public class CollectLogsTimeoutTest {
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aCollectionWhoseLogStopsComingEndsAsTimedOut() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        // The link stalls after 100 blocks: the page's watchdog starts at every 100th block.
        earphone.logBlocksToSend = 100;
        CollectLogsFragment fragment = openCollectLogs(app);
        await(app, () -> fragment.collectButton.isEnabled());

        fragment.collectButton.performClick();
        await(app, () -> earphone.sentLogs.containsKey(1));
        // 30 s without a block: the collection is stopped, what came is packed, and the earphone is told to stop.
        await(app, () -> fragment.adapter.getItemCount() == 1 && fragment.getCollectDialog() != null && !fragment.getCollectDialog().isShowing());
        Map<String, byte[]> logs = archives().values().iterator().next();
        assertEquals(logs.keySet().toString(), 1, logs.size());
        String log = logs.keySet().iterator().next();
        assertTrue(log, log.startsWith("L_") && log.contains("_" + 100 * EarphoneStandIn.LOG_BLOCK_SIZE + "_"));
        assertArrayEquals(earphone.sentLogs.get(1), logs.get(log));
        assertTrue(earphone.requests.toString(), earphone.requests.lastIndexOf(EarphoneStandIn.SWITCH_DEBUG) > earphone.requests.indexOf(EarphoneStandIn.SWITCH_DEBUG));
        assertTrue(earphone.sentLogs.keySet().toString(), !earphone.sentLogs.containsKey(2));
        // The collection's notification tells that the log timed out.
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(app, () -> shadowOf(notifications).getNotification(10105) != null);
        Notification notification = shadowOf(notifications).getNotification(10105);
        assertEquals(app.getString(com.oplus.melody.R.string.collect_logs_reader_timeout), notification.extras.getString(Notification.EXTRA_TEXT));
    }
}
