package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The detail page's rename of the connected earphone: its menu's rename opens the name dialog, the user types a name
 * and taps done, and the app's btsdk service gives the Bluetooth device that name (its alias); the field starts from
 * the earphone's name, and the page's bar then shows the new one, over the same noise control card. (Its own class: the
 * app's singletons keep one linked earphone a JVM.)
 */
@RunWith(RobolectricTestRunner.class)
public class DetailRenameTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void renameGivesTheEarphoneItsNewName() throws Exception {
        Activity page = ConnectedDetailPageTest.openConnected(RuntimeEnvironment.getApplication());
        // The menu holds the rename once the page shows the earphone connected.
        ConnectedDetailPageTest.await(page, t -> t.contains("Connected") && shadowOf(page).getOptionsMenu() != null
                && shadowOf(page).getOptionsMenu().findItem(R.id.melody_ui_menu_rename) != null);
        shadowOf(page).clickMenuItem(R.id.melody_ui_menu_rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // The field starts from the earphone's current name.
        assertEquals(EarphoneSetup.NAME, ((EditText) dialog.findViewById(R.id.rename_edit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.rename_edit)).setText("My Buds");
        StartProgram.tapTarget(page, page.getString(R.string.melody_common_detail_done)).performClick();

        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(EarphoneSetup.ADDRESS);
        ConnectedDetailPageTest.await(page, t -> "My Buds".equals(device.getAlias())
                && "My Buds".contentEquals(((AppCompatActivity) page).getSupportActionBar().getTitle()));
        assertEquals("My Buds", device.getAlias());
        // The page's bar shows the earphone under its new name.
        assertEquals("My Buds", String.valueOf(((AppCompatActivity) page).getSupportActionBar().getTitle()));
        // The new name keeps the earphone's product: its noise control card stays, and a mode tapped goes to it.
        ConnectedDetailPageTest.await(page, t -> StartProgram.tapTarget(page, "Noise cancellation") != null);
        StartProgram.tapTarget(page, "Noise cancellation").performClick();
        ConnectedDetailPageTest.await(page, t -> ConnectedDetailPageTest.earphone.noiseMode == 4);
        assertEquals(4, ConnectedDetailPageTest.earphone.noiseMode);
    }
}
