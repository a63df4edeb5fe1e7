package com.oplus.melody.diagnosis.manual;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.async.MelodyThreads;
import app.diagnosis.DiagnosisRepository;
import app.model.MelodyModelManager;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.diagnosis.api.EarDiagnosisService;
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil;
import com.oplus.postmanservice.diagnosisengine.IDetectCallback;
import com.oplus.postmanservice.diagnosisengine.IDetectInterface;

import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The manual checks' one setup for their tests: the earphone connected, the diagnosis engine bound to EarDiagnosisService
 * asking for a check, the screens that the app starts opened and the reports the bound app gets kept.
 */
final class ManualChecks {
    /** The reports the bound app got, by their diagnosis ids ("[2006]"). */
    final Map<String, String> results = new ConcurrentHashMap<>();
    /** The screens the app started, oldest first. */
    final List<Activity> screens = new ArrayList<>();
    private final List<ActivityController<? extends Activity>> opened = new ArrayList<>();

    /**
     * Runs the app and its btsdk service (30 s at most) until the condition holds: the screens it starts are opened,
     * and the notice that asks to put the earbuds in the box is answered as the user does.
     */
    void runUntil(Application app, BooleanSupplier condition) throws Exception {
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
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

    /** The earphone connected and the diagnosis engine bound to the service, asking for a check (e.g. 2006 the box light). */
    EarphoneStandIn check(Application app, int boxBattery, String check) throws Exception {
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

    /** The newest screen. */
    Activity top() {
        return screens.get(screens.size() - 1);
    }

    /** The newest screen, which the app finished, closes as on a phone: paused, stopped and destroyed. */
    void closeTop() {
        opened.remove(opened.size() - 1).pause().stop().destroy();
    }

    /** A field of the check's page (the fragment of the newest screen), or null while that page isn't shown. */
    Object page(Class<?> type, String name) {
        Fragment page = screens.isEmpty() || !(top() instanceof FragmentActivity) ? null
                : ((FragmentActivity) top()).getSupportFragmentManager().findFragmentByTag(BaseManualActivity.FRAGMENT_TAG);
        if (!type.isInstance(page)) {
            return null;
        }
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(page);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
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

    /** The view that shows the text on one of the screens, or null. */
    View shown(String text) {
        for (Activity screen : screens) {
            View found = find(screen.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The screens close as on a phone: destroyed, newest first (the manual check's stack of screens empties); the
     * earphone goes, Koin stops, and the next test's app starts as a new process: its model manager follows that app's
     * activities.
     */
    void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(EarphoneSetup.ADDRESS);
        GlobalContext.INSTANCE.stopKoin();
        MelodyModelManager.sInstance = null;
    }
}
