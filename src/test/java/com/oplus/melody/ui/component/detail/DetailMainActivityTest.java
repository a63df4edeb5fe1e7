package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ai.helpers.MelodyPreferences2;
import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The detail page opened for an earphone that is not connected: a user who accepted the statement and the permissions. */
@RunWith(RobolectricTestRunner.class)
public class DetailMainActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void showsTheDeviceNameAndItsSettingsList() {
        Application app = RuntimeEnvironment.getApplication();
        MelodyPreferences2.acceptStatement();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.ACCESS_FINE_LOCATION);
        RouteBuilder.create("/ui/detail")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "My Buds")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        DetailMainActivity activity = Robolectric.buildActivity(DetailMainActivity.class, intent).setup().get();
        // The page finds the device on a worker thread, then opens its fragment on the main thread.
        for (int i = 0; i < 5; i++) {
            ForkJoinPool.commonPool().awaitQuiescence(1, TimeUnit.SECONDS);
            ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        }

        assertFalse(activity.isFinishing());
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("DetailMainFragment12:34:56:78:9A:BC"));
        TextView name = activity.findViewById(R.id.melody_ui_battery_layout);
        assertTrue(name.isShown());
        assertEquals("My Buds", name.getText().toString());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        assertTrue(texts.toString(), texts.contains("Device"));
    }

    private static void collect(View view, List<String> texts) {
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
