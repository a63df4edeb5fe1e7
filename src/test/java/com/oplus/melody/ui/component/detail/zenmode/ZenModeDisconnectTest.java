package com.oplus.melody.ui.component.detail.zenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.async.MelodyThreads;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.service.ZenModeMediaPlayerService;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The earphone's disconnect resets its zen mode: no scene is in use for it and the phone stops
 * playing; its reconnect with zen mode on queries it again and the scene is in use again. (Its own class: the app's singletons keep one linked earphone a JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class ZenModeDisconnectTest {
    /**
     * Set by the test before its first await, which reads it to pull the services the app started.
     */
    private Application app;
    /**
     * The one ZenModeMediaPlayerService instance, built on the first start intent for it and then
     * reused, so each later command reaches the same service and the test can read its current
     * player; it stays null until the app starts that service.
     */
    private ZenModeMediaPlayerService player;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Clears the system property that points the server at a data folder, so a value set in
        // this JVM does not carry into the next test.
        System.clearProperty(ResourceServerStandIn.DATA_SETTING);
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app's posted work; the services the app starts get their intents as Android hands them on. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at least 600 rounds and at least 30 s of wall time, whichever ends later, and stops
        // as soon as the condition holds; a condition that already holds returns without any
        // pumping.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Robolectric records startService calls without running them, so each round drains
            // the queue and delivers every intent itself; without this the services never see the
            // app's requests.
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                // An intent with no component maps to the empty name, matches neither service and
                // is dropped.
                String service = started.getComponent() == null ? "" : started.getComponent().getClassName();
                if (service.equals(ZenModeMediaPlayerService.class.getName())) {
                    if (player == null) {
                        // Created only once; later intents skip create and go straight to
                        // onStartCommand on the kept instance.
                        player = Robolectric.buildService(ZenModeMediaPlayerService.class, started).create().get();
                    }
                    player.onStartCommand(started, 0, 1);
                } else if (service.equals(BluetoothService.class.getName())) {
                    // Each btsdk request gets a fresh service instance that is created and started
                    // with that intent.
                    Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
                }
            }
            // The main looper is idled again after the worker looper, so tasks the worker posts
            // back to the main thread run in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first laid-out row whose title text equals the given title, or null when no
     * child has it.
     */
    private static View row(ZenModeSceneFragment fragment, String title) {
        RecyclerView list = fragment.requireView().findViewById(R.id.melody_ui_content_recycler_view);
        // RecyclerView creates its children only during layout, so this fixed 1080 by 2400 measure
        // and layout is what fills the child list searched below.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (title.equals(((TextView) child.findViewById(R.id.title)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    /**
     * Returns false for a missing row rather than throwing; the row must hold a view with that id.
     */
    private static boolean shows(View row, int id) {
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap, a while after the one before (the list drops taps that come too fast). */
    private static void tap(View view) {
        // Advances the main looper's clock by one second, running the tasks due in it, so each tap
        // comes a full second after the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Looks the scene up by name in the adapter's items and returns the first match, or null.
     */
    private static ZenModeInfoDO scene(ZenModeSceneFragment fragment, String title) {
        for (ZenModeInfoDO info : fragment.adapter.getItems3()) {
            if (title.equals(info.getName())) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void disconnectResetsTheSceneInUse() throws Exception {
        ResourceServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        ZenModeRepository repository = ZenModeRepository.getInstance();
        EarphoneStandIn earphone = ZenModeLinkTest.linkedEarphone(app, false);
        // Observers that do nothing keep both LiveData observed for the whole test, as an open
        // screen would.
        repository.getZenModeInfo(ZenModeSceneTest.ADDRESS).observeForever(info -> { });
        repository.getPlayStateLiveData(ZenModeSceneTest.ADDRESS).observeForever(state -> { });
        // Both get calls block, so the scene is in the list and its file is on disk before
        // playback is set up.
        ZenModeInfoDO rain = repository.fetchZenModeList(0, "0A1B2C").get().get(0);
        repository.download(rain, ZenModeRepository.SCENE_FOLDER, null).get();
        // ShadowMediaPlayer plays only data sources it has media info for; this registers the
        // scene file as 60000 ms long with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(ZenModeRepository.getSceneFile(rain))), new ShadowMediaPlayer.MediaInfo(60000, 0));
        repository.enableZenMode(ZenModeSceneTest.ADDRESS, rain, "test");
        await(() -> Integer.valueOf(1).equals(earphone.featureSwitches.get(15)) && player != null && player.getCurrentPlayer().get() != null
                && EarphoneRepository2.getInstance().getEarphone(ZenModeSceneTest.ADDRESS).getZenModeSwitchStatus() == 1);
        // The switch's report asks for the scene in use on the common pool: its answer lands before the earphone goes.
        await(() -> rain.equals(repository.getZenModeInfo(ZenModeSceneTest.ADDRESS).getValue())
                && repository.getPlayStateLiveData(ZenModeSceneTest.ADDRESS).getValue() != null
                && java.util.concurrent.ForkJoinPool.commonPool().isQuiescent());
        // The scene and play state are in place before the disconnect, so the nulls asserted after
        // it come from the disconnect.
        assertEquals(rain, repository.getZenModeInfo(ZenModeSceneTest.ADDRESS).getValue());
        assertNotNull(repository.getPlayStateLiveData(ZenModeSceneTest.ADDRESS).getValue());

        // The earphone goes: no scene is in use for it and the phone stops playing.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ZenModeSceneTest.ADDRESS);
        // Mirrors the A2DP state change the Bluetooth stack broadcasts, from connected to
        // disconnected.
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        // Waits for both the repository's scene and the service's player to be cleared.
        await(() -> repository.getZenModeInfo(ZenModeSceneTest.ADDRESS).getValue() == null && player.getCurrentPlayer().get() == null);
        assertNull(repository.getZenModeInfo(ZenModeSceneTest.ADDRESS).getValue());
        assertNull(repository.getPlayStateLiveData(ZenModeSceneTest.ADDRESS).getValue());
        assertNull(player.getCurrentPlayer().get());

        // It comes back with zen mode on (a new link, a new socket): the app asks it again and its scene is in use again.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        ReflectionHelpers.setStaticField(ShadowBluetoothDevice.class, "bluetoothSocket", null);
        EarphoneStandIn again = new EarphoneStandIn(device);
        again.commands.addAll(earphone.commands);
        again.featureSwitches.put(15, 1);
        again.start();
        EarphoneSetup.connectA2dp(app, device);
        // Only a fresh feature switch query can bring the scene back, so the test waits for the
        // request and the scene together.
        await(() -> again.requests.contains(EarphoneStandIn.FEATURE_SWITCH) && rain.equals(repository.getZenModeInfo(ZenModeSceneTest.ADDRESS).getValue()));
        assertTrue(again.requests.toString(), again.requests.contains(EarphoneStandIn.FEATURE_SWITCH));
        assertEquals(rain, repository.getZenModeInfo(ZenModeSceneTest.ADDRESS).getValue());
    }

    /**
     * Fails with the path when the file is missing or not a regular file, then compares its bytes;
     * the JUnit method is written out in full because inside this class the simple name refers
     * only to this method.
     */
    private static void assertArrayEquals(byte[] expected, File file) throws Exception {
        assertTrue(file.toString(), file.isFile());
        org.junit.Assert.assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }
}
