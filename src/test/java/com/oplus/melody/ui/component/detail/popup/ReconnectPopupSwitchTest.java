package com.oplus.melody.ui.component.detail.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;


import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingActivity;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The reconnect pop-up switch of the more settings page (its whitelist entry has autoBTBond): it shows the
 * earphone's switch (0, off, at first), and turned on it is stored for the earphone's address (equipment table) and
 * published with the earphone, whose switch the discovery pop-up consults on a reconnect.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectPopupSwitchTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The more settings page opened by the detail page's row, once its reconnect pop-up row can be used. */
    public static MoreSettingActivity openMoreSettings(Application app, Activity detail) throws Exception {
        ConnectedDetailPageTest.await(detail, t -> t.contains("More settings") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "More settings").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreSettingActivity.class.getName(), intent.getComponent().getClassName());
        MoreSettingActivity page = Robolectric.buildActivity(MoreSettingActivity.class, intent).setup().get();
        ConnectedDetailPageTest.await(page, t -> popupRow(page) != null && popupRow(page).isEnabled());
        return page;
    }

    /** The reconnect pop-up row of the more settings page. */
    public static TwoStatePreference popupRow(MoreSettingActivity page) {
        return ((PreferenceFragmentCompat) page.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view)).findPreference("ReconnectPopupItem");
    }

    @Test
    public void switchTurnedOnIsStoredForTheAddressAndPublishedWithTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MoreSettingActivity page = openMoreSettings(app, ConnectedDetailPageTest.openConnected(app));
        TwoStatePreference popup = popupRow(page);
        assertTrue(popup.isEnabled());
        assertFalse(popup.isChecked());

        StartProgram.tapTarget(page, "Reconnection pop-up").performClick();
        ConnectedDetailPageTest.await(page, t -> MoreSettingTest.stored("reconnectPopupSwitch") == 1 && popup.isChecked()
                && EarphoneRepository2.getInstance().getEarphoneByAddress(EarphoneSetup.ADDRESS).getReconnectPopupSwitch() == 1);
        assertEquals(1, MoreSettingTest.stored("reconnectPopupSwitch"));
        assertTrue(popup.isChecked());
        assertEquals(1, EarphoneRepository2.getInstance().getEarphoneByAddress(EarphoneSetup.ADDRESS).getReconnectPopupSwitch());
    }
}
