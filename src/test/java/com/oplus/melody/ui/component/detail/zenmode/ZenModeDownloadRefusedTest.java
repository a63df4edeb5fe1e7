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
 * A scene whose download doesn't match the SHA-256 the list gave is refused: nothing is kept, played
 * or sent to the earphone. (Its own class: the app's singletons keep one linked earphone a JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class ZenModeDownloadRefusedTest {
    /**
     * Set by the test before its first await, which reads it to pull the services the app started.
     */
    private Application app;
    /**
     * Stays null unless the app starts the player service, which the last checks use to prove that
     * nothing played.
     */
    private ZenModeMediaPlayerService player;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Removes the data folder setting the test sets, so later tests in this JVM do not read
        // the temporary copy.
        System.clearProperty(ResourceServerStandIn.DATA_SETTING);
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app's posted work; the services the app starts get their intents as Android hands them on. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // Runs at least 300 rounds and at least 30 s, whichever ends later, and returns early once
        // the condition holds.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Delivers each queued start intent by hand, because Robolectric only records them.
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                String service = started.getComponent() == null ? "" : started.getComponent().getClassName();
                if (service.equals(ZenModeMediaPlayerService.class.getName())) {
                    if (player == null) {
                        // Built once; each later player intent reuses this instance.
                        player = Robolectric.buildService(ZenModeMediaPlayerService.class, started).create().get();
                    }
                    player.onStartCommand(started, 0, 1);
                } else if (service.equals(BluetoothService.class.getName())) {
                    // A fresh btsdk service instance for each request.
                    Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
                }
            }
            // The main looper is idled before and after the worker looper, so work passed between
            // the two threads finishes within one round.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Returns the first row whose title matches, or null; the list must be laid out for its rows
     * to exist.
     */
    private static View row(ZenModeSceneFragment fragment, String title) {
        RecyclerView list = fragment.requireView().findViewById(R.id.melody_ui_content_recycler_view);
        // Measuring and laying out at a fixed 1080 by 2400 makes RecyclerView create the rows
        // searched below.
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
     * A missing row counts as not showing.
     */
    private static boolean shows(View row, int id) {
        return row != null && row.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** A tap, a while after the one before (the list drops taps that come too fast). */
    private static void tap(View view) {
        // One second of main looper time passes before the click, so the list takes it as a new
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        view.performClick();
    }

    /**
     * Finds a scene by name among the adapter's items, or returns null.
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
    public void downloadWithAnotherSha256IsRefusedAndNothingPlays() throws Exception {
        // The server's copy of the data: its list gives each sound's SHA-256 as the folder holds it then.
        File data = Files.createTempDirectory("server-data").toFile();
        // The path is relative to the JVM's working directory; the copy is needed because the test
        // later overwrites a sound, which must not touch the shared data.
        copy(new File("stubs/server/data"), data);
        // Set before the server is started in this test, and cleared again in stopKoin.
        System.setProperty(ResourceServerStandIn.DATA_SETTING, data.getPath());
        ResourceServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = ZenModeLinkTest.linkedEarphone(app, false);
        ZenModeSceneFragment fragment = ZenModeSceneTest.openScenes(app);
        // The list is filled from the server, so the test waits for the Rain row before the sound
        // is changed.
        await(() -> row(fragment, "Rain") != null);

        // The sound changes on the server after the list was given: the download doesn't match it.
        Files.write(new File(data, "zen/0A1B2C_0/rain.wav").toPath(), new byte[]{1, 2, 3});
        // The first tap starts the download of the changed file.
        tap(row(fragment, "Rain"));
        // Waits for the server to log the request and for the row to settle as selected.
        await(() -> ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/rain.wav") && shows(row(fragment, "Rain"), R.id.mode_selected));
        assertTrue(ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/rain.wav"));
        // The scene file is absent, so the bytes that failed the check were not kept.
        assertFalse(ZenModeRepository.getSceneFile(scene(fragment, "Rain")).exists());
        assertTrue(shows(row(fragment, "Rain"), R.id.mode_selected));
        // Selected but not active: the row shows the choice, yet no scene is in use.
        assertFalse(shows(row(fragment, "Rain"), R.id.mode_active));

        // Tapped again it downloads again (refused again); nothing plays and the earphone got no command.
        tap(row(fragment, "Rain"));
        // Exactly two logged requests for the same path show that the second tap fetched the file
        // again.
        await(() -> ResourceServerStandIn.requests.stream().filter("/files/zen/0A1B2C_0/rain.wav"::equals).count() == 2
                && shows(row(fragment, "Rain"), R.id.mode_selected));
        assertFalse(ZenModeRepository.getSceneFile(scene(fragment, "Rain")).exists());
        // Still null means await never saw a start intent for the player service.
        assertNull(player);
        assertFalse(earphone.requests.contains(EarphoneStandIn.SET_FEATURE_SWITCH));
        // Switch 15 is still 0, the value it was linked with.
        assertEquals(Integer.valueOf(0), earphone.featureSwitches.get(15));
    }

    /**
     * Copies the tree recursively; it throws if the source is not a directory, since listFiles
     * then returns null, or if a target file already exists, which a fresh temporary folder rules
     * out.
     */
    private static void copy(File from, File to) throws Exception {
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }

    /**
     * Checks that the file exists as a regular file, naming its path on failure, before comparing
     * bytes; the JUnit method is written out in full because this method's name hides it inside
     * the class.
     */
    private static void assertArrayEquals(byte[] expected, File file) throws Exception {
        assertTrue(file.toString(), file.isFile());
        org.junit.Assert.assertArrayEquals(expected, Files.readAllBytes(file.toPath()));
    }
}
