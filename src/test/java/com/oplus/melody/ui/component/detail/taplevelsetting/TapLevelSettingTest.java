package com.oplus.melody.ui.component.detail.taplevelsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.melody.vo.TapLevelSettingFragment;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingActivity;
import com.oplus.melody.ui.widget.MelodyTapLevelSettingSeekBarPreference;

import java.util.List;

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
 * The tap sensitivity page of the connected earphone, opened from the more settings page's row: it shows the level the earphone reported (query 0x0133), and a
 * level the user picks goes to the earphone (set 0x0433), which reports it back to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class TapLevelSettingTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void showsTheEarphonesLevelAndAPickedOneReachesIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        // The detail page's "More settings", whose "Tap sensitivity" row (whitelist supportPinch) opens the page.
        ConnectedDetailPageTest.await(detail, t -> t.contains("More settings") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "More settings").performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreSettingActivity.class.getName(), more.getComponent().getClassName());
        MoreSettingActivity settings = Robolectric.buildActivity(MoreSettingActivity.class, more).setup().get();
        PreferenceFragmentCompat list = (PreferenceFragmentCompat) settings.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
        ConnectedDetailPageTest.await(settings, t -> list.findPreference("TapLevelSettingItem") != null
                && list.findPreference("TapLevelSettingItem").isEnabled());
        // The row is the last of the page: the user scrolls to it.
        list.scrollToPreference("TapLevelSettingItem");
        ConnectedDetailPageTest.await(settings, t -> t.contains("Tap sensitivity"));
        StartProgram.tapTarget(settings, "Tap sensitivity").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (!TapLevelSettingActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        TapLevelSettingActivity page = Robolectric.buildActivity(TapLevelSettingActivity.class, intent).setup().get();
        TapLevelSettingFragment fragment = null;
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            if (f instanceof TapLevelSettingFragment) {
                fragment = (TapLevelSettingFragment) f;
            }
        }
        MelodyTapLevelSettingSeekBarPreference level = fragment.mSeekBarPreference;

        // The level the earphone holds (3), shown on the page.
        List<String> texts = ConnectedDetailPageTest.await(page, t -> level.mSettingValue == 3 && t.contains("3"));
        assertEquals(3, level.mSettingValue);
        assertTrue(texts.toString(), texts.contains("3"));

        // The user moves the bar to 5 and lets go: the earphone takes it and reports it back.
        level.mSeekBar.setProgress(4);
        level.onStopTrackingTouch(level.mSeekBar);
        ConnectedDetailPageTest.await(page, t -> tapLevel(EarphoneSetup.ADDRESS) == 5);
        assertEquals(5, earphone.values.get(EarphoneStandIn.TAP_LEVEL)[0]);
        assertEquals(5, tapLevel(EarphoneSetup.ADDRESS));
        assertTrue(ConnectedDetailPageTest.texts(page.getWindow().getDecorView(), new java.util.ArrayList<>()).contains("5"));
    }

    private static int tapLevel(String address) {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        return earphone == null ? 0 : earphone.getTapLevelSettingValue();
    }
}
