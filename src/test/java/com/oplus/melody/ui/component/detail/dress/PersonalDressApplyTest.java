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
import android.widget.ImageView;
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

/** A dress applied from its detail page (its preview picture shown): theme and tone downloaded, the tone sent to the earphone and taken, shown in use; the tone list read back. */
@RunWith(RobolectricTestRunner.class)
public class PersonalDressApplyTest extends PersonalDressTestBase {

    @Test
    public void appliedDressIsSentToTheEarphoneAndShownInUse() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = linkedEarphone(app);
        Activity detail = applyFromList(app, "Birdsong");
        // The page shows the dress's preview picture (server stand-in), above the video view that plays only on the play sign.
        ImageView preview = detail.findViewById(R.id.dress_preview_image);
        await(app, () -> preview.getDrawable() != null);
        assertNotNull(preview.getDrawable());
        ViewGroup area = (ViewGroup) preview.getParent();
        assertTrue(area.indexOfChild(preview) > area.indexOfChild(detail.findViewById(R.id.dress_preview_video)));
        View inUse = detail.findViewById(R.id.dress_in_use_btn);
        await(app, () -> inUse.getVisibility() == View.VISIBLE);
        // The tone came in blocks and passed the earphone's check; the earphone uses it and the page says so.
        assertEquals(View.VISIBLE, inUse.getVisibility());
        assertTrue(earphone.fileBlocks > 1);
        assertEquals(12, earphone.selectedTone);
        assertEquals("12", ((PersonalDressRepository2) PersonalDressRepository.getInstance()).getSelectedThemeId(ADDRESS));
        // The earphone's tone list, read back, has the new tone in use.
        CompletableFuture<List<EarToneDTO>> tones = EarphoneRepository2.getInstance().getEarToneList(ADDRESS);
        await(app, tones::isDone);
        EarToneDTO selected = null;
        for (EarToneDTO tone : tones.get()) {
            selected = tone.isSelect() == 1 ? tone : selected;
        }
        assertEquals(12, selected.getId());
        EarphoneDTO earphoneDTO = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        assertEquals(2, earphoneDTO.getEarTones().size());
    }
}
