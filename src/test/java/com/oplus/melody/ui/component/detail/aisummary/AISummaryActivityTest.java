package com.oplus.melody.ui.component.detail.aisummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.TwoStatePreference;

import app.detail2.AISummaryFragment;

import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The AI summary page: switching it on before the assistant's notice is accepted asks with the notice first. */
@RunWith(RobolectricTestRunner.class)
public class AISummaryActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchOnAsksWithTheNoticeAndAcceptingTurnsItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create("/ui/ai_summary")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Earphones")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AISummaryActivity activity = Robolectric.buildActivity(AISummaryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        AISummaryFragment fragment = (AISummaryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
        TwoStatePreference summarySwitch = fragment.findPreference("ai_summary_switch");
        assertNotNull(summarySwitch);

        summarySwitch.performClick();
        for (int i = 0; i < 50 && fragment.getMNoticeDialog() == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // The assistant's notice isn't accepted here: the switch stays off and the notice asks.
        AlertDialog notice = fragment.getMNoticeDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        assertFalse(summarySwitch.isChecked());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(summarySwitch.isChecked());
        assertEquals(activity.getString(R.string.ai_summary_notice_positive),
                notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
