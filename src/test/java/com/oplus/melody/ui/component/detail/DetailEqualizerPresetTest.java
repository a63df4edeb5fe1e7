package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.Checkable;

import androidx.fragment.app.FragmentActivity;

import com.oplus.melody.StartProgram;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The detail page's equalizer row shows the preset the earphone has in use; the user opens it, chooses another, the
 * earphone takes it and the row shows it; a preset the earphone refuses leaves the row as it was. (A tall screen:
 * the equalizer screen's rows all shown.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class DetailEqualizerPresetTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static String selected(EarphoneStandIn earphone) {
        for (EarphoneStandIn.Equalizer eq : earphone.equalizers) {
            if (eq.selected) {
                return eq.name;
            }
        }
        return null;
    }

    @Test
    public void rowShowsThePresetAndAChosenOneReachesTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Equalizer") && t.contains("Bass boost"));
        assertTrue(texts.toString(), texts.contains("Bass boost"));

        // The row opens the earphone's equalizers; the user taps "Voice".
        StartProgram.tapTarget(page, "Equalizer").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().endsWith("CustomEqActivity")) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        Activity eqPage = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(FragmentActivity.class), intent).setup().get();
        texts = ConnectedDetailPageTest.await(eqPage, t -> t.contains("Voice") && t.contains("Default"));
        assertTrue(texts.toString(), texts.contains("Voice"));
        // Only the equalizer in use is checked: no preset ("Default" among them).
        assertFalse(((Checkable) StartProgram.tapTarget(eqPage, "Default").findViewById(android.R.id.checkbox)).isChecked());
        StartProgram.tapTarget(eqPage, "Voice").performClick();
        ConnectedDetailPageTest.await(eqPage, t -> "Voice".equals(selected(earphone)));
        assertEquals("Voice", selected(earphone));
        texts = ConnectedDetailPageTest.await(page, t -> t.contains("Voice"));
        assertTrue(texts.toString(), texts.contains("Voice") && !texts.contains("Bass boost"));

        // "Bass boost" now lies outside the range the earphone holds for it: choosing it is refused, the row stays.
        earphone.equalizers.get(0).max = 0;
        int sent = earphone.requests.size();
        StartProgram.tapTarget(eqPage, "Bass boost").performClick();
        ConnectedDetailPageTest.await(eqPage, t -> earphone.requests.subList(sent, earphone.requests.size()).contains(EarphoneStandIn.SET_EQ));
        for (int i = 0; i < 20; i++) {
            com.oplus.melody.btsdk.multidevice.HeadsetLinkTest.deliverServiceRequests(app);
            stubs.earphone.EarphoneSetup.idle();
        }
        assertEquals("Voice", selected(earphone));
        texts = ConnectedDetailPageTest.await(page, t -> t.contains("Voice"));
        assertTrue(texts.toString(), texts.contains("Voice") && !texts.contains("Bass boost"));
    }
}
