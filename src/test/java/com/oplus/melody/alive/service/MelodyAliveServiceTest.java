/*
 * Checks that the application's own start records a request for MelodyAliveService, then runs that
 * service through create and a start command and waits for two results: loaded feature modules
 * that include DeviceCardManager, and a foreground notification with id 1001. The service's work
 * may finish on the main looper or on other threads, so each wait goes through await, which drives
 * the looper and polls. Koin is stopped after the test because every new application starts it.
 */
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
 * The background service that the application starts itself: it starts the feature modules and,
 * with Bluetooth usable, keeps the process in the foreground; its messenger hands the other
 * processes' requests to the repositories.
 */
@RunWith(RobolectricTestRunner.class)
public class MelodyAliveServiceTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Stopping it lets the next test's application start Koin again.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Returns true at the first check that holds and false after 200 rounds, which is about 5
     * seconds of 25 ms sleeps.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Runs whatever is queued on the main looper, which the test thread must drive itself
            // under Robolectric.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The pause gives work on other threads time to move on before the next check.
            Thread.sleep(25);
        }
        return false;
    }

    @Test
    public void startedServiceRunsFeaturesInForeground() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With both permissions granted, Bluetooth counts as usable, and that is what keeps the
        // service in the foreground.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

        // The application's start asked for its background service (Robolectric only records it).
        Intent start = shadowOf(app).getNextStartedService();
        assertNotNull("the application started no service", start);
        assertEquals(MelodyAliveService.class.getName(), start.getComponent().getClassName());

        // startCommand(0, 1) passes flags 0 and start id 1, as the system would for a first start.
        MelodyAliveService service = Robolectric.buildService(MelodyAliveService.class, start).create().startCommand(0, 1).get();
        // loadedFeatures stays null until the feature modules are loaded, so a non-null value
        // marks the end of loading.
        assertTrue("no feature modules", await(() -> service.manager.loadedFeatures != null));
        List<String> features = service.manager.loadedFeatures.stream().map(f -> f.getClass().getName()).collect(Collectors.toList());
        assertTrue(features.toString(), features.contains(DeviceCardManager.class.getName()));
        assertTrue("not in the foreground", await(() -> shadowOf(service).getLastForegroundNotification() != null));
        // 1001 is the notification id the service hands to its foreground start.
        assertEquals(1001, shadowOf(service).getLastForegroundNotificationId());
    }
}
