package com.oplus.melody.diagnosis.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.async.MelodyThreads;
import app.diagnosis.DiagnosisRepository;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.oplus.melody.alive.service.MelodyAliveService;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.postmanservice.diagnosisengine.IDetectCallback;
import com.oplus.postmanservice.diagnosisengine.IDetectInterface;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The earphone's self-check as another app (the diagnosis engine) runs it: it binds EarDiagnosisService, registers
 * its callback and asks for items; the app sends each item's diagnostic command (btsdk request 1061, 0x0F03) to the
 * connected earphone on each earbud and hands the earphone's reports back, then "DONE"; a repair (1001) opens the
 * repair page, which updates the earphone's firmware.
 */
@RunWith(RobolectricTestRunner.class)
public class EarDiagnosisServiceTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(EarphoneSetup.ADDRESS);
        GlobalContext.INSTANCE.stopKoin();
    }

    /** What the bound app has been told, by diagnosis id (or id list). */
    private final Map<String, String> results = new ConcurrentHashMap<>();

    private final IDetectCallback callback = new IDetectCallback.Stub() {
        @Override
        public void sendDeviceInfo(String info) {
            results.put("deviceInfo", String.valueOf(info));
        }

        @Override
        public void sendResult(String diagnosisId, String resultJson) {
            results.put(diagnosisId, String.valueOf(resultJson));
        }

        @Override
        public void sendRepairResult(String diagnosisId, String resultJson) {
            results.put("repair " + diagnosisId, String.valueOf(resultJson));
        }
    };

    /** The screens the app started (the repair page). */
    private final List<Activity> screens = new ArrayList<>();

    /** Runs the app and its btsdk service (30 s at most) until the condition holds; the screens it starts are opened. */
    private void runUntil(Application app, BooleanSupplier condition) throws Exception {
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            HeadsetLinkTest.deliverServiceRequests(app);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                screens.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get());
            }
        }
    }

    /** Whether a view of the view's tree shows the text. */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    /** The result of each item of a report list, by item number. */
    private static Map<String, String> itemResults(String json) {
        Map<String, String> items = new ConcurrentHashMap<>();
        JsonArray reports = JsonParser.parseString(json).getAsJsonArray();
        for (int i = 0; i < reports.size(); i++) {
            JsonObject report = reports.get(i).getAsJsonObject();
            items.put(report.get("item_no").getAsString(), report.get("diag_result").getAsString());
        }
        return items;
    }

    @Test
    public void aBoundAppRunsTheSelfCheckAndGetsTheEarphonesReports() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The app's background service runs (its start makes the firmware check that the repair page shows).
        Robolectric.buildService(MelodyAliveService.class).create();
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        // The earphone's exception record holds a fault; its serial number and messages are fine.
        earphone.diagnosisFaults.put("all_exception", Arrays.asList("1101"));

        IDetectInterface service = IDetectInterface.Stub.asInterface(
                Robolectric.buildService(EarDiagnosisService.class, new Intent()).create().get().onBind(new Intent()));
        assertNotNull(service);
        service.registerCallback(callback);
        // The service follows the app's connected earphone.
        runUntil(app, () -> DiagnosisRepository.getInstance().observeEarphone().getValue() != null);
        EarphoneSetup.idle();
        service.run(Arrays.asList("1002", "1003", "1004"));
        runUntil(app, () -> results.containsKey("[1004]"));

        assertTrue(results.toString(), results.containsKey("[1004]"));
        Map<String, String> identity = itemResults(results.get("[1002, 1003]"));
        assertEquals("0", identity.get("1002"));
        assertEquals("0", identity.get("1003"));
        String exceptions = results.get("[1004]");
        assertEquals("1", itemResults(exceptions).get("1004"));
        assertTrue(exceptions, exceptions.contains("1101"));
        // Each item went to the earphone as a diagnostic command, for the left and the right earbud.
        assertTrue(earphone.requests.contains(EarphoneStandIn.DIAGNOSTIC));

        // The repair (1001) opens the repair page, which updates the earphone to the server's newer firmware: the
        // page then reads the new version as the current one, and the bound app hears the repair's success.
        service.repair(Arrays.asList("1001"));
        String current = "Current version: 200.200.101";
        runUntil(app, () -> results.containsKey("repair 1001") && screens.stream().anyMatch(s -> shows(s.getWindow().getDecorView(), current)));
        assertTrue(screens.toString(), screens.stream().anyMatch(s -> shows(s.getWindow().getDecorView(), current)));
        assertTrue(results.toString(), String.valueOf(results.get("repair 1001")).contains("SUCCESS"));
    }
}
