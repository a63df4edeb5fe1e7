/*
 * Posts notifications 7 and 8 on one channel and sends two package-bound broadcasts: the cancel
 * action naming 7, and another action naming 8. It then checks that only 7 was removed, so the
 * receiver acts on the action and not on the id extra alone.
 */
package com.oplus.melody.common.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.junit.After;
import org.koin.core.context.GlobalContext;

/** The notification's cancel action, sent to the receiver that the manifest registers. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReceiverTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void cancelActionRemovesOnlyTheNamedNotification() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);
        // The builder below names this channel id, so the channel is made before anything is
        // posted.
        manager.createNotificationChannel(new NotificationChannel("melody", "melody", NotificationManager.IMPORTANCE_DEFAULT));
        for (int id : new int[]{7, 8}) {
            manager.notify(id, new Notification.Builder(app, "melody").setSmallIcon(android.R.drawable.ic_dialog_info).build());
        }
        // setPackage makes the broadcast explicit to the app, so the receiver registered in the
        // manifest gets it.
        app.sendBroadcast(new Intent("com.melody.notification.cancel").setPackage(app.getPackageName()).putExtra("notification_id", 7));
        app.sendBroadcast(new Intent("com.melody.notification.other").setPackage(app.getPackageName()).putExtra("notification_id", 8));
        // Broadcasts are delivered on the main looper; idling it runs the receiver before the
        // counts are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(8));
    }
}
