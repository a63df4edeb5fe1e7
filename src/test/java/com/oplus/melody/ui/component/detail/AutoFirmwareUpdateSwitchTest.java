package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ResourceServerStandIn;

/**
 * The detail page's "Auto update" row (the earphone's automatic firmware update): turning it on asks first, and once
 * confirmed the switch is kept for the earphone's address and the row shows it; turning it off keeps that at once.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoFirmwareUpdateSwitchTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void theSwitchTurnedOnAfterTheQuestionAndOffIsKeptForTheEarphone() throws Exception {
        Activity page = ConnectedDetailPageTest.openConnected(RuntimeEnvironment.getApplication());
        ConnectedDetailPageTest.await(page, t -> t.contains("Connected") && DetailSwitchRowTest.switchOf(page, "Auto update") != null
                && DetailSwitchRowTest.switchOf(page, "Auto update").isEnabled());
        CompoundButton toggle = DetailSwitchRowTest.switchOf(page, "Auto update");
        assertFalse(toggle.isChecked());

        // On: the question first, the switch stays off until "Turn on".
        StartProgram.tapTarget(page, "Auto update").performClick();
        ConnectedDetailPageTest.await(page, t -> question() != null);
        assertFalse(toggle.isChecked());
        question().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectedDetailPageTest.await(page, t -> MoreSettingTest.stored("autoOTASwitch") == 1 && checked(page));
        assertEquals(1, MoreSettingTest.stored("autoOTASwitch"));
        assertTrue(checked(page));

        // Off: kept at once.
        StartProgram.tapTarget(page, "Auto update").performClick();
        ConnectedDetailPageTest.await(page, t -> MoreSettingTest.stored("autoOTASwitch") == 0 && !checked(page));
        assertEquals(0, MoreSettingTest.stored("autoOTASwitch"));
        assertFalse(checked(page));
    }

    /** The question shown before the auto update is turned on, while it shows. */
    private static AlertDialog question() {
        if (ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()) {
            TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
            return message != null && message.getText().toString().startsWith("Update firmware automatically")
                    ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
        }
        return null;
    }

    private static boolean checked(Activity page) {
        CompoundButton toggle = DetailSwitchRowTest.switchOf(page, "Auto update");
        return toggle != null && toggle.isChecked();
    }
}
