package com.oplus.melody.alive.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import app.devicecard4.ScreenStateRepository;
import app.devicecard4.WhitelistRepository;
import app.devicecard5.DeviceCardManager;

import com.oplus.melody.app.discovery.DiscoveryDialogActivity;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.data.WhitelistContentDO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

/**
 * The background service's messenger hands the other processes' requests to the repositories (a
 * class of its own, so that its app runs in a JVM of its own, as MelodyAliveServiceTest's does: the
 * feature modules are one per process).
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyAliveServiceMessengerTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void messengerHandsAnotherProcessesDiscoveryToTheRepository() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth usable, as in the other test: the Bluetooth controller is one per process.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Android creates the process's providers as it starts it; from then on the alive provider
        // follows the whitelist (Robolectric creates it on first use).
        app.getContentResolver().query(Uri.parse("content://" + BooleanUtils.getAuthority(app) + "/all_whitelist"), null, null, null, null);
        WhitelistConfigDTO.Function function = new WhitelistConfigDTO.Function();
        function.setFastDiscovery(1);
        WhitelistConfigDTO config = new WhitelistConfigDTO();
        config.setId("0100AB");
        config.setName("Buds Fast");
        config.setFunction(function);
        WhitelistContentDO content = new WhitelistContentDO();
        content.setWhiteList(Collections.singletonList(config));
        ((ScreenStateRepository) WhitelistRepository.getInstance()).defaultWhitelist.setValue(content);

        Intent bind = new Intent(app, MelodyAliveService.class);
        Messenger service = new Messenger(Robolectric.buildService(MelodyAliveService.class, bind).create().get().onBind(bind));
        List<Message> replies = new CopyOnWriteArrayList<>();
        Message request = Message.obtain(null, 20001);
        request.replyTo = new Messenger(new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg))));
        ScanDeviceInfo info = new ScanDeviceInfo();
        info.setAddress("AA:BB:CC:DD:EE:01");
        info.setProductId(0x0100AB);
        info.setRssi(-50);
        Bundle data = new Bundle();
        data.putString("arg1", JsonUtils.toJsonString(info));
        request.setData(data);
        service.send(request);

        assertTrue("no reply", await(() -> !replies.isEmpty()));
        assertEquals(20001, replies.get(0).what);
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertNotNull("no discovery popup", popup);
        assertEquals(DiscoveryDialogActivity.class.getName(), popup.getComponent().getClassName());
        assertEquals("AA:BB:CC:DD:EE:01", popup.getStringExtra("device_mac_info"));
        assertEquals("-50", popup.getStringExtra("route_value"));
    }
}
