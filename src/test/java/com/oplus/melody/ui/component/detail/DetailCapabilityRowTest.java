package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;

import com.oplus.melody.ui.component.detail.lab.MelodyLabTest;
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.util.ReflectionHelpers;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * A row that the whitelist names but the earphone's capability lacks isn't shown: "Buds Link" has smart call (free
 * conversation), which also needs the earphone's dialog recovery query 0x011D. The earphone without it shows no row;
 * the earphone that reconnects announcing it shows the row. Hearing enhancement, whose capability 0x0115 it announces,
 * is listed and opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailCapabilityRowTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void aFeatureTheCapabilityLacksShowsNoRow() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = ConnectedDetailPageTest.openConnected(app);
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("80 / 65 / 40") && t.contains("Equalizer") && t.contains("Hearing enhancement"));
        assertTrue(texts.toString(), texts.contains("Equalizer"));
        assertFalse(texts.toString(), texts.contains("Free conversation"));
        assertTrue(texts.toString(), texts.contains("Hearing enhancement"));
        MelodyLabTest.opened(app, page, "Hearing enhancement", HearingEnhancementActivity.class);

        // The earphone goes away and comes back announcing 0x011D.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ConnectedDetailPageTest.await(page, t -> t.contains("Not connected"));
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        EarphoneStandIn again = new EarphoneStandIn(device);
        again.commands.add(0x011D);
        again.start();
        EarphoneSetup.connectA2dp(app, device);
        texts = ConnectedDetailPageTest.await(page, t -> t.contains("Free conversation"));
        assertTrue(texts.toString(), texts.contains("Free conversation"));
    }
}
