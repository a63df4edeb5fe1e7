package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioLinkTest;
import com.oplus.melody.ui.widget.MelodyDetailModelView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The app as a user starts it with the earphone connected: the detail page shows the earphone's picture, name, its
 * connection, its three battery levels and the rows its whitelist entry and capabilities enable; the earphone
 * disconnects, and the page shows it not connected; it reconnects, and the page shows it connected again.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedDetailPageTest {
    /** The server runs before the app starts, as the app's setting points at it. */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    public static List<String> texts(View view, List<String> texts) {
        if (view.isShown() && view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view.isShown() && view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
        return texts;
    }

    /**
     * Lets the app's main and worker threads run, the btsdk service taking each request the app sends it, until the
     * page shows what the condition asks (30 s at most); the page's texts.
     */
    public static List<String> await(Activity page, Predicate<List<String>> condition) throws InterruptedException {
        List<String> texts = texts(page.getWindow().getDecorView(), new ArrayList<>());
        // 30 s of the clock (300 rounds took from 15 s up, as long as a round takes).
        for (long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30); !condition.test(texts) && System.nanoTime() < end; ) {
            // The pool's tasks run on its threads (awaitQuiescence would run them here, on the main thread).
            for (int i = 0; i < 50 && !ForkJoinPool.commonPool().isQuiescent(); i++) Thread.sleep(1);
            HeadsetLinkTest.deliverServiceRequests(RuntimeEnvironment.getApplication());
            EarphoneSetup.idle();
            texts = texts(page.getWindow().getDecorView(), new ArrayList<>());
        }
        return texts;
    }

    /** The app started with its services bound, the earphone connected, and the detail page opened from the launcher. */
    public static Activity openConnected(Application app) throws Exception {
        return openConnected(app, EarphoneSetup.NAME);
    }

    /** The same with the earphone of the whitelisted product of that name. */
    public static Activity openConnected(Application app, String name) throws Exception {
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        earphone = EarphoneSetup.connected(app, name);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return Robolectric.buildActivity(DetailMainActivity.class, launch).setup().get();
    }

    /** The earphone goes away: the system reports its A2DP and its link down. */
    public static void goesAway(Application app) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /**
     * It comes back: the system reports its A2DP connected again and the app opens a new link (a new socket: the app
     * closed the first).
     */
    public static void comesBack(Application app) throws java.io.IOException {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS);
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        EarphoneStandIn again = new EarphoneStandIn(device);
        again.start();
        EarphoneSetup.connectA2dp(app, device);
    }

    /** The earphone that openConnected connected. */
    public static EarphoneStandIn earphone;

    @Test
    public void connectedEarphoneShowsNameBatteryAndRowsThenNotConnectedThenBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The user opens the app from the launcher: the detail page of the connected earphone.
        Activity page = openConnected(app);
        List<String> texts = await(page, t -> t.contains("Connected") && t.contains("80 / 65 / 40") && t.contains("Equalizer"));
        assertTrue(texts.toString(), texts.contains("Buds Link"));
        assertTrue(texts.toString(), texts.contains("Connected"));
        // Left, right and the box, as the earphone answered them.
        assertTrue(texts.toString(), texts.contains("80 / 65 / 40"));
        // The noise control card and the rows of the whitelist's functions.
        assertTrue(texts.toString(), texts.contains("Noise control"));
        assertTrue(texts.toString(), texts.contains("Equalizer"));
        assertTrue(texts.toString(), texts.contains("Find earphones"));
        // At the top, the earphone's picture: the server's detail package of its product (a blue ellipse).
        ImageView picture = ((MelodyDetailModelView) page.findViewById(R.id.epos_model_view)).coverView;
        await(page, t -> picture.getDrawable() != null);
        assertTrue(picture.isShown() && ((BitmapDrawable) picture.getDrawable()).getBitmap().getPixel(100, 60) == 0xFF1E88E5);
        // A mode tapped on the noise control card goes to the earphone (noise cancellation: its index 4) and is drawn chosen.
        StartProgram.tapTarget(page, "Noise cancellation").performClick();
        await(page, t -> earphone.noiseMode == 4 && SpatialAudioLinkTest.drawnSelected(page, "Noise cancellation"));
        assertTrue(earphone.noiseMode == 4 && SpatialAudioLinkTest.drawnSelected(page, "Noise cancellation"));
        assertTrue(!SpatialAudioLinkTest.drawnSelected(page, "Off"));

        goesAway(app);
        texts = await(page, t -> t.contains("Not connected"));
        assertTrue(texts.toString(), texts.contains("Not connected"));

        comesBack(app);
        texts = await(page, t -> t.contains("Connected") && t.contains("80 / 65 / 40"));
        assertTrue(texts.toString(), texts.contains("Connected"));
        assertTrue(texts.toString(), texts.contains("80 / 65 / 40"));
    }
}
