package com.oplus.melody.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The earphone control provider as the system's controls call it: the noise control of the connected earphone is
 * queried by its address and set by a call naming the earphone; an earphone that isn't connected gets no answer.
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneControlProviderTest {
    private static final String AUTHORITY = "com.oplus.melody.provider.EarphoneControlProvider";
    private static final Uri NOISE = Uri.parse("content://" + AUTHORITY + "/melody_method_noise_reduction");

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            // Android starts the app's btsdk service with each request the app sends it.
            com.oplus.melody.btsdk.multidevice.HeadsetLinkTest.deliverServiceRequests(RuntimeEnvironment.getApplication());
            EarphoneSetup.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The noise mode type that the provider answers for the earphone; null without an answer. */
    private static Integer queryNoiseMode(Application app) {
        try (Cursor cursor = app.getContentResolver().query(NOISE, null, "address", new String[]{EarphoneSetup.ADDRESS}, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            assertEquals(EarphoneSetup.NAME, cursor.getString(cursor.getColumnIndexOrThrow("name")));
            assertEquals("[1,2,3]", cursor.getString(cursor.getColumnIndexOrThrow("supports")));
            return cursor.getInt(cursor.getColumnIndexOrThrow("type"));
        }
    }

    /**
     * The connected earphone with noise control (its mode in use: protocol index 1, as the app holds it), worn: an
     * earbud in the ear, as the earphone reported.
     */
    public static EarphoneStandIn connectedWithNoiseControl(Application app) throws Exception {
        EarphoneRepository2.getInstance();
        EarphoneSetup.whitelisted(EarphoneSetup.NAME);
        BluetoothDevice device = EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(EarphoneSetup.ADDRESS);
        earphone.inEar.add(1);
        earphone.reportEarStatus();
        await(() -> {
            EarphoneDTO last = EarphoneRepository2.getInstance().getLastEarphone();
            return last != null && last.getNoiseReductionModeIndex() == 1 && last.getEarStatus() != null
                    && last.getEarStatus().leastOneInEar();
        });
        return earphone;
    }

    @Test
    public void noiseControlOfTheConnectedEarphoneIsReadAndSet() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = connectedWithNoiseControl(app);
        // The whitelist's mode type of the earphone's index 1 is 1.
        await(() -> Integer.valueOf(1).equals(queryNoiseMode(app)));
        assertEquals(Integer.valueOf(1), queryNoiseMode(app));

        // The controls ask for transparency (type 2, the earphone's index 4).
        Bundle extras = new Bundle();
        extras.putString("name", EarphoneSetup.NAME);
        extras.putString("address", EarphoneSetup.ADDRESS);
        extras.putInt("type", 2);
        app.getContentResolver().acquireContentProviderClient(AUTHORITY).getLocalContentProvider()
                .call(AUTHORITY, "melody_method_noise_reduction", null, extras);
        await(() -> earphone.noiseMode == 4 && Integer.valueOf(2).equals(queryNoiseMode(app)));
        assertEquals(Integer.valueOf(2), queryNoiseMode(app));

        // The earphone goes away: the provider answers nothing for it.
        BluetoothDevice device = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        await(() -> queryNoiseMode(app) == null);
        assertNull(queryNoiseMode(app));
    }
}
