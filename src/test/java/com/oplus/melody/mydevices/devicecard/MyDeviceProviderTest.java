package com.oplus.melody.mydevices.devicecard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.melody.app.statement.StatementActivity;

import com.oplus.mydevices.sdk.DeviceInfoManager2;
import com.oplus.mydevices.sdk.DeviceSdk;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.Connection;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.DeviceType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import stubs.earphone.EarphoneSetup;

/**
 * The device-card SDK finds the app's MyDeviceProvider by the manifest's action in the app's own
 * package; the cards it writes there are what the device list host reads from that provider.
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceProviderTest {
    private static final String AUTHORITY = "com.oplus.melody.devicecard.MyDeviceProvider";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void cardWrittenBySdkIsServedByProvider() {
        Application app = RuntimeEnvironment.getApplication();
        DeviceSdk.init(app);
        String mac = "11:22:33:44:55:66";
        DeviceInfo card = new DeviceInfo("card-1", mac, "0A1B", "Buds A", DeviceType.HEADSET, 0,
                new Connection(ConnectState.CONNECTED, 0L, 0L), new ArrayList<>(), null, false, 0, null, 0,
                0L, 8, "", "", 0, 0L, null, new ArrayList<>(), 0, false, ConnectState.CONNECTED, null, null,
                -1, null, "", 0, 0L, false, false, null, true, null, new ArrayList<>());

        DeviceInfoManager2.INSTANCE.addDevice(card);

        // The host reads the card table of the provider's authority.
        Uri table = Uri.parse("content://" + AUTHORITY + "/device_info_table_new");
        try (Cursor cursor = app.getContentResolver().query(table, null, null, null, null)) {
            assertNotNull(cursor);
            assertEquals(1, cursor.getCount());
            assertTrue(cursor.moveToFirst());
            assertEquals("card-1", cursor.getString(cursor.getColumnIndexOrThrow("device_id")));
            assertEquals(AUTHORITY, cursor.getString(cursor.getColumnIndexOrThrow("authority")));
        }
        DeviceInfo found = DeviceInfoManager2.findDeviceByMac(mac);
        assertNotNull(found);
        assertEquals("Buds A", found.getName());
    }

    /**
     * The provider's answer to the device list host's question whether the user allows the app's basic functions (the
     * host's call as its binder hands it on, with the authority).
     */
    private static boolean basicStatementAccepted(Application app) {
        Bundle answer = app.getContentResolver().acquireContentProviderClient(AUTHORITY).getLocalContentProvider()
                .call(AUTHORITY, "melody_method_isBasicStatementAccepted", null, null);
        return answer.getBoolean("b_value");
    }

    @Test
    public void hostWatchingTheStatementIsToldWhenTheUserAcceptsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device list host asks, and watches the method's address for a change.
        AtomicBoolean told = new AtomicBoolean();
        app.getContentResolver().registerContentObserver(
                Uri.parse("content://" + AUTHORITY + "/melody_method_isBasicStatementAccepted"), false,
                new ContentObserver(null) {
                    @Override
                    public void onChange(boolean selfChange) {
                        told.set(true);
                    }
                });
        EarphoneSetup.idle();
        assertFalse(basicStatementAccepted(app));
        assertFalse(told.get());

        // The user agrees to the statement on the app's statement page.
        ShadowDialog.reset();
        Robolectric.buildActivity(StatementActivity.class).setup();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(EarphoneSetup.await(told::get));
        assertTrue(basicStatementAccepted(app));
    }
}
