/*
 * Drives the scene page as a user would, and checks what follows. A first tap downloads "Rain"
 * from the resource server, and the test checks the stored bytes and the request. A second tap
 * plays the scene and sets the earphone's switch 15 to 1, and a tap on the play sign stops the
 * player and sets the switch to 0. The helpers lay out the RecyclerView to find rows by title and
 * space out taps, and await pumps loopers and delivers started-service intents. A separate test
 * runs CallbackBroadcaster against DownloadEntryFunction on two threads, to check that a listener
 * joining during a progress report only hears the later states.
 */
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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * A scene of the server's list downloaded (checked against its SHA-256) and put in use on the linked
 * earphone: the phone plays its sound and the earphone's zen mode goes on, and off when it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenModeScenePlayTest {
    /**
     * Read by await, so it must be assigned before the first await call.
     */
    private Application app;
    /**
     * Built by await from the first player intent and reused for every later one.
     */
    private ZenModeMediaPlayerService player;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Clears the server's data-setting system property so that a value set during a test does
        // not reach the next one.
        System.clearProperty(ResourceServerStandIn.DATA_SETTING);
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app's posted work; the services the app starts get their intents as Android hands them on. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Runs until both 300 rounds and 30 seconds have passed, unless the condition holds first.
        // Unlike a failing assertion, it returns quietly on timeout, so the assertions after each
        // call report the failure.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                String service = started.getComponent() == null ? "" : started.getComponent().getClassName();
                if (service.equals(ZenModeMediaPlayerService.class.getName())) {
                    if (player == null) {
                        player = Robolectric.buildService(ZenModeMediaPlayerService.class, started).create().get();
                    }
                    player.onStartCommand(started, 0, 1);
                } else if (service.equals(BluetoothService.class.getName())) {
                    Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Measures and lays out the list at 1080×2400 so that RecyclerView binds and attaches its
     * rows. It returns the first attached row whose title matches, or null when none does.
     */
    private static View row(ZenModeSceneFragment fragment, String title) {
        RecyclerView list = fragment.requireView().findViewById(R.id.melody_ui_content_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // The cast and lookup assume that every attached child has an R.id.title TextView.
            if (title.equals(((TextView) child.findViewById(R.id.title)).getText().toString())) {
                return child;
            }
        }
        return null;
    }

    private static boolean shows(View row, int id) {
        // Returns false for a null row, so await conditions can poll it before the row exists.
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap, a while after the one before (the list drops taps that come too fast). */
    private static void tap(View view) {
        // Moves the main looper's clock one second forward first, so consecutive taps are never
        // closer than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    private static ZenModeInfoDO scene(ZenModeSceneFragment fragment, String title) {
        // Searches the adapter's items rather than the views, so it finds a scene even if its row
        // is not laid out. It returns null when no name matches.
        for (ZenModeInfoDO info : fragment.adapter.getItems3()) {
            if (title.equals(info.getName())) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void sceneIsDownloadedAndPlayedWithTheEarphoneInZenMode() throws Exception {
        ResourceServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = ZenModeLinkTest.linkedEarphone(app, false);
        ZenModeSceneFragment fragment = ZenModeSceneTest.openScenes(app);
        // Waits until the fetched list has put a "Rain" row on screen.
        await(() -> row(fragment, "Rain") != null);

        // Tapped: the scene is downloaded, its SHA-256 checked, and the row shows it downloaded.
        tap(row(fragment, "Rain"));
        // The mode_active view showing is the row's sign that the download finished.
        await(() -> shows(row(fragment, "Rain"), R.id.mode_active));
        ZenModeInfoDO rain = scene(fragment, "Rain");
        File file = ZenModeRepository.getSceneFile(rain);
        // The expected bytes are read from a path relative to the working directory, and the file
        // is the one the server sends.
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/zen/0A1B2C_0/rain.wav").toPath()), file);
        assertTrue(ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/rain.wav"));

        // Tapped again: it is the scene in use, the phone plays it and the earphone is in zen mode.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(60000, 0));
        tap(row(fragment, "Rain"));
        // The app learns the earphone's switch from its report, which comes after the set's answer that starts the player.
        await(() -> Integer.valueOf(1).equals(earphone.featureSwitches.get(15)) && ZenModeLinkTest.zenSwitch() == 1 && player != null
                && player.getCurrentPlayer().get() != null && player.getCurrentPlayer().get().isPlaying() && shows(row(fragment, "Rain"), R.id.mode_playing));
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(15));
        assertEquals(1, EarphoneRepository2.getInstance().getEarphoneByAddress(ZenModeSceneTest.ADDRESS).getZenModeSwitchStatus());
        assertTrue(player.getCurrentPlayer().get().isPlaying());
        assertEquals(Uri.fromFile(file), player.getCurrentPlayer().get().getUri());
        assertTrue(shows(row(fragment, "Rain"), R.id.active));
        assertTrue(shows(row(fragment, "Rain"), R.id.mode_playing));
        // Only the tapped scene is marked active. "Forest" is not.
        assertFalse(shows(row(fragment, "Forest"), R.id.active));

        // Its playing sign tapped: the phone stops and the earphone leaves zen mode.
        tap(row(fragment, "Rain").findViewById(R.id.play_state));
        // Stopping is complete only when the switch is back to 0 and the player no longer holds a
        // current player.
        await(() -> Integer.valueOf(0).equals(earphone.featureSwitches.get(15)) && player.getCurrentPlayer().get() == null);
        assertEquals(Integer.valueOf(0), earphone.featureSwitches.get(15));
        assertNull(player.getCurrentPlayer().get());
        assertFalse(shows(row(fragment, "Rain"), R.id.mode_playing));
    }

    private static void assertArrayEquals(byte[] expected, File file) throws Exception {
        // Checks that the file exists first, with its path as the message, so a missing file fails
        // clearly instead of through an IOException from readAllBytes.
        assertTrue(file.toString(), file.isFile());
        org.junit.Assert.assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }

    /**
     * Holds a broadcast of 50 open on one thread while another thread registers a second listener
     * for the same pending download. It then checks that the broadcast finished without throwing
     * and that the new listener heard only the later 100.
     */
    @Test
    public void listenerJoiningADownloadWhileItReportsProgressHearsTheRest() throws Exception {
        // The download thread is telling its first listener 50 % when a second listener asks for the same scene.
        java.util.concurrent.CountDownLatch telling = new java.util.concurrent.CountDownLatch(1);
        // Lets the first listener watch the joining thread's state while it is still inside the
        // broadcast.
        java.util.concurrent.atomic.AtomicReference<Thread> joiner = new java.util.concurrent.atomic.AtomicReference<>();
        // A copy-on-write list, because the joining thread writes to it and the test thread reads
        // it.
        java.util.List<Integer> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        // One list shared by the broadcaster and the pending download, so both see the same
        // listeners.
        java.util.LinkedList<com.oplus.melody.model.repository.zenmode.ZenModeCallback> callbacks = new java.util.LinkedList<>();
        callbacks.add(new com.oplus.melody.model.repository.zenmode.ZenModeCallback() {
            @Override
            public void onStateChanged(int state) {
                telling.countDown();
                // The joiner has joined, or waits for this event to be told.
                for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end && joiner.get() == null; ) {
                    Thread.yield();
                }
                // Then spins for up to 5 s until the joiner has finished or is blocked, keeping
                // the 50 % delivery open while the joiner gets as far as it can.
                for (long end = System.currentTimeMillis() + 5_000; System.currentTimeMillis() < end
                        && joiner.get().getState() != Thread.State.TERMINATED && joiner.get().getState() != Thread.State.BLOCKED; ) {
                    Thread.yield();
                }
            }
        });
        com.oplus.melody.model.repository.zenmode.CallbackBroadcaster download = new com.oplus.melody.model.repository.zenmode.CallbackBroadcaster(callbacks);
        com.oplus.melody.model.repository.zenmode.ZenModeRepository2.PendingDownload pending =
                new com.oplus.melody.model.repository.zenmode.ZenModeRepository2.PendingDownload(new java.util.concurrent.CompletableFuture<>(), callbacks);
        // An array, so the lambda can hand a throwable back to the test thread.
        Throwable[] failed = new Throwable[1];
        Thread progress = new Thread(() -> {
            try {
                download.onStateChanged(50);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        progress.start();
        // Returns once the first listener has begun receiving 50.
        telling.await();
        // DownloadEntryFunction.apply adds this listener to the pending download whose list the
        // broadcast is walking.
        Thread join = new Thread(() -> new com.oplus.melody.model.repository.zenmode.DownloadEntryFunction(new com.oplus.melody.model.repository.zenmode.ZenModeCallback() {
            @Override
            public void onStateChanged(int state) {
                heard.add(state);
            }
        }, null, null, 0L).apply("sha256", pending));
        // Set before start, so the first listener's first spin can end.
        joiner.set(join);
        join.start();
        // Both joins time out after 10 s, so a hung thread leads to the assertions instead of
        // blocking the test.
        progress.join(10_000);
        join.join(10_000);

        // The 50 % reached the first listener whole, and the second hears what follows.
        assertNull(failed[0]);
        // Sent from the test thread after both threads are done.
        download.onStateChanged(100);
        // Exactly [100]: the joining listener missed the 50 that was already being sent, and heard
        // what came after.
        assertEquals(java.util.Collections.singletonList(100), heard);
    }
}
