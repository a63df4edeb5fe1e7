package com.oplus.melody.ui.component.detail.sound.playing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.media3.common.Player;
import androidx.media3.session.MediaController;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.soundplay.MelodyMediaSessionService;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import player.PlayerController;

/**
 * The sound playing page connects to the app's media session service with the device's address and product id, shows
 * the player's state, and its play button starts the session's player.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundPlayingActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void connectsToTheSessionAndPlayStartsItsPlayer() {
        Application app = RuntimeEnvironment.getApplication();
        // What Android does when the app binds its session service, as the start command does.
        MelodyMediaSessionService service = StartProgram.bindSessionService(app);

        RouteBuilder.create("/ui/sound/playing")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "7")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router opens the sound playing page", intent);
        assertEquals(SoundPlayingActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(SoundPlayingActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        // The controller is connected, and the session got the product id and address as connection hints.
        MediaController controller = PlayerController.PlayerControllerHolder.INSTANCE.getInstance().getMediaController();
        assertNotNull(controller);
        assertTrue(controller.isConnected());
        assertEquals("7", service.mPid);
        assertEquals("12:34:56:78:9A:BC", service.mAddress);
        assertEquals(1, service.getSessions().size());
        Player player = service.getSessions().get(0).getPlayer();
        assertFalse(player.getPlayWhenReady());
        assertEquals(app.getString(R.string.melody_ui_sound_playing_state_paused),
                ((TextView) activity.findViewById(R.id.sound_playing_status)).getText().toString());

        // Play reaches the session's player.
        activity.findViewById(R.id.sound_playing_play).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(player.getPlayWhenReady());
    }
}
