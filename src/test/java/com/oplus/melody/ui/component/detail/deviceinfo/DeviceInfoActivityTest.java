/*
 * Opens the device info page the way the router would and reads its preference list. A shared
 * helper navigates /ui/device_info with the given address and name, builds the recorded activity,
 * idles the main looper and returns the fragment found under the activity's tag. One test checks
 * the name and address summaries and a bound view model for a well-formed address. The other
 * passes a malformed address and checks that no view model is bound while the address is still
 * shown.
 */
package com.oplus.melody.ui.component.detail.deviceinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;

import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import ui.deviceinfo.DeviceInfoFragment;

/** The device info page, opened through the router as the detail page opens it: it lists the earphone's name and address. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private DeviceInfoFragment open(String address, String name) {
        Application app = RuntimeEnvironment.getApplication();
        // Product id and color are fixed to "0"; only the address and name vary between tests.
        RouteBuilder.create("/ui/device_info")
                .putExtra("device_mac_info", address)
                .putExtra("device_name", name)
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the router opens the page", intent);
        assertEquals(DeviceInfoActivity.class.getName(), intent.getComponent().getClassName());
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class, intent).setup().get();
        // Idling the main looper lets work posted during setup run before the fragment is looked
        // up.
        ShadowLooper.idleMainLooper();
        // The fragment is found by activity.getTag(), not by container id, and the cast throws if
        // another fragment type sits under that tag.
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(activity.getTag());
        assertNotNull("the page hosts the device info list", fragment);
        return (DeviceInfoFragment) fragment;
    }

    @Test
    public void showsTheNameAndAddressOfTheEarphone() {
        DeviceInfoFragment fragment = open("12:34:56:78:9A:BC", "Buds");
        Preference name = fragment.findPreference("pref_device_name_key");
        Preference mac = fragment.findPreference("pref_device_mac_key");
        assertEquals("Buds", name.getSummary().toString());
        assertEquals("12:34:56:78:9A:BC", mac.getSummary().toString());
        assertNotNull("a valid address binds the earphone's view model", fragment.getViewModel());
    }

    @Test
    public void anAddressThatIsNoBluetoothAddressBindsNoEarphone() {
        DeviceInfoFragment fragment = open("not-an-address", "Buds");
        assertNull(fragment.getViewModel());
        // The fields read from the extras are still shown.
        assertEquals("not-an-address", fragment.findPreference("pref_device_mac_key").getSummary().toString());
    }
}
