package com.oplus.melody.ui.component.detail.dress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.LiveData;

import carousel.CarouselDressRepository;
import carousel.EquipmentCarouselRepository;

import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO;
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO;
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

/**
 * The carousels of the connected earphone's product listed; one tapped is used, then deleted on the dialog; the list
 * closes when the earphone disconnects.
 */
@RunWith(RobolectricTestRunner.class)
public class CarouselDressListTest extends PersonalDressTestBase {

    @Test
    public void carouselsAreShownAndOneIsDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        linkedEarphone(app);
        CarouselDressRepository carousels = CarouselDressRepository.getInstance();
        int nature = carousels.addCarouselDress(PRODUCT, 0, "Nature", 0, Arrays.asList("12", "15")).get();
        carousels.addCarouselDress(PRODUCT, 0, "Weather", 0, Arrays.asList("15", "12")).get();
        // The carousel list is opened from the dress page, which has loaded the dresses it uses.
        Activity dresses = open(app, "/ui/dress");
        await(app, () -> find(dresses, "Rain") != null);
        Activity list = open(app, "/ui/carousel_dress");
        await(app, () -> find(list, "Nature") != null && find(list, "Weather") != null);
        assertNotNull(find(list, "Weather"));
        // The bottom button, by its word, opens the edit page for a new carousel.
        find(list, "New carousel").performClick();
        assertEquals(CarouselDressEditActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // A tap switches the carousel on for the earphone and offers to delete it.
        View row = find(list, "Nature");
        while (!row.isClickable()) {
            row = (View) row.getParent();
        }
        row.performClick();
        await(app, () -> EquipmentCarouselRepository.getInstance().getEquipmentCarousel(ADDRESS) != null
                && EquipmentCarouselRepository.getInstance().getEquipmentCarousel(ADDRESS).getCarouselId() == nature);
        assertEquals(nature, EquipmentCarouselRepository.getInstance().getEquipmentCarousel(ADDRESS).getCarouselId());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deleted: the list keeps the other one, and the earphone that used it uses none.
        await(app, () -> find(list, "Nature") == null
                && EquipmentCarouselRepository.getInstance().getEquipmentCarousel(ADDRESS).getCarouselId() == -1);
        List<CarouselDressDTO> left = carousels.getCarouselDresses(0, PRODUCT);
        assertEquals(1, left.size());
        assertEquals("Weather", left.get(0).getName());
        assertNull(find(list, "Nature"));
        assertNotNull(find(list, "Weather"));
        assertEquals(-1, EquipmentCarouselRepository.getInstance().getEquipmentCarousel(ADDRESS).getCarouselId());
        // The earphone goes away: the list closes.
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        app.sendBroadcast(new Intent(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothProfile.EXTRA_STATE, BluetoothProfile.STATE_DISCONNECTED)
                .putExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, BluetoothProfile.STATE_CONNECTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        await(app, list::isFinishing);
        assertTrue(list.isFinishing());
    }

    /** A carousel saved for the earphone reaches its observers after a garbage collection as well. */
    @Test
    public void anObservedCarouselFollowsASaveAfterAGarbageCollection() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EquipmentCarouselRepository repository = EquipmentCarouselRepository.getInstance();
        LiveData<EquipmentCarouselDTO> observed = repository.observeEquipmentCarousel(ADDRESS);
        observed.observeForever(dto -> { });
        System.gc();
        repository.setEquipmentCarousel(7, ADDRESS).get();
        await(app, () -> observed.getValue() != null && observed.getValue().getCarouselId() == 7);
        assertEquals(7, observed.getValue().getCarouselId());
    }
}
