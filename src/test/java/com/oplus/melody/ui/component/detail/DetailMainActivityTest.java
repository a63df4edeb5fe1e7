/*
 * Three Robolectric tests cover an earphone that is not connected. The first follows the
 * "/ui/detail" route into DetailMainActivity, which asks PermissionRqActivity for the Bluetooth
 * permission; once the page gets the result, it shows the device's fragment. The second recreates
 * a page that already holds its fragment and checks that the fragment survives under the same tag.
 * The third drives PermissionRqActivity alone, with location denied. shownTexts and collect read
 * the visible texts, and the first test polls them.
 */
package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ai.helpers.MelodyPreferences2;
import com.oplus.melody.R;
import com.oplus.melody.app.statement.PermissionRqActivity;
import com.oplus.melody.ui.base.RouteBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import stubs.earphone.EarphoneSetup;

/**
 * The detail page opened for an earphone that is not connected: a user who accepted the statement; the page asks for the
 * Bluetooth permission first.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailMainActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Stopping Koin here lets the next test's new application start Koin again.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void asksForBluetoothThenShowsTheDeviceNameAndItsSettingsList() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MelodyPreferences2.acceptStatement();
        // Notifications and location are granted but Bluetooth is not, so Bluetooth is the only
        // missing permission and the sole entry that key_permissions is later expected to hold.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        // A phone has been up for a while: the app takes a request within 600 ms of the last one (at 0) as a repeat.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // Navigating only records a started activity, and the next line takes it back as the
        // intent that builds the page.
        RouteBuilder.create("/ui/detail")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "My Buds")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DetailMainActivity activity = Robolectric.buildActivity(DetailMainActivity.class, intent).setup().get();
        // Posted main-thread work runs first, so the permission request has been started by the
        // time it is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);

        // Without the Bluetooth permission the page opens the permission screen (/app/permission) for its result.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("the detail page asked for no permission", request);
        assertEquals(PermissionRqActivity.class.getName(), request.intent.getComponent().getClassName());
        // The page asks for the permission screen's result under request code 1002, and the test
        // pins that value.
        assertEquals(1002, request.requestCode);
        Bundle value = request.intent.getParcelableExtra("route_value");
        assertEquals(Arrays.asList("type_bluetooth"), value.getStringArrayList("key_permissions"));
        // The fragment tag is "DetailMainFragment" followed by the address. It is absent here
        // because the page opens nothing before the permission result comes back.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("DetailMainFragment12:34:56:78:9A:BC"));
        // The permission screen asks the system for the Bluetooth permissions.
        PermissionRqActivity permission = Robolectric.buildActivity(PermissionRqActivity.class, request.intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        assertNotNull("the permission screen asked the system for nothing", asked);
        // containsAll lets the screen ask for more than these two.
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)));

        // Granted, the page goes on: it finds the device on a worker thread, then opens its fragment on the main thread.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // The request's own intent and RESULT_OK, with no data, are handed back to the page's
        // result callback.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
        // This polls for up to 30 s of wall clock. Each round sleeps 50 ms so worker threads can
        // find the device, then idles the main looper for 200 ms so the posted fragment work runs.
        // It stops once "Device" is shown.
        for (long end = System.currentTimeMillis() + 30_000; System.currentTimeMillis() < end
                && !shownTexts(activity).contains("Device"); ) {
            // The pool's tasks run on its threads (awaitQuiescence would run them here, on the main thread).
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }

        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DetailMainFragment12:34:56:78:9A:BC"));
        // In this layout that id is a TextView, and it shows the device_name extra given to the
        // route.
        TextView name = activity.findViewById(R.id.melody_ui_battery_layout);
        assertTrue(name.isShown());
        assertEquals("My Buds", name.getText().toString());
        List<String> texts = shownTexts(activity);
        assertTrue(texts.toString(), texts.contains("Device"));
    }

    @Test
    public void aRecreatedPageKeepsItsDeviceFragment() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MelodyPreferences2.acceptStatement();
        // All four permissions are granted, so the page needs no permission screen and can go
        // straight to its fragment.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RouteBuilder.create("/ui/detail")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "My Buds")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        ActivityController<DetailMainActivity> controller =
                Robolectric.buildActivity(DetailMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        String tag = "DetailMainFragment12:34:56:78:9A:BC";
        // This waits, within EarphoneSetup.await's limit, until the fragment is attached under the
        // address tag.
        EarphoneSetup.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        assertNotNull(controller.get().getSupportFragmentManager().findFragmentByTag(tag));

        // Recreated, the page finds its restored fragment by the tag and opens it again.
        controller.recreate();
        EarphoneSetup.await(() -> controller.get().getSupportFragmentManager().findFragmentByTag(tag) != null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertFalse(controller.get().isFinishing());
        assertTrue(controller.get().getSupportFragmentManager().findFragmentByTag(tag).isAdded());
    }

    @Test
    public void aDeniedLocationWithBluetoothHeldOpensNoSettingsPage() {
        Application app = RuntimeEnvironment.getApplication();
        // With Bluetooth already held, the screen asks only for location: fine and coarse, in that
        // order.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        Intent intent = new Intent(app, PermissionRqActivity.class)
                .putStringArrayListExtra("key_permissions", new ArrayList<>(Arrays.asList("type_bluetooth", "type_location")));
        PermissionRqActivity permission = Robolectric.buildActivity(PermissionRqActivity.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(permission).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));

        // The user denies the location: the screen finishes without the Bluetooth settings page.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        permission.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Work the screen posted on the main looper runs before its finishing and result code are
        // checked.
        ShadowLooper.idleMainLooper();
        assertTrue(permission.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(permission).getResultCode());
        // Every activity started so far is drained, and none may be the application details
        // settings page.
        for (Intent next = shadowOf(app).getNextStartedActivity(); next != null; next = shadowOf(app).getNextStartedActivity()) {
            assertFalse(next.toString(), android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(next.getAction()));
        }
    }

    /**
     * Only visible texts are collected, in tree order, starting from the window's decor view.
     */
    private static List<String> shownTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's subtree is skipped whole, since isShown is false for every descendant of
        // a hidden view.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
