/*
 * Links the earphone with refuseFiles set, applies the "Rain" dress from the list through
 * applyFromList, then waits until the detail fragment's view model reports dress state 3. After
 * that wait it checks four things: the earphone's tones, the repository's selected theme, and both
 * of the page's buttons. The wait has to finish before the assertions, because the refusal travels
 * from the earphone through the btsdk service and then to the main thread.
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

/** A tone transfer that the earphone refuses leaves the dress in use as it was. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDressRefusedTest extends PersonalDressTestBase {

    @Test
    public void refusedTransferLeavesTheDressInUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        // Set before applyFromList so that the refusal is already in place when the apply click's
        // transfer reaches the earphone.
        earphone.refuseFiles = true;
        Activity detail = applyFromList(app, "Rain");
        // Looked up right after the click and read again after the waits; the same view instance
        // is expected to be updated.
        View applyButton = detail.findViewById(R.id.dress_apply_btn);
        // The first fragment of the detail activity is cast to PersonalDressDetailFragment, whose
        // view model is read directly.
        PersonalDressDetailViewModel viewModel = ((app.dress.PersonalDressDetailFragment) ((androidx.fragment.app.FragmentActivity) detail)
                .getSupportFragmentManager().getFragments().get(0)).mViewModel;
        // The apply ends refused; its state reaches the page's buttons on the main thread.
        await(app, () -> Integer.valueOf(3).equals(viewModel.getDressState().getValue()));
        // One more idle runs any button update posted after the state changed.
        idle(app);
        // The earphone kept its own tone, the app its selection; the page offers the dress again.
        assertEquals(Integer.valueOf(3), viewModel.getDressState().getValue());
        // The earphone still reports tone 1 as selected, and no tone 15 was stored on it.
        assertEquals(1, earphone.selectedTone);
        assertFalse(earphone.tones.containsKey(15));
        // The repository's selected theme for this address is still "1", as it was before the
        // apply.
        assertEquals("1", ((PersonalDressRepository2) PersonalDressRepository.getInstance()).getSelectedThemeId(ADDRESS));
        assertEquals(View.VISIBLE, applyButton.getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.dress_in_use_btn).getVisibility());
    }
}
