package com.oplus.melody.mydevices.devicecard;

import static org.junit.Assert.assertArrayEquals;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.os.Bundle;

import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.Arrays;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The device list's linkage event 261 for the connected earphone, as the host calls the app's MyDeviceProvider: the
 * device sync hands it on, and the phone tells the earphone it took it over by hand (the host triangle info, btsdk
 * request 1069, set 0x0413: music playing 0, taken by hand 1, by their sorted names).
 */
@RunWith(RobolectricTestRunner.class)
public class MyDeviceLinkageTest {
    private static final String AUTHORITY = "com.oplus.melody.devicecard.MyDeviceProvider";
    /** The query whose set (0x0413) takes the host triangle info; the earphone announces it. */
    private static final int HOST_TRIANGLE = 0x0113;

    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void linkageEventTellsTheEarphoneThePhoneTookItOver() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneRepository2.getInstance();
        EarphoneSetup.whitelisted(EarphoneSetup.NAME);
        BluetoothDevice device = EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.commands.add(HOST_TRIANGLE);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(EarphoneSetup.ADDRESS);

        Bundle extras = new Bundle();
        extras.putString("devices", "{\"macAddress\":\"" + EarphoneSetup.ADDRESS + "\",\"name\":\"" + EarphoneSetup.NAME + "\"}");
        extras.putInt("event_type", 261);
        app.getContentResolver().acquireContentProviderClient(AUTHORITY).getLocalContentProvider()
                .call(AUTHORITY, "notify_linkage_event", null, extras);

        byte[] expected = {0, 0, 0, 0, 1, 0, 0, 0};
        EarphoneSetup.await(() -> Arrays.equals(expected, earphone.values.get(HOST_TRIANGLE)));
        assertArrayEquals(expected, earphone.values.get(HOST_TRIANGLE));
    }
}
