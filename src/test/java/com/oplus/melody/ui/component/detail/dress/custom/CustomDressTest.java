package com.oplus.melody.ui.component.detail.dress.custom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.oplus.melody.R;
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

/** The custom dress page of the connected earphone: the user's picture, picked from the album, becomes the dress's picture. */
@RunWith(RobolectricTestRunner.class)
public class CustomDressTest extends PersonalDressTestBase {

    @Test
    public void pickedPictureIsTakenForTheDress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        linkedEarphone(app);
        CustomDressActivity page = (CustomDressActivity) open(app, "/ui/dress/custom");
        page.findViewById(R.id.custom_dress_pick_res_layout).performClick();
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
    }
}
