package com.oplus.melody;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Bundle;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import location.LocationRecordManager;
import org.robolectric.shadows.ShadowSystemProperties;
import java.util.Collections;
import java.util.Locale;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * Starts the program as a user does: Robolectric creates MelodyApplication (robolectric.properties), then the
 * launcher activity opens, or with -Droute=PATH the screen that the app's router opens for PATH. Prints the
 * screen's visible texts and saves target/screens/NAME.png. Run: mvn -B test -Dtest=StartProgram [-Droute=/ui/sound[,/app/statement]]
 * [-Dstatement=accepted] [-Dpermission=granted] [-Dearphone=NAME] [-Dworn] [-Dtap=TEXT[,TEXT...]] (README, "Starting the program").
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// A phone's screen, as the tests give it: a panel holds its rows, a page's lower rows are on it.
@org.robolectric.annotation.Config(qualifiers = "w411dp-h891dp")
public class StartProgram {
    /** The resource server stand-in runs before the app starts: the app's setting points at it (README). */
    @BeforeClass
    public static void startServer() {
        // -Dregion=CN: a phone of that region (persist.sys.oplus.region) from before the app starts.
        if (!System.getProperty("region", "").isEmpty()) {
            org.robolectric.shadows.ShadowSystemProperties.override("persist.sys.oplus.region", System.getProperty("region"));
        }
        ResourceServerStandIn.start();
    }

