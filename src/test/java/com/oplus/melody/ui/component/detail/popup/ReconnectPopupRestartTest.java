package com.oplus.melody.ui.component.detail.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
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
 * The reconnect pop-up switch turned on is read back from the equipment table when the app starts again: a new
 * earphone repository (the one a new process creates) sets up the earphone as it connects and shows the stored switch.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectPopupRestartTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchStoredOnShowsOnAfterTheAppStartsAgain() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        MoreSettingActivity page = ReconnectPopupSwitchTest.openMoreSettings(app, detail);
        StartProgram.tapTarget(page, "Reconnection pop-up").performClick();
        ConnectedDetailPageTest.await(page, t -> MoreSettingTest.stored("reconnectPopupSwitch") == 1);
        assertEquals(1, MoreSettingTest.stored("reconnectPopupSwitch"));

        // The earphone goes away and the app's process ends; the database stays. The new process's start creates a
        // new repository, which knows nothing of the earphone until it connects again.
        ConnectedDetailPageTest.goesAway(app);
        ConnectedDetailPageTest.await(detail, t -> t.contains("Not connected"));
        EarphoneRepository2.sInstance = null;
        EarphoneRepository2.getInstance();
        ConnectedDetailPageTest.comesBack(app);
        EarphoneSetup.waitForLink(EarphoneSetup.ADDRESS);

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MoreSettingActivity again = ReconnectPopupSwitchTest.openMoreSettings(app,
                Robolectric.buildActivity(DetailMainActivity.class, launch).setup().get());
        ConnectedDetailPageTest.await(again, t -> ReconnectPopupSwitchTest.popupRow(again).isChecked());
        assertTrue(ReconnectPopupSwitchTest.popupRow(again).isChecked());
    }
}
