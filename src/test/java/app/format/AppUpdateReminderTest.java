package app.format;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.os.Bundle;

import app.firmware.FirmwareRepository;

import com.oplus.melody.R;
import com.oplus.melody.alive.service.MelodyAliveService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.EarphoneSetup;

/**
 * The app-update reminder, as the device-card host asks the app's provider: the firmware that the background check
 * found for the connected earphone needs app version 150000 (the server stand-in's data); an app below it has a new
 * version and shows the reminder, an app at it has none.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateReminderTest {
    private static final String AUTHORITY = "com.oplus.melody.devicecard.MyDeviceProvider";

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The host's call of the app's device-card provider, as its binder hands it on (with the authority). */
    private static Bundle call(Application app, String method) {
        ContentProvider provider = app.getContentResolver().acquireContentProviderClient(AUTHORITY).getLocalContentProvider();
        return provider.call(AUTHORITY, method, null, null);
    }

    private static boolean hasNewVersion(Application app) {
        return call(app, "melody_method_has_new_version").getBoolean("b_value");
    }

    private static void installedVersion(Application app, long versionCode) {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).setLongVersionCode(versionCode);
    }

    @Test
    public void anAppBelowTheVersionTheFirmwareNeedsIsReminded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildService(MelodyAliveService.class).create();
        EarphoneSetup.connected(app);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && FirmwareRepository.getInstance().getFirmwareInfo(EarphoneSetup.ADDRESS).getValue() == null; i++) {
            EarphoneSetup.idle();
        }
        assertEquals(150000L, FirmwareRepository.getInstance().getFirmwareInfo(EarphoneSetup.ADDRESS).getValue().getMinAppVersion());

        installedVersion(app, 150000L);
        assertFalse(hasNewVersion(app));

        installedVersion(app, 140000L);
        assertTrue(hasNewVersion(app));
        call(app, "melody_method_check_app_update");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && shadowOf(notifications).getNotification(10104) == null; i++) {
            EarphoneSetup.idle();
        }
        Notification reminder = shadowOf(notifications).getNotification(10104);
        assertNotNull("no app-update reminder", reminder);
        assertEquals("com.oplus.melody.ACTION_NOTIFICATION_REMIND", shadowOf(reminder.contentIntent).getSavedIntent().getAction());
        // Its channel is made for it (no earlier notification of the app made it here), and it tells its text.
        assertEquals(app.getString(R.string.update_app_dialog_title), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(app.getString(R.string.update_app_dialog_message), reminder.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }
}
