package com.oplus.melody.ui.component.detail.sound.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.media3.session.MediaController;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.sound.playing.SoundPlayingActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import player.PlayerController;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The sound library of "Buds Air Lite" (whitelist `whiteNoise`): the detail page's "Sound" row opens /ui/sound, which
 * lists the product's sounds from the server stand-in (zen/0D4E5F_0, named "category|sound") under their category; the first
 * one, made ready as the page opens, plays through the app's media session when tapped, and the playing page, opened
 * from the page's bar, pauses it.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundLibraryTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The next screen the app started of that class (30 s at most). */
    static <T extends Activity> T opened(Application app, Class<T> type) throws InterruptedException {
        Intent[] intent = new Intent[1];
        EarphoneSetup.await(() -> {
            for (Intent next = shadowOf(app).getNextStartedActivity(); next != null && intent[0] == null; next = shadowOf(app).getNextStartedActivity()) {
                intent[0] = type.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return intent[0] != null;
        });
        return Robolectric.buildActivity(type, intent[0]).setup().get();
    }

    /** The row that takes a tap and shows the title (the detail page's "Sound" category has the same title). */
    static View row(View view, String title) {
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = row(((ViewGroup) view).getChildAt(i), title);
            if (found != null) {
                return found;
            }
        }
        return view.isClickable() && view.isEnabled() && ConnectedDetailPageTest.texts(view, new ArrayList<>()).contains(title) ? view : null;
    }

    @Test
    public void soundsAreListedAndOnePlaysThenPauses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = ConnectedDetailPageTest.openConnected(app, "Buds Air Lite");
        ConnectedDetailPageTest.await(page, t -> row(page.getWindow().getDecorView(), "Sound") != null);
        row(page.getWindow().getDecorView(), "Sound").performClick();
        SoundMainActivity screen = opened(app, SoundMainActivity.class);
        List<String> texts = ConnectedDetailPageTest.await(screen, t -> t.containsAll(List.of("Nature", "Rain", "Forest"))
                && "NONE".equals(StartProgram.tapTarget(screen, "Rain").getTag(R.id.zen_item_state)));
        assertTrue(texts.toString(), texts.containsAll(List.of("Nature", "Rain", "Forest")));
        // Rain was downloaded as the page opened; Forest wasn't.
        assertEquals("NONE", StartProgram.tapTarget(screen, "Rain").getTag(R.id.zen_item_state));
        assertEquals("UN_DOWNLOAD", StartProgram.tapTarget(screen, "Forest").getTag(R.id.zen_item_state));

        StartProgram.tapTarget(screen, "Rain").performClick();
        MediaController player = PlayerController.PlayerControllerHolder.INSTANCE.getInstance().getMediaController();
        // (the player's clock is the main looper's, which this wait moves on)
        EarphoneSetup.await(() -> player.getCurrentMediaItem() != null && player.isPlaying()
                && "PLAYING".equals(StartProgram.tapTarget(screen, "Rain").getTag(R.id.zen_item_state)));
        assertEquals("2001", player.getCurrentMediaItem().mediaId);
        assertTrue(player.isPlaying());
        assertEquals("PLAYING", StartProgram.tapTarget(screen, "Rain").getTag(R.id.zen_item_state));

        // The bar names the sound; it opens the playing page, whose button pauses the player.
        screen.findViewById(R.id.sound_play_control).performClick();
        SoundPlayingActivity playing = opened(app, SoundPlayingActivity.class);
        ConnectedDetailPageTest.await(playing, t -> playing.findViewById(R.id.sound_playing_play).isShown());
        playing.findViewById(R.id.sound_playing_play).performClick();
        EarphoneSetup.await(() -> !player.getPlayWhenReady() && !player.isPlaying());
        assertFalse(player.getPlayWhenReady());
        assertFalse(player.isPlaying());
    }
}
