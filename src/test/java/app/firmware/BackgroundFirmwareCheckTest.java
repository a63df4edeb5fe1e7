package app.firmware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Process;

import com.oplus.melody.alive.service.MelodyAliveService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.earphone.EarphoneSetup;

/**
 * The background firmware check, as the app starts it: the alive service's start makes the firmware repository,
 * which checks each version that a connected earphone runs with the server; with the app in the background and a
 * newer firmware on the server, a notification tells it and opens the firmware page of the earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundFirmwareCheckTest {
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aNewerFirmwareIsToldInANotificationWhileTheAppIsInTheBackground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's process runs in the background (no screen of it in front).
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        Robolectric.buildService(MelodyAliveService.class).create();

        // The earphone connects running firmware 100; the server stand-in holds 200.
        EarphoneSetup.connected(app);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && shadowOf(notifications).getNotification(102) == null; i++) {
            EarphoneSetup.idle();
        }
        Notification notification = shadowOf(notifications).getNotification(102);
        assertNotNull("no firmware notification", notification);
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        assertTrue(text, text.contains("200"));
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(app.getPackageName() + ".action.FIRMWARE_UPGRADE", open.getAction());
        assertEquals(EarphoneSetup.ADDRESS, open.getStringExtra("device_mac_info"));
        assertEquals(EarphoneSetup.PRODUCT_ID, open.getStringExtra("product_id"));
    }
}
