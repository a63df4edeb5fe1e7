package com.oplus.melody;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.oplus.melody.alive.service.MelodyAliveService;
import com.oplus.melody.model.repository.soundplay.MelodyMediaSessionService;
import app.ai.helpers.MelodyPreferences2;
import com.oplus.melody.ui.base.RouteBuilder;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the program as a user does: Robolectric creates MelodyApplication (robolectric.properties), then the
 * launcher activity opens, or with -Droute=PATH the screen that the app's router opens for PATH. Prints the
 * screen's visible texts and saves target/screens/NAME.png. Run: mvn -B test -Dtest=StartProgram [-Droute=/ui/sound[,/app/statement]] [-Dstatement=accepted]
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {
    @Test
    public void start() throws Exception {
        // -Dstatement=accepted: the user has accepted the statement before (the app's own preference), so a screen
        // that asks for it first opens at once.
        if ("accepted".equals(System.getProperty("statement"))) {
            MelodyPreferences2.acceptStatement();
        }
        // Several routes may be given at once, separated by commas; each is opened in turn.
        List<String> failed = new ArrayList<>();
        bindSessionService(RuntimeEnvironment.getApplication());
        bindAliveService(RuntimeEnvironment.getApplication());
        // The user opens the app a moment after it starts (the app takes requests within its first 600 ms as repeats).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (String route : System.getProperty("route", "").split(",")) {
            try {
                show(route.trim());
            } catch (Throwable e) {
                failed.add(route);
                System.out.println("FAILED " + route + ": " + e);
                for (Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
                    System.out.println("  caused by " + cause);
                }
                e.printStackTrace(System.out);
            }
        }
        if (!failed.isEmpty()) {
            throw new AssertionError("not opened: " + failed);
        }
    }

    private static void show(String route) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ShadowDialog.reset();
        Intent intent;
        if (route.isEmpty()) {
            intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        } else {
            // A feature screen gets the device extras that the detail page passes (there is no earphone here).
            RouteBuilder.create(route)
                    .putExtra("device_mac_info", System.getProperty("address", "12:34:56:78:9A:BC"))
                    .putExtra("device_name", System.getProperty("name", "Earphones"))
                    .putExtra("product_id", System.getProperty("productId", "0"))
                    .putExtra("product_color", System.getProperty("productColor", "0"))
                    .navigate(app);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new IllegalArgumentException("the router opens nothing for " + route);
            }
        }
        Activity activity = null;
        Class<? extends Activity> screen = null;
        // A screen that opens another at once (the statement, a permission request) is followed: the top one shows.
        for (int i = 0; i < 5 && intent != null; i++) {
            if (intent.getComponent() == null) {
                // Not a screen of the app: e.g. the system's permission request.
                System.out.println("It asked the system: " + intent.getAction());
                break;
            }
            screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            System.out.println((i == 0 ? "Opened: " : "It opened: ") + screen.getName());
            activity = Robolectric.buildActivity(screen, intent).setup().get();
            // Runs what the screen posts for just after it shows (e.g. the detail page's permission request).
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            intent = shadowOf(app).getNextStartedActivity();
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getName() + (route.isEmpty() ? "" : " (route " + route + ")"));
        printTexts(root);
        // A dialog that the screen shows is on top: its texts follow, and the picture is the dialog's.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            root = dialog.getWindow().getDecorView();
            System.out.println("Dialog:");
            printTexts(root);
        }
        int width = app.getResources().getDisplayMetrics().widthPixels;
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(app.getResources().getDisplayMetrics().heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/screens", (route.isEmpty() ? screen.getSimpleName() : route.substring(1).replace('/', '_')) + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * Does what Android does when the app binds its media session service (PlayerController's MediaController): the
     * service is created and the caller gets its binder. Robolectric binds no service by itself.
     */
    public static MelodyMediaSessionService bindSessionService(Application app) {
        Intent intent = new Intent("androidx.media3.session.MediaSessionService")
                .setClassName(app.getPackageName(), MelodyMediaSessionService.class.getName());
        MelodyMediaSessionService service = Robolectric.buildService(MelodyMediaSessionService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MelodyMediaSessionService.class), service.onBind(intent));
        return service;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /**
     * Does what Android does when a screen binds the app's alive service (MessengerClientHelper, the client of the
     * app's other process): the service is created and the caller gets its messenger. Robolectric hands on no binder.
     */
    public static void bindAliveService(Application app) {
        Intent intent = new Intent().setClassName(app, MelodyAliveService.class.getName());
        MelodyAliveService service = Robolectric.buildService(MelodyAliveService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MelodyAliveService.class), service.onBind(intent));
    }
}
