package com.oplus.melody.model.repository.earphone;

import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.address;
import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.earphone;
import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.linkedEarphone;
import static com.oplus.melody.model.repository.earphone.EarphoneCommandLinkTest.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.control.DeviceCommandSupplier;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import java.util.concurrent.CompletableFuture;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.EarphoneStandIn;

/**
 * The btsdk service's requests reach the earphone over the link, and its answers and reports come back to the app
 * (EarphoneCommandLinkTest's setup).
 */
@RunWith(RobolectricTestRunner.class)
public class EarphoneServiceRequestLinkTest {
    @After
    public void stopKoin() {
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(address);
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void serviceRequestsAndReportsGoBothWays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        // The link's start filled the device info from the earphone's answers: its commands, versions, MTU.
        DeviceInfo info = DeviceInfoManager.InstanceHolder.INSTANCE.getDeviceInfo(address);
        runUntil(app, () -> info.getVersionInfo() != null && info.getMTU() == 512 && info.getCapability() != null);
        assertTrue(info.getCapability().contains(EarphoneStandIn.FEATURE_SWITCH));
        assertEquals("103", info.getVersionInfo().get(0).getVersion());

        // The equalizer page's mode (btsdk request 1015) becomes the earphone's set 0x040F.
        new DeviceCommandSupplier(3, address, 10).get();
        runUntil(app, () -> earphone.values.get(0x010F)[0] == 3);
        assertEquals(3, earphone.values.get(0x010F)[0]);

        // A button's function (the control page's setKeyFunctions): the earphone takes it and the app's earphone shows it.
        CompletableFuture<EarphoneAddressStatus> keys = EarphoneRepository2.getInstance().setKeyFunctions(1046, app, address,
                java.util.Collections.singletonList(new KeyFunctionInfoDTO(1, 1, 2, 7)));
        runUntil(app, () -> keys.isDone() && earphone() != null && earphone().getKeyFunctionInfoList() != null
                && earphone().getKeyFunctionInfoList().get(0).getFunction() == 7);
        assertEquals(0, keys.get().getSetCommandStatus());
        assertEquals(7, earphone.values.get(0x0108)[4]);
        assertEquals(7, earphone().getKeyFunctionInfoList().get(0).getFunction());
    }
}
