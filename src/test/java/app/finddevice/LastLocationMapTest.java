package app.finddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.map.MapFragment;

import com.oplus.melody.alive.service.MelodyAliveService;
import com.oplus.melody.map.MapActivity;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.finddevice.FindDeviceActivity;

import location.LocationRecordManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import stubs.earphone.EarphoneSetup;

/**
 * The last place of the earphone: the alive service's tracker records where the phone is when the earphone
 * connects (the platform's location fix and its geocoded address), and the find-device page's location entry
 * opens it on the map page.
 */
@RunWith(RobolectricTestRunner.class)
public class LastLocationMapTest {
    @After
    public void stopKoin() {
        // Stops the global Koin context after the test, so the next test's application can start
        // its own.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Collects the text of every TextView under the view, depth first in child order, into out and
     * returns that same list; views that are neither add nothing.
     */
    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    @Test
    public void thePlaceWhereTheEarphoneConnectedOpensOnTheMap() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A phone of the domestic region, where the find-device page offers the last place.
        ShadowSystemProperties.override("persist.sys.oplus.region", "CN");
        LocationManager locationManager = app.getSystemService(LocationManager.class);
        // The fix simulated below comes from the GPS provider, so location and that provider are
        // switched on first.
        shadowOf(locationManager).setLocationEnabled(true);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The alive service runs from the app's start; with Bluetooth on it starts its tracker.
        Robolectric.buildService(MelodyAliveService.class).create();
        EarphoneSetup.connected(app);
        // Polls until the tracker's static instance is set, and gives up only after both 300
        // rounds and 30 seconds have passed.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && LocationRecordManager.instance == null; i++) {
            EarphoneSetup.idle();
        }
        LocationRecordManager recorder = LocationRecordManager.instance;
        assertNotNull("no location recording started with the connection", recorder);

        // The phone's fix comes in, and the platform's geocoder names its place.
        Address place = new Address(Locale.US);
        place.setAddressLine(0, "1 Harbour Road");
        place.setCountryName("Iceland");
        // Set before the fix arrives, so any geocoder lookup made for that fix returns this
        // address.
        shadowOf(recorder.geocoder).setFromLocation(Collections.singletonList(place));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(64.1466);
        fix.setLongitude(-21.9426);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(fix);
        EarphoneSetup.idle();

        // The find-device page, as the detail page's row opens it; its location entry opens the map.
        RouteBuilder route = RouteBuilder.create("/ui/find_device");
        // Extras as the detail page passes them; the address selects the earphone connected above.
        route.addExtra("device_mac_info", EarphoneSetup.ADDRESS);
        route.addExtra("device_name", EarphoneSetup.NAME);
        route.addExtra("product_id", EarphoneSetup.PRODUCT_ID);
        route.navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentActivity page = Robolectric.buildActivity(FindDeviceActivity.class, intent).setup().get();
        EarphoneSetup.idle();
        // The activity may hold other fragments, so the find-device one is picked by type; if
        // several match, the last one wins.
        FindDeviceFragment fragment = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof FindDeviceFragment) {
                fragment = (FindDeviceFragment) f;
            }
        }
        assertNotNull(fragment);
        // The click starts the map activity through the application, whose shadow records the
        // intent instead of launching it.
        fragment.findPreference("location_guide").performClick();
        Intent mapIntent = shadowOf(app).getNextStartedActivity();
        assertNotNull("the location entry opened nothing", mapIntent);
        assertEquals(MapActivity.class.getName(), mapIntent.getComponent().getClassName());

        // The recorded intent is built into a real activity so that what the map page shows can be
        // checked.
        FragmentActivity map = Robolectric.buildActivity(MapActivity.class, mapIntent).setup().get();
        EarphoneSetup.idle();
        // The page must stay open on this intent rather than finish at once.
        assertTrue(!map.isFinishing());
        List<String> shown = texts(map.getWindow().getDecorView(), new ArrayList<>());
        // The address line and country name come from the Address the geocoder was given above.
        assertTrue(shown.toString(), shown.contains("1 Harbour Road"));
        assertTrue(shown.toString(), shown.contains("Iceland"));
        MapFragment mapFragment = (MapFragment) map.getSupportFragmentManager().getFragments().get(0);
        // The map's centre must match the fix's coordinates to within 1e-6 degrees.
        assertEquals(64.1466, mapFragment.map.getMapStatus().target.latitude, 1e-6);
        assertEquals(-21.9426, mapFragment.map.getMapStatus().target.longitude, 1e-6);
    }
}
