package com.oplus.melody.mydevices.devicecard.noisereduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/** The noise mode that the one-space card sets goes over the link, and the app holds the mode the earphone then reports. */
@RunWith(RobolectricTestRunner.class)
public class NoiseControlLinkTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static int reportedMode() {
        DeviceInfo info = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(ADDRESS);
        CurrentNoiseModeInfo mode = info == null ? null : info.getCurrentNoiseModeInfo();
        return mode == null ? -1 : mode.getCurrentNoiseReductionModeIndex();
    }

    /** The noise mode index of the earphone that the app's repository publishes; -1 for none. */
    private static int earphoneMode() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone == null ? -1 : earphone.getNoiseReductionModeIndex();
    }

    @Test
    public void cardSetsNoiseModeOnLinkedEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        WhitelistConfigDTO.NoiseReductionMode mode = new WhitelistConfigDTO.NoiseReductionMode();
        mode.setModeType(2);
        mode.setProtocolIndex(4);
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        function.setNoiseReductionMode(Collections.singletonList(mode));
        // A whitelist entry with noise control names its long-press type (0: none).
        function.setLongPressType(0);
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, "Buds Link", function);

        // The detail page of the earphone sets up its state in the repository.
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);

        // An earphone with noise control, in mode 1.
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.noiseMode = 1;
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        // Once linked, the app reads the mode in use.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && (reportedMode() != 1 || earphoneMode() != 1); i++) {
            EarphoneSetup.idle();
        }
        assertEquals(earphone.requests.toString(), 1, reportedMode());
        assertEquals(1, earphoneMode());

        // The card asks for mode type 2, which the whitelist gives protocol index 4.
        Intent setgate = new Intent("com.oplus.melody.setgate").setPackage(app.getPackageName());
        setgate.putExtra("extra", new JSONObject().put("type", "2").put("mac", ADDRESS)
                .put("product_name", "Buds Link").put("product_id", "0A1B2C").toString());
        setgate.putExtra("melody_from", "one_space");
        app.sendBroadcast(setgate);
        EarphoneSetup.idle();
        // The request goes to the btsdk service, which Android starts with it.
        Intent request = null;
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getIntExtra("param_id", 0) == 1014) {
                request = started;
            }
        }
        assertNotNull(request);
        Robolectric.buildService(BluetoothService.class, request).create().startCommand(0, 1);

        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && (reportedMode() != 4 || earphoneMode() != 4 || !NoiseReductionCommand.pendingCommand.isDone()); i++) {
            EarphoneSetup.idle();
        }
        // The earphone got the set command and took the mode; the app's command completed with
        // the earphone's answer and the app holds the mode the earphone reported.
        assertTrue(earphone.requests.contains(EarphoneStandIn.SET_NOISE_MODE));
        assertEquals(4, earphone.noiseMode);
        assertTrue(NoiseReductionCommand.pendingCommand.isDone());
        assertFalse(NoiseReductionCommand.pendingCommand.isCompletedExceptionally());
        assertEquals(4, reportedMode());
        assertEquals(4, earphoneMode());
    }
}
