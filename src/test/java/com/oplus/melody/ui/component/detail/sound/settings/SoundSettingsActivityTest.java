/*
 * Opens the sound settings page through its route, flips the keep-screen-on switch and checks the
 * stored value. The first page shows the switch on while nothing is stored; a click writes false
 * under "sound_settings_keep_screen_on" in "melody-model-settings"; a second page, built the same
 * way, reads that false back. The helper open builds a fresh activity on each call, so the second
 * page shares only the stored preference with the first.
 */
package com.oplus.melody.ui.component.detail.sound.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.coui.appcompat.preference.COUISwitchPreference;
import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.ai.helpers.MelodyPreferences;
import sound.settings.SoundSettingsFragment;

/** The sound settings page keeps the "keep screen on while playing" choice: the switch writes it, a new page shows it. */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingsActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static SoundSettingsFragment open() {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create("/ui/sound/settings")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        // The router only records the start on the shadow application; the test takes that intent
        // and builds the activity itself.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router opens the sound settings", intent);
        assertEquals(SoundSettingsActivity.class.getName(), intent.getComponent().getClassName());
        FragmentActivity activity = Robolectric.buildActivity(SoundSettingsActivity.class, intent).setup().get();
        // Runs the work the setup posted to the main looper before the fragment is read.
        ShadowLooper.idleMainLooper();
        return (SoundSettingsFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
    }

    @Test
    public void keepScreenOnSwitchIsStoredAndShownAgain() {
        COUISwitchPreference keepScreenOn = open().getKeepScreenOnPreference();
        assertNotNull(keepScreenOn);
        // Nothing stored yet: the page shows the setting on.
        assertTrue(keepScreenOn.isChecked());

        keepScreenOn.performClick();
        // Lets any work the click posted run before the store is read.
        ShadowLooper.idleMainLooper();
        // The default of true matches the unset state, so reading false proves the click really
        // wrote a value.
        assertFalse(MelodyPreferences.getPreferences("melody-model-settings")
                .getBoolean("sound_settings_keep_screen_on", true));

        // A page opened again reads the stored choice.
        assertFalse(open().getKeepScreenOnPreference().isChecked());
    }
}
