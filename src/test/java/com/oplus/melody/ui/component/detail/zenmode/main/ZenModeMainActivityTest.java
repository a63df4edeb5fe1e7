/*
 * Opens the zen mode page through its route for an address with no linked earphone, and checks two
 * things. Turning the page's switch on is refused with a toast, and a broadcast of the adapter
 * turning off closes the page. The open helper resolves the route to the started activity, builds
 * it, idles the main looper and returns its fragment.
 */
package com.oplus.melody.ui.component.detail.zenmode.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;

import androidx.preference.TwoStatePreference;

import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ui.fragment.ZenModeFragment;

/** The zen mode page opened as the detail page opens it, with no earphone connected. */
@RunWith(RobolectricTestRunner.class)
public class ZenModeMainActivityTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Stops Koin so that each test's new application can start it again.
        GlobalContext.INSTANCE.stopKoin();
    }

    private ZenModeFragment open(Application app) {
        // navigate only records the activity start, so the recorded intent is taken from the
        // application's shadow next.
        RouteBuilder.create("/ui/zen_mode/main")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ZenModeMainActivity activity = Robolectric.buildActivity(ZenModeMainActivity.class, intent).setup().get();
        // Lets the work the page posts during setup run before its preferences are used.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.mZenModeMainFragment;
    }

    @Test
    public void turningOnWithoutAnEarphoneIsRefused() {
        Application app = RuntimeEnvironment.getApplication();
        ZenModeFragment fragment = open(app);
        TwoStatePreference turnOn = fragment.findPreference("key_zen_mode_manually_turn_on_preference");
        turnOn.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With no earphone, the click leaves the switch unchecked.
        assertFalse(turnOn.isChecked());
        assertEquals(app.getString(R.string.zen_mode_cannot_turn_on), ShadowToast.getTextOfLatestToast());
    }

    /** Bluetooth turned off (the system's broadcast of the adapter's state): the zen mode page closes. */
    @Test
    public void closesWhenBluetoothTurnsOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ZenModeFragment fragment = open(app);
        // Sent through the application, so every receiver the page registered for this action gets
        // it.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        // The page finishing is awaited rather than checked at once, because closing may be
        // posted.
        assertTrue(stubs.earphone.EarphoneSetup.await(() -> fragment.requireActivity().isFinishing()));
    }
}
