package com.oplus.melody.ui.component.detail.dress.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import app.qualifier.AcLog;

import com.oplus.melody.R;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;
import com.oplus.melody.ui.component.detail.dress.PersonalDressTestBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The custom dress page of the connected earphone: the user's picture, picked from the album, is made into a dress on
 * the earphone's popup picture (which the discovery popup downloaded), saved, applied to the earphone and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomDressTest extends PersonalDressTestBase {

    @Test
    public void pickedPictureIsMadeSavedAppliedAndDeleted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        linkedEarphone(app);
        // The earphone's discovery popup downloads its popup resource, which a custom dress is built on.
        open(app, "/app/discovery", "route_from", "onNewDeviceDiscovery");
        File stock = new File(AcLog.dressDir(PRODUCT, "0"), "config.json");
        await(app, stock::isFile);
        assertTrue(stock.isFile());
        CustomDressActivity page = (CustomDressActivity) open(app, "/ui/dress/custom");
        // The page shows the earphone's models (the popup resource's buds and box pictures); its picture area is tapped by its text.
        await(app, () -> page.getBudsImg().getDrawable() != null && page.getBoxImg().getDrawable() != null);
        assertNotNull(page.getBudsImg().getDrawable());
        assertNotNull(page.getBoxImg().getDrawable());
        ((View) find(page, "Choose a picture or video").getParent()).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        choice.getListView().performItemClick(null, 0, 0);
        // The photo picker opens; the user's picture comes back as its answer (a content address).
        ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
        assertNotNull(picker);
        File picture = new File(app.getFilesDir(), "Pictures/beach.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".fileProvider", picture);
        shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(uri));
        await(app, () -> page.mViewModel.getSelectedFile() != null);
        File selected = page.mViewModel.getSelectedFile();
        assertNotNull(selected);
        assertEquals(CustomDressViewModel.customDressDir(), selected.getParentFile());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(selected.toPath()));

        // Saved: the dress's folder holds the picture and the earphone's models (a tap within 600 ms of the last is
        // ignored; the test's clock starts near 0).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        page.findViewById(R.id.btn_export).performClick();
        File[] made = new File[1];
        await(app, () -> (made[0] = AcLog.getDressDir(PRODUCT, "0", page.mViewModel.getDressId())).isDirectory()
                && new File(made[0], "config.json").isFile());
        String dressId = page.mViewModel.getDressId();
        assertFalse(dressId.isEmpty());
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(new File(made[0], "src.png").toPath()));
        assertTrue(new File(made[0], "buds.png").isFile());

        // Applied: the earphone's dress is the new one, and its popup opens to show it.
        PersonalDressRepository2 dresses = (PersonalDressRepository2) PersonalDressRepository.getInstance();
        page.findViewById(R.id.btn_save).performClick();
        await(app, () -> dressId.equals(dresses.getSelectedThemeId(ADDRESS)) && dressId.equals(page.mViewModel.getAppliedDressId()));
        assertEquals(dressId, dresses.getSelectedThemeId(ADDRESS));
        Intent popup = shadowOf(app).getNextStartedActivity();
        assertEquals("onPreviewPopup", popup.getStringExtra("route_from"));

        // Deleted: its folder goes, the earphone goes back to its default dress and the page closes.
        page.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(app, () -> page.isFinishing() && !made[0].exists() && "1".equals(dresses.getSelectedThemeId(ADDRESS)));
        assertFalse(made[0].exists());
        assertEquals("1", dresses.getSelectedThemeId(ADDRESS));
        assertTrue(page.isFinishing());
    }
}
