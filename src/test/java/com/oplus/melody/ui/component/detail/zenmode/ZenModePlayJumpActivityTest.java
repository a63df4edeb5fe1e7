/*
 * Opens ZenModePlayJumpActivity the way another app's link would, and checks that it hands the
 * "Rain" scene to the player with the earphone's feature switch 15 set to 1. The test starts the
 * resource server, links an earphone through ZenModeLinkTest, fetches and downloads the scene,
 * registers media info for the scene file, and then builds the activity with the address and scene
 * as extras. The await helper then keeps every started service and looper running until the player
 * plays the file, the switch is 1 and the activity is finishing. Koin is stopped after the test.
 */
package com.oplus.melody.ui.component.detail.zenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.async.MelodyThreads;

import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.model.net.data.ZenModeInfoDO;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository;
import com.oplus.melody.service.ZenModeMediaPlayerService;
import com.oplus.melody.service.ZenModePlayJumpActivity;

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
import java.util.List;
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The zen scene link that another app opens (ZenModePlayJumpActivity, exported, with the earphone's address and a
 * downloaded scene): the phone plays the scene with the earphone in zen mode, and the link closes once playing.
 */
@RunWith(RobolectricTestRunner.class)
public class ZenModePlayJumpActivityTest {
    /**
     * Must be set before await runs, because await reads the started services from shadowOf(app).
     */
    private Application app;
    /**
     * Created by await from the first intent aimed at the service and kept after that, so every
     * later intent reaches the same instance that the assertions read.
     */
    private ZenModeMediaPlayerService player;

    @After
    public void stopKoin() {
        // Stops the global Koin context so that the next test's application can start its own.
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app's posted work; the services the app starts get their intents as Android hands them on. */
    private void await(BooleanSupplier condition) throws InterruptedException {
        // The loop ends only when both bounds have passed, at least 600 rounds and 30 seconds, or
        // as soon as the condition holds. With 50 ms sleeps, 600 rounds take at least 30 s.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 600 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            // Robolectric records startService calls without running the service, so each queued
            // intent is taken here and delivered by hand.
            for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
                String service = started.getComponent() == null ? "" : started.getComponent().getClassName();
                if (service.equals(ZenModeMediaPlayerService.class.getName())) {
                    if (player == null) {
                        // create() runs only for the first intent, so the service's onCreate runs
                        // once.
                        player = Robolectric.buildService(ZenModeMediaPlayerService.class, started).create().get();
                    }
                    player.onStartCommand(started, 0, 1);
                } else if (service.equals(BluetoothService.class.getName())) {
                    // Each BluetoothService intent gets a fresh instance that is created and
                    // started.
                    Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
                }
            }
            // Idles main, then worker, then main again, so results that the worker posts back to
            // the main thread run in the same round.
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails with no message if the bounds ran out before the condition held.
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void linkPlaysTheSceneWithTheEarphoneInZenMode() throws Exception {
        ResourceServerStandIn.start();
        app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = ZenModeLinkTest.linkedEarphone(app, false);
        // The scene "Rain" of the product's list, downloaded.
        List<ZenModeInfoDO> scenes = ZenModeRepository.getInstance().fetchZenModeList(0, "0A1B2C").get();
        // get() throws if the fetched list has no scene named "Rain".
        ZenModeInfoDO rain = scenes.stream().filter(scene -> "Rain".equals(scene.getName())).findFirst().get();
        ZenModeRepository.getInstance().download(rain, ZenModeRepository.SCENE_FOLDER, null).get();
        File file = ZenModeRepository.getSceneFile(rain);
        // Without media info for this data source, ShadowMediaPlayer cannot prepare the file. Here
        // the duration is 60000 ms and the preparation delay is 0.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.fromFile(file)), new ShadowMediaPlayer.MediaInfo(60000, 0));

        Intent link = new Intent().setClassName(app, ZenModePlayJumpActivity.class.getName())
                .putExtra("arg1", ZenModeSceneTest.ADDRESS).putExtra("arg2", rain);
        ZenModePlayJumpActivity jump = Robolectric.buildActivity(ZenModePlayJumpActivity.class, link).setup().get();
        // All the conditions are polled together because they come true in different rounds of the
        // loop.
        await(() -> player != null && player.getCurrentPlayer().get() != null && player.getCurrentPlayer().get().isPlaying()
                && Integer.valueOf(1).equals(earphone.featureSwitches.get(15)) && jump.isFinishing());
        assertEquals(Uri.fromFile(file), player.getCurrentPlayer().get().getUri());
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(15));
        assertTrue(jump.isFinishing());
    }
}
