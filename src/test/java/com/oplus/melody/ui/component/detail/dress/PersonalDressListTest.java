/*
 * Drives the app from its launch intent to the personal dress list and checks that the series and
 * dresses served by ResourceServerStandIn are shown. It then checks the series row that
 * PersonalDressRepository2 stored after a second request. Finally it opens
 * PersonalDressSeriesDetailActivity directly and taps a dress. Each stage waits through the base
 * class's await, which keeps idling loopers and forwarding btsdk service starts until its
 * condition holds or 30 seconds pass.
 */
package com.oplus.melody.ui.component.detail.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.async.MelodyThreads;

import carousel.CarouselDressRepository;
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.db.PersonalDressSeriesEntity;
import com.oplus.melody.model.repository.earphone.EarToneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The series and dresses of the earphone's product and colour, from the server stand-in, on the dress screen that the
 * detail page's "Personal dress" row opens (the row shows once the detail page has loaded the earphone's dresses).
 */
@RunWith(RobolectricTestRunner.class)
public class PersonalDressListTest extends PersonalDressTestBase {

    @Test
    public void dressesOfTheEarphoneComeFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The earphone is linked before the detail page is built, since linkedEarphone also binds
        // the alive service that the screens read the repositories' live data through.
        linkedEarphone(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity detail = Robolectric.buildActivity(DetailMainActivity.class, launch).setup().get();
        // find only matches TextViews that are shown, so this waits until the row is visible and
        // not merely inflated.
        await(app, () -> find(detail, "Personal dress") != null);
        View row = find(detail, "Personal dress");
        // find returns the label; the loop climbs to the nearest clickable ancestor, which carries
        // the click listener, and assumes one exists.
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        // The click only records the intent in the shadow application and starts nothing, so the
        // next line builds the activity named by its component.
        Intent intent = shadowOf(app).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(activityClass(intent), intent).setup().get();
        // All three texts are awaited together, because the series and its dresses can show up on
        // different idle passes.
        await(app, () -> find(activity, "Forest") != null && find(activity, "Birdsong") != null && find(activity, "Rain") != null);
        // The series with its summary and both dresses of the product and colour, as the server holds them.
        assertNotNull(find(activity, "Forest"));
        assertNotNull(find(activity, "Birdsong"));
        assertNotNull(find(activity, "Rain"));
        assertNotNull(find(activity, "Sounds and colours of the woods"));
        // The recorded request paths are the failure message, so a miss shows what was asked for.
        assertTrue(ResourceServerStandIn.requests.toString(), ResourceServerStandIn.requests.contains("/dress/series"));

        // The series fetched again, now that it is stored: its stored row keeps the name and summary.
        PersonalDressRepository2 repository = (PersonalDressRepository2) PersonalDressRepository.getInstance();
        // Waiting for a non-null stored series first makes the request below refresh an existing
        // entry instead of making the first insert.
        await(app, () -> repository.getDressSeries(0, PRODUCT) != null);
        CompletableFuture<?> refresh = repository.requestDressSeries(0, true, PRODUCT);
        // The returned future finishes off the main thread, so await keeps idling until isDone.
        await(app, refresh::isDone);
        List<List<PersonalDressSeriesEntity>> rows = new ArrayList<>();
        // observeForever needs no lifecycle owner; each list the DAO's live data delivers is added
        // in order, so rows.get(0) is the first one delivered.
        repository.seriesDao.observeAll().observeForever(rows::add);
        await(app, () -> !rows.isEmpty());
        // The series name is a map, read here by the key "en".
        assertEquals("Forest", rows.get(0).get(0).getSeriesName().get("en"));
        assertEquals("Sounds and colours of the woods", rows.get(0).get(0).getSummary().get("en"));

        // The series page hosts the list itself, the earphone in its extras: the dresses show, and one opens for it.
        Intent series = new Intent(app, PersonalDressSeriesDetailActivity.class).putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Buds Link").putExtra("product_id", PRODUCT).putExtra("product_color", "0");
        // Built straight from the intent with the same four extras that open() would add,
        // bypassing the route.
        Activity seriesPage = Robolectric.buildActivity(PersonalDressSeriesDetailActivity.class, series).setup().get();
        await(app, () -> find(seriesPage, "Rain") != null);
        assertNotNull(find(seriesPage, "Rain"));
        View item = find(seriesPage, "Rain");
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        item.performClick();
        // Only the forwarded device_mac_info extra of the started intent is checked, not the
        // activity it targets.
        assertEquals(ADDRESS, shadowOf(app).getNextStartedActivity().getStringExtra("device_mac_info"));
    }
}