    @Test
    public void start() throws Exception {
        // -Dstatement=accepted: the user has accepted the statement before (the app's own preference), so a screen
        // that asks for it first opens at once.
        if ("accepted".equals(System.getProperty("statement"))) {
            MelodyPreferences2.acceptStatement();
        }
        // Several routes may be given at once, separated by commas; each is opened in turn.
        List<String> failed = new ArrayList<>();
        // The phone's shared storage is there (the collected logs go to Download/earbuds).
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        bindSessionService(RuntimeEnvironment.getApplication());
        bindAliveService(RuntimeEnvironment.getApplication());
        withoutDeviceService(RuntimeEnvironment.getApplication());
        // -Dai=authorized: the phone's AI unit service has the call summary authorized (stubs/aiunit/AiUnitStandIn).
        if ("authorized".equals(System.getProperty("ai"))) {
            stubs.aiunit.AiUnitStandIn.install(RuntimeEnvironment.getApplication(), stubs.aiunit.AiUnitStandIn.CALL_SUMMARY);
        }
        // -Dearphone=NAME: the earphone stand-in of that (whitelisted) name is bonded and connected (EarphoneSetup).
        String earphone = System.getProperty("earphone", "");
        // -Dlocation=LAT,LON,ADDRESS,COUNTRY: a phone of the domestic region whose location is on; when the earphone
        // connects, the phone's fix is there and the platform's geocoder names its address and country.
        String[] location = System.getProperty("location", "").isEmpty() ? null : System.getProperty("location").split(",");
        LocationManager locationManager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        if (location != null) {
            ShadowSystemProperties.override("persist.sys.oplus.region", "CN");
            shadowOf(locationManager).setLocationEnabled(true);
            shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        }
        if (!earphone.isEmpty()) {
            stubs.earphone.EarphoneStandIn standIn = EarphoneSetup.connected(RuntimeEnvironment.getApplication(), earphone);
            // -Dworn[=1,2]: the user wears the earphone (both earbuds; or those named, 1 left, 2 right), as it reports.
            String worn = System.getProperty("worn");
            if (worn != null) {
                for (String earbud : worn.isEmpty() || "true".equals(worn) ? new String[]{"1", "2"} : worn.split(",")) {
                    standIn.inEar.add(Integer.valueOf(earbud.trim()));
                }
                standIn.reportEarStatus();
            }
        }
        for (int i = 0; location != null && i < 300 && LocationRecordManager.instance == null; i++) {
            EarphoneSetup.idle();
        }
        if (location != null && LocationRecordManager.instance != null) {
            Address place = new Address(Locale.getDefault());
            place.setAddressLine(0, location[2]);
            place.setCountryName(location[3]);
            shadowOf(LocationRecordManager.instance.geocoder).setFromLocation(Collections.singletonList(place));
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(Double.parseDouble(location[0]));
            fix.setLongitude(Double.parseDouble(location[1]));
            fix.setTime(System.currentTimeMillis());
            shadowOf(locationManager).simulateLocation(fix);
            EarphoneSetup.idle();
        }
        // -Dcall=METHOD[,METHOD...]: the device-card host calls the app's provider; its answer and the notifications
        // that the app then shows are printed.
        for (String method : System.getProperty("call", "").isEmpty() ? new String[0] : System.getProperty("call").split(",")) {
            String authority = "com.oplus.melody.devicecard.MyDeviceProvider";
            // The host calls a moment later: what the app does in the background after the start has run.
            for (int i = 0; i < 40; i++) {
                EarphoneSetup.idle();
            }
            Bundle answer = RuntimeEnvironment.getApplication().getContentResolver().acquireContentProviderClient(authority)
                    .getLocalContentProvider().call(authority, method.trim(), null, null);
            for (int i = 0; i < 20; i++) {
                EarphoneSetup.idle();
            }
            System.out.println("Called " + method.trim() + ": " + (answer == null ? null : answer.get("b_value")));
            for (Notification shown : shadowOf(RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class)).getAllNotifications()) {
                System.out.println("  Notification: " + shown.extras.getCharSequence(Notification.EXTRA_TITLE) + " / "
                        + shown.extras.getCharSequence(Notification.EXTRA_TEXT));
            }
        }
        // -Dquery=URI[,ARG]: another app queries the app's provider (ARG: the earphone's address as the selection); the
        // rows it answers are printed (null: no answer).
        String[] query = System.getProperty("query", "").isEmpty() ? null : System.getProperty("query").split(",");
        if (query != null) {
            for (int i = 0; i < 40; i++) {
                EarphoneSetup.idle();
            }
            try (android.database.Cursor rows = RuntimeEnvironment.getApplication().getContentResolver().query(
                    android.net.Uri.parse(query[0]), null, "address", query.length > 1 ? new String[]{query[1]} : null, null)) {
                System.out.println("Queried " + query[0] + ": " + (rows == null ? null : android.database.DatabaseUtils.dumpCursorToString(rows)));
            }
        }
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
        } else if (!route.startsWith("/")) {
            // A screen that another app starts by its class (a deep link, the system's OneSpace panel), with the -Dextra extras.
            intent = new Intent().setClassName(app, route);
            for (String extra : System.getProperty("extra", "").split(",")) {
                if (extra.contains("=")) {
                    intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
        } else {
            // A feature screen gets the device extras that the detail page passes (there is no earphone here).
            RouteBuilder builder = RouteBuilder.create(route)
                    .putExtra("device_mac_info", System.getProperty("address", "12:34:56:78:9A:BC"))
                    .putExtra("device_name", System.getProperty("name", "Earphones"))
                    .putExtra("product_id", System.getProperty("productId", "0"))
                    .putExtra("product_color", System.getProperty("productColor", "0"));
            // -Dextra=KEY=VALUE[,KEY=VALUE...]: further text extras that the route's caller passes (e.g. route_class);
            // a VALUE of A|B|... is a list of texts (e.g. the detail page's route_value of the tutorial list).
            for (String extra : System.getProperty("extra", "").split(",")) {
                if (extra.contains("=") && extra.contains("|")) {
                    builder.intent.putStringArrayListExtra(extra.substring(0, extra.indexOf('=')),
                            new ArrayList<>(java.util.Arrays.asList(extra.substring(extra.indexOf('=') + 1).split("\\|"))));
                } else if (extra.contains("=")) {
                    builder.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
                }
            }
            builder.navigate(app);
            intent = shadowOf(app).getNextStartedActivity();
            if (intent == null) {
                throw new IllegalArgumentException("the router opens nothing for " + route);
            }
        }
        List<Activity> screens = new ArrayList<>();
        open(app, screens, intent);
        if (screens.isEmpty()) {
            throw new IllegalStateException("no screen stayed open for " + route);
        }
        // A screen that closes at once, as its code decides, shows nothing.
        if (screens.size() == 1 && screens.get(0).isFinishing()) {
            System.out.println("It closed: " + screens.get(0).getClass().getName() + " (route " + route + ")");
            return;
        }
        String name = route.isEmpty() ? screens.get(0).getClass().getSimpleName() : route.startsWith("/") ? route.substring(1).replace('/', '_') : route.substring(route.lastIndexOf('.') + 1);
        print(app, screens, name + (route.isEmpty() ? "" : " (route " + route + ")"), name);
        // -Dtap=TEXT[,TEXT...]: each text is tapped in turn on the top screen (its view, or its row or switch).
        String taps = System.getProperty("tap", "");
        int count = 0;
        for (String text : taps.isEmpty() ? new String[0] : taps.split(",")) {
            // TEXT=NEW: the field that shows TEXT is typed NEW.
            String[] typed = text.trim().split("=", 2);
            View target = tapTarget(top(screens), typed[0]);
            Runnable menuTap = target == null ? menuItemTap(top(screens).getWindow().getDecorView(), text.trim()) : null;
            if (target == null && menuTap == null) {
                throw new IllegalArgumentException("no \"" + text.trim() + "\" to tap on " + top(screens).getClass().getName());
            }
            System.out.println("Tapped: " + text.trim());
            if (menuTap != null) {
                menuTap.run();
            } else if (typed.length == 2 && target instanceof android.widget.EditText) {
                ((android.widget.EditText) target).setText(typed[1]);
            } else {
                tap(target);
            }
            open(app, screens, null);
            print(app, screens, "after tapping " + text.trim(), name + "_tap" + (++count));
            // A dialog that takes no tap (a loading notice) is waited out, as a user does: the app runs on (a minute at
            // most) and the screen is shown again once it has stayed gone a while (the app may close it and build the
            // next, as between the earbuds).
            if (loadingDialog()) {
                for (int i = 0, gone = 0; i < 150 && gone < 10; i++) {
                    settle();
                    gone = loadingDialog() ? 0 : gone + 1;
                }
                if (!loadingDialog()) {
                    open(app, screens, null);
                    print(app, screens, "after its dialog went", name + "_tap" + count + "_done");
                }
            }
        }
    }

    /** Whether the top dialog is showing with nothing in it to tap. */
    private static boolean loadingDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !takesTap(dialog.getWindow().getDecorView());
    }

    private static boolean takesTap(View view) {
        if (view.isShown() && view.isClickable()) {
            return true;
        }
        for (int i = 0; view.isShown() && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (takesTap(((ViewGroup) view).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the screen of the intent (none: the screens that the top one opens) and follows what it does: a screen it
     * opens is opened on top; a screen that finishes hands its result to the one below; with -Dpermission=granted, the
     * system's permission request is answered as a user who taps "Allow". Lets the app's threads run between steps.
     */
    private static void open(Application app, List<Activity> screens, Intent first) throws Exception {
        Intent intent = first;
        for (int i = 0; i < 40; i++) {
            settle();
            if (intent == null) {
                intent = shadowOf(app).getNextStartedActivity();
            }
            ShadowActivity.PermissionsRequest asked = screens.isEmpty() ? null : shadowOf(top(screens)).getLastRequestedPermission();
            if (asked != null && !ANSWERED.contains(asked) && "granted".equals(System.getProperty("permission"))) {
                // The user taps "Allow": the permissions are granted and the result goes to the screen that asked.
                ANSWERED.add(asked);
                shadowOf(app).grantPermissions(asked.requestedPermissions);
                int[] results = new int[asked.requestedPermissions.length];
                System.out.println("It asked the system for " + java.util.Arrays.toString(asked.requestedPermissions) + ": allowed");
                top(screens).onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
                if (intent != null && intent.getComponent() == null) {
                    intent = null;
                }
            } else if (intent != null && intent.getComponent() == null) {
                // Not a screen of the app: e.g. the system's permission request, or its chooser (for what it shares).
                Intent chosen = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("It asked the system: " + intent.getAction() + (chosen == null ? "" : " for " + chosen.getAction() + " " + chosen.getExtras().get(Intent.EXTRA_STREAM)));
                intent = null;
            } else if (intent != null) {
                Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
                System.out.println((screens.isEmpty() ? "Opened: " : "It opened: ") + screen.getName());
                screens.add(Robolectric.buildActivity(screen, intent).setup().get());
                intent = null;
            } else if (screens.size() > 1 && top(screens).isFinishing()) {
                Activity done = screens.remove(screens.size() - 1);
                System.out.println("It closed: " + done.getClass().getName());
                if (!screens.isEmpty()) {
                    shadowOf(top(screens)).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            } else if (i >= 3) {
                return;
            }
        }
    }

    /** The permission requests answered so far. */
    private static final List<ShadowActivity.PermissionsRequest> ANSWERED = new ArrayList<>();

    /** Lets the app run: its main thread and worker threads, and a moment for the link. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 3; i++) {
            // Android starts the app's btsdk service with each request the app sends it.
            com.oplus.melody.btsdk.multidevice.HeadsetLinkTest.deliverServiceRequests(RuntimeEnvironment.getApplication(), StartProgram::startZenModePlayer);
            // The pool's tasks run on its threads (awaitQuiescence would run them here, on the main thread).
            for (int q = 0; q < 200 && !java.util.concurrent.ForkJoinPool.commonPool().isQuiescent(); q++) Thread.sleep(1);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    private static Activity top(List<Activity> screens) {
        return screens.get(screens.size() - 1);
    }

    /** The top screen's (and its dialog's) texts, printed, and its picture saved as target/screens/FILE.png. */
    private static void print(Application app, List<Activity> screens, String title, String file) throws Exception {
        Activity activity = top(screens);
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getName() + " " + title);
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
        // The picture shows each view's state, not the first frame of a drawable's transition to it (a check box
        // checked by a tap would still be drawn as it was).
        root.jumpDrawablesToCurrentState();
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        drawWebPages(root, canvas);
        File out = new File("target/screens", file + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    /**
     * What a user taps for a text on the screen (or its dialog), a row's text before a toolbar's title: the shown view
     * with that text, if it takes a tap; else the switch of its row, or the row (the nearest enclosing view that takes a
     * tap, or the entry of a list). A disabled view that takes a tap is the target too: the tap does nothing there.
     */
    public static View tapTarget(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        TextView label = findText(root, text, false);
        if (label == null && (label = findText(root, text, true)) == null) {
            return null;
        }
        for (View view = label; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.isClickable() || view.getParent() instanceof android.widget.AdapterView) {
                return view;
            }
            View toggle = view instanceof ViewGroup ? findSwitch((ViewGroup) view) : null;
            if (toggle != null) {
                return toggle;
            }
        }
        return label;
    }

    /**
     * The tap on the item of that title in a bar's menu, its overflow included, as a user opens the overflow and taps
     * it (the menu performs it; a disabled item does nothing); null if no shown bar has one.
     */
    public static Runnable menuItemTap(View view, String text) {
        if (view instanceof androidx.appcompat.widget.Toolbar && view.isShown()) {
            androidx.appcompat.view.menu.MenuBuilder menu = (androidx.appcompat.view.menu.MenuBuilder) ((androidx.appcompat.widget.Toolbar) view).getMenu();
            for (androidx.appcompat.view.menu.MenuItemImpl item : menu.getVisibleItems()) {
                if (text.contentEquals(item.getTitle())) {
                    // An item shown as a view (a check box) is tapped as that view.
                    return item.getActionView() != null ? () -> tap(item.getActionView()) : () -> menu.performItemAction(item, 0);
                }
            }
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            Runnable found = menuItemTap(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A user's tap on a view (tapTarget): a disabled one does nothing, an entry of a list picks it, else its click. */
    public static void tap(View target) {
        if (!target.isEnabled()) {
            return;
        }
        if (!target.isClickable() && target.getParent() instanceof android.widget.AdapterView) {
            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) target.getParent();
            int position = list.getPositionForView(target);
            list.performItemClick(target, position, list.getItemIdAtPosition(position));
        } else {
            target.performClick();
        }
    }

    private static TextView findText(View view, String text, boolean titles) {
        if (!view.isShown() || !titles && (view instanceof androidx.appcompat.widget.Toolbar || view instanceof android.widget.Toolbar)) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text, titles);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View findSwitch(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof android.widget.CompoundButton && child.isShown() && child.isEnabled()) {
                return child;
            }
            if (child instanceof ViewGroup && !child.isClickable()) {
                View found = findSwitch((ViewGroup) child);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ServiceController<MelodyMediaSessionService> sessionService;

    /**
     * Does what Android does when the app binds its media session service (PlayerController's MediaController): the
     * service is created and the caller gets its binder. Robolectric binds no service by itself.
     */
    public static MelodyMediaSessionService bindSessionService(Application app) {
        // A process holds one media session of an id: the service that an earlier test of this JVM bound (or a failed
        // attempt that surefire runs again) is destroyed first, which releases its session.
        if (sessionService != null) {
            sessionService.destroy();
        }
        // An app keeps one data folder, Robolectric makes one a test: the FileProvider roots that an earlier test of
        // this JVM cached (the device card's capsule image) would refuse this test's files.
        try {
            java.lang.reflect.Field cache = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            synchronized (cache.get(null)) {
                ((java.util.Map<?, ?>) cache.get(null)).clear();
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent("androidx.media3.session.MediaSessionService")
                .setClassName(app.getPackageName(), MelodyMediaSessionService.class.getName());
        sessionService = Robolectric.buildService(MelodyMediaSessionService.class, intent).create();
        MelodyMediaSessionService service = sessionService.get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, MelodyMediaSessionService.class), service.onBind(intent));
        return service;
    }

    private static ServiceController<com.oplus.melody.service.ZenModeMediaPlayerService> zenModePlayer;

    /**
     * Does what Android does when the app starts its zen mode player (ZenModeRepository2's enableZenMode and
     * disableZenMode): the service is created at its first start and takes each start intent; the platform's player
     * knows the length of the scene's sound (a WAV file: its data over its byte rate). Robolectric only records the start.
     */
    public static void startZenModePlayer(Intent started) {
        if (started.getComponent() == null || !com.oplus.melody.service.ZenModeMediaPlayerService.class.getName().equals(started.getComponent().getClassName())) {
            return;
        }
        com.oplus.melody.model.net.data.ZenModeInfoDO scene = started.getParcelableExtra("arg2");
        File sound = scene == null ? null : com.oplus.melody.model.repository.zenmode.ZenModeRepository.getSceneFile(scene);
        if (sound != null && sound.length() > 44) {
            try (java.io.RandomAccessFile wav = new java.io.RandomAccessFile(sound, "r")) {
                wav.seek(28);
                int byteRate = Integer.reverseBytes(wav.readInt());
                org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(
                        org.robolectric.shadows.util.DataSource.toDataSource(RuntimeEnvironment.getApplication(), android.net.Uri.fromFile(sound)),
                        new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo((int) ((sound.length() - 44) * 1000 / byteRate), 0));
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }
        if (zenModePlayer == null) {
            zenModePlayer = Robolectric.buildService(com.oplus.melody.service.ZenModeMediaPlayerService.class, started).create();
        }
        zenModePlayer.withIntent(started).startCommand(0, 1);
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // A WebView (Robolectric's keeps the address it loaded and shows nothing): the address, and the page's text.
        if (view instanceof android.webkit.WebView) {
            System.out.println("  (web page " + shadowOf((android.webkit.WebView) view).getLastLoadedUrl() + ")");
            android.text.Spanned page = webPage((android.webkit.WebView) view);
            for (String line : page == null ? new String[0] : page.toString().split("\n")) {
                if (!line.trim().isEmpty()) {
                    System.out.println("    " + line.trim());
                }
            }
        }
        // A switch, check box or radio button: the state it shows.
        if (view instanceof android.widget.CompoundButton) {
            System.out.println("  (" + (((android.widget.CompoundButton) view).isChecked() ? "on" : "off") + ")");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** The page that a WebView loaded from the app's assets (file:///android_asset/NAME), as Android's Html reads it; null for another. */
    public static android.text.Spanned webPage(android.webkit.WebView web) {
        String url = shadowOf(web).getLastLoadedUrl();
        if (url == null || !url.startsWith("file:///android_asset/")) {
            return null;
        }
        try (java.io.InputStream in = web.getContext().getAssets().open(url.substring("file:///android_asset/".length()))) {
            return android.text.Html.fromHtml(new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), android.text.Html.FROM_HTML_MODE_LEGACY);
        } catch (java.io.IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /**
     * Robolectric's WebView draws nothing, and its frame stays empty (its provider lays it out): the picture shows the page
     * it loaded where its parent places it, at its measured size, laid out as Android's Html reads it.
     */
    private static void drawWebPages(View view, Canvas canvas) {
        android.text.Spanned page = view instanceof android.webkit.WebView && view.isShown() ? webPage((android.webkit.WebView) view) : null;
        if (page != null) {
            int[] at = new int[2];
            ((View) view.getParent()).getLocationInWindow(at);
            float dp = view.getResources().getDisplayMetrics().density;
            android.text.TextPaint paint = new android.text.TextPaint(android.graphics.Paint.ANTI_ALIAS_FLAG);
            paint.setTextSize(14 * dp);
            canvas.save();
            canvas.clipRect(at[0], at[1], at[0] + view.getMeasuredWidth(), at[1] + view.getMeasuredHeight());
            canvas.translate(at[0] + 8 * dp, at[1] + 8 * dp);
            android.text.StaticLayout.Builder.obtain(page, 0, page.length(), paint, (int) (view.getMeasuredWidth() - 16 * dp)).build().draw(canvas);
            canvas.restore();
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            drawWebPages(((ViewGroup) view).getChildAt(i), canvas);
        }
    }

    /**
     * The system's device service (its card host, com.heytap.mydevices) isn't on this machine: binding it fails, as on
     * a phone without it (Robolectric would otherwise connect it with no component).
     */
    public static void withoutDeviceService(Application app) {
        shadowOf(app).declareActionUnbindable("com.heytap.mydevices.ProviderMonitor");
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
