package com.oplus.melody.diagnosis.manual;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.async.MelodyThreads;
import app.model.MelodyModelManager;
import app.diagnosis.DiagnosisRepository;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.diagnosis.api.EarDiagnosisService;
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil;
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
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * Manual checks with the earphone, as the diagnosis engine asks for them through EarDiagnosisService: the box light
 * check (2006) opens the manual check page, which sends the box light command (0x0F03) to the earphone; a box that
 * lights opens the light page, where the user confirms and the check's result goes back to the bound app; a box that
 * doesn't light shows the check failed. The box button check (2007) opens the button page once the earphone has turned
 * the check on; the button pressed, the earphone reports it and the page shows the check passed. The cover check (2005),
 * started on the manual check page, follows the cover as the earphone reports it: closed, then opened, it passes.
 * One connected earphone a class (a JVM): this class holds the light check, and ManualBoxLightFailedTest,
 * ManualBoxButtonCheckTest and ManualBoxCoverCheckTest use its screens and runs for the others.
 */
@RunWith(RobolectricTestRunner.class)
public class ManualCheckTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        // The screens close as on a phone: destroyed, newest first (the manual check's stack of screens empties).
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(EarphoneSetup.ADDRESS);
        GlobalContext.INSTANCE.stopKoin();
        // The next test's app starts as a new process: its model manager follows that app's activities.
        MelodyModelManager.sInstance = null;
    }

    final Map<String, String> results = new ConcurrentHashMap<>();
    final List<Activity> screens = new ArrayList<>();
    final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Runs the app and its btsdk service (30 s at most) until the condition holds: the screens it starts are opened,
     * and the notice that asks to put the earbuds in the box is answered as the user does.
     */
    void runUntil(Application app, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // The page's steps wait a moment on the main thread: its clock goes on as time passes.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            HeadsetLinkTest.deliverServiceRequests(app);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(app).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                opened.add(Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup());
                screens.add(opened.get(opened.size() - 1).get());
            }
            if (DiagnosisDialogUtil.INSTANCE.getPassDialog() != null) {
                DiagnosisDialogUtil.INSTANCE.getPassDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
    }

    /** The earphone connected and the diagnosis engine bound to the service, asking for a box check (2006 light, 2007 button). */
    EarphoneStandIn boxCheck(Application app, int boxBattery, String check) throws Exception {
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        earphone.batteryLevels.put(3, boxBattery);
        IDetectInterface service = IDetectInterface.Stub.asInterface(
                Robolectric.buildService(EarDiagnosisService.class, new Intent()).create().get().onBind(new Intent()));
        service.registerCallback(new IDetectCallback.Stub() {
            @Override
            public void sendDeviceInfo(String info) {
            }

            @Override
            public void sendResult(String diagnosisId, String resultJson) {
                results.put(diagnosisId, String.valueOf(resultJson));
            }

            @Override
            public void sendRepairResult(String diagnosisId, String resultJson) {
            }
        });
        runUntil(app, () -> DiagnosisRepository.getInstance().observeEarphone().getValue() != null);
        EarphoneSetup.idle();
        service.run(Collections.singletonList(check));
        return earphone;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    View shown(String text) {
        for (Activity screen : screens) {
            View found = find(screen.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void theBoxLightsAndTheConfirmedCheckPasses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        boxCheck(app, 40, "2006");
        // The box lit: the light page asks the user, who saw it.
        String confirm = app.getString(R.string.melody_ui_diagnosis_check_box_light_guide_title);
        runUntil(app, () -> shown(confirm) != null);
        View yes = screens.get(screens.size() - 1).findViewById(R.id.btn_positive);
        assertNotNull(yes);
        yes.performClick();
        String passed = app.getString(R.string.manuel_check_pass);
        runUntil(app, () -> results.containsKey("[2006]") && shown(passed) != null);
        assertNotNull(shown(passed));
        // The bound app gets the check's report: no error.
        assertTrue(results.toString(), results.get("[2006]").contains("\"item_no\":\"2006\""));
        assertTrue(results.toString(), results.get("[2006]").contains("\"errors\":[]"));
    }
}
