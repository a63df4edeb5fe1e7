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
import com.oplus.melody.model.repository.earphone.EarToneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.base.RouteBuilder;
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

/** The edit page offers the earphone's dresses to pick: a carousel of one dress is not saved; one of two is, with its name and themes. */
@RunWith(RobolectricTestRunner.class)
public class CarouselDressEditTest extends PersonalDressTestBase {

    @Test
    public void carouselOfOneDressIsNotSaved() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bondedEarphone(app);
        StartProgram.bindAliveService(app);
        CarouselDressEditActivity edit = (CarouselDressEditActivity) open(app, "/ui/carousel_dress_edit");
        idle(app);
        // Its name field, cycle row and save button are laid out under the toolbar.
        assertTrue(find(edit, "Every day").getHeight() > 0);
        CarouselDressEditViewModel viewModel = edit.getViewModel();
        viewModel.getCarouselName().setValue("Nature");
        // The picker offers the earphone's dresses (server stand-in): one picked, the save is refused with the "at least two" notice.
        pick(app, edit, viewModel, "Birdsong", "12");
        find(edit, "Save").performClick();
        idle(app);
        assertEquals(edit.getString(R.string.melody_ui_carousel_alarm_carousel_at_least_two), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertTrue(CarouselDressRepository.getInstance().getCarouselDresses(0, PRODUCT).isEmpty());
        // With two the carousel is saved and the screen closes.
        pick(app, edit, viewModel, "Rain", "15");
        find(edit, "Save").performClick();
        assertTrue(edit.isFinishing());
        await(app, () -> !CarouselDressRepository.getInstance().getCarouselDresses(0, PRODUCT).isEmpty());
        List<CarouselDressDTO> saved = CarouselDressRepository.getInstance().getCarouselDresses(0, PRODUCT);
        assertEquals(1, saved.size());
        assertEquals("Nature", saved.get(0).getName());
        assertEquals(Arrays.asList("12", "15"), saved.get(0).getThemeIdList());
    }

    /** Two themes downloading at once: the picker shows the progress of both. */
    @Test
    public void progressOfTwoDownloadsAtOnceIsShownForBoth() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        bondedEarphone(app);
        StartProgram.bindAliveService(app);
        CarouselDressEditActivity edit = (CarouselDressEditActivity) open(app, "/ui/carousel_dress_edit");
        CarouselDressEditViewModel viewModel = edit.getViewModel();
        await(app, () -> viewModel.getGroupsLiveData().getValue() != null && progressOf(viewModel, "12") != null
                && progressOf(viewModel, "15") != null);
        // As the downloads report it, before the main thread runs.
        viewModel.notifyDownloadState(40, "12");
        viewModel.notifyDownloadState(60, "15");
        idle(app);
        assertEquals(Integer.valueOf(40), progressOf(viewModel, "12"));
        assertEquals(Integer.valueOf(60), progressOf(viewModel, "15"));
    }

    /** The progress the picker holds for the theme; null while it doesn't offer it. */
    private static Integer progressOf(CarouselDressEditViewModel viewModel, String themeId) {
        return viewModel.getGroupsLiveData().getValue().stream().flatMap(group -> group.dressList.stream())
                .filter(theme -> theme.id.equals(themeId)).findFirst().map(theme -> theme.downloadProgress).orElse(null);
    }

    /** Taps the dress in the picker: the first tap downloads its theme, the second (once it is on the phone) picks it. */
    private void pick(Application app, Activity edit, CarouselDressEditViewModel viewModel, String title, String themeId) throws Exception {
        await(app, () -> StartProgram.tapTarget(edit, title) != null);
        StartProgram.tap(StartProgram.tapTarget(edit, title));
        await(app, () -> viewModel.getGroupsLiveData().getValue().stream()
                .anyMatch(group -> group.dressList.stream().anyMatch(theme -> theme.id.equals(themeId) && theme.isDownloaded)));
        StartProgram.tap(StartProgram.tapTarget(edit, title));
        idle(app);
        assertTrue(viewModel.getSelectedThemeIds().contains(themeId));
    }
}
