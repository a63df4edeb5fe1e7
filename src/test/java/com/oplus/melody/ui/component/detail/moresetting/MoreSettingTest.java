package com.oplus.melody.ui.component.detail.moresetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.db.DbEncryptUtil;
import com.oplus.melody.model.db.MelodyDatabase;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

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
import stubs.earphone.EarphoneStandIn;

/**
 * The more settings page, opened from the detail page's row: swift pair shows the earphone's feature switch 55 and a
 * tap turns it on on the earphone; wear detection: the channel swap is stored for the earphone's address, auto pause
 * shows the earphone's feature switch 4 and a tap turns it off on the earphone, and the channel swap, which follows
 * the wear state, can't be used then.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The setting (a column) stored under the earphone's address, -1 with no row (read off the main thread, as Room wants). */
    public static int stored(String column) {
        try {
            return CompletableFuture.supplyAsync(() -> {
                try (Cursor cursor = MelodyDatabase.getInstance(RuntimeEnvironment.getApplication()).getOpenHelper()
                        .getReadableDatabase().query("SELECT " + column + " FROM melody_equipment WHERE macAddress = ?",
                                new Object[] {DbEncryptUtil.encrypt(EarphoneSetup.ADDRESS)})) {
                    return cursor.moveToFirst() ? cursor.getInt(0) : -1;
                }
            }).get(10, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void swiftPairAndAutoPauseReachTheEarphoneAndTheChannelSwapIsStoredForTheAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        ConnectedDetailPageTest.await(detail, t -> t.contains("More settings") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "More settings").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreSettingActivity.class.getName(), intent.getComponent().getClassName());
        MoreSettingActivity page = Robolectric.buildActivity(MoreSettingActivity.class, intent).setup().get();
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) page.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
        ConnectedDetailPageTest.await(page, t -> list.findPreference("ChannelSwitchItem") != null
                && ((TwoStatePreference) list.findPreference("SmartPlayItem")).isChecked()
                && list.findPreference("ChannelSwitchItem").isEnabled());
        TwoStatePreference autoPause = list.findPreference("SmartPlayItem");
        TwoStatePreference swap = list.findPreference("ChannelSwitchItem");
        assertTrue(autoPause.isChecked());
        assertFalse(swap.isChecked());

        // Swift pair turned on: the earphone takes feature switch 55, and the row shows it.
        TwoStatePreference swiftPair = list.findPreference("SwiftPairItem");
        assertFalse(swiftPair.isChecked());
        StartProgram.tapTarget(page, "Swift Pair").performClick();
        ConnectedDetailPageTest.await(page, t -> Integer.valueOf(1).equals(earphone.featureSwitches.get(55)) && swiftPair.isChecked());
        assertEquals(Integer.valueOf(1), earphone.featureSwitches.get(55));
        assertTrue(swiftPair.isChecked());

        // The channel swap turned on is stored under the earphone's address, and the row shows it.
        StartProgram.tapTarget(page, "Swap left and right channels").performClick();
        ConnectedDetailPageTest.await(page, t -> stored("channelSwitch") == 1 && swap.isChecked());
        assertEquals(1, stored("channelSwitch"));
        assertTrue(swap.isChecked());

        // Auto pause turned off: the earphone takes feature switch 4 off, and the channel swap can't be used.
        StartProgram.tapTarget(page, "Auto pause").performClick();
        ConnectedDetailPageTest.await(page, t -> Integer.valueOf(0).equals(earphone.featureSwitches.get(4))
                && !autoPause.isChecked() && !swap.isEnabled());
        assertEquals(Integer.valueOf(0), earphone.featureSwitches.get(4));
        assertFalse(autoPause.isChecked());
        assertFalse(swap.isEnabled());
    }
}
