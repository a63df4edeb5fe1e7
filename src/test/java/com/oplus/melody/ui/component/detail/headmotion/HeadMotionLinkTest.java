package com.oplus.melody.ui.component.detail.headmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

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

import app.earphone.props.HeadMotionFragment;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The detail page's head gestures row (whitelist `headMotion`, capability 0x0134) opens /ui/head_motion, whose switch
 * shows the earphone's head motion switch (feature 59); turned on, it goes to the earphone (setHeadMotionEnable), and
 * the page shows the gesture rows once the earphone reports it on. (A tall screen: every row of the detail page shown.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class HeadMotionLinkTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void switchShowsTheEarphonesStateAndTurningItOnReachesTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Head gestures"));
        assertTrue(texts.toString(), texts.contains("Head gestures"));

        StartProgram.tapTarget(page, "Head gestures").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !HeadMotionActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        FragmentActivity motionPage = Robolectric.buildActivity(HeadMotionActivity.class, intent).setup().get();
        HeadMotionFragment fragment = (HeadMotionFragment) motionPage.getSupportFragmentManager().getFragments().get(0);
        // Off on the earphone: the switch is off and enabled, the gesture rows hidden.
        texts = ConnectedDetailPageTest.await(motionPage, t -> fragment.switchPreference.isEnabled());
        assertTrue(fragment.switchPreference.isEnabled() && !fragment.switchPreference.isChecked());
        assertTrue(texts.toString(), !texts.contains("Answer a call"));

        StartProgram.tapTarget(motionPage, "Head gestures").performClick();
        texts = ConnectedDetailPageTest.await(motionPage, t -> earphone.featureSwitches.get(59) == 1 && t.contains("Answer a call"));
        assertEquals(1, (int) earphone.featureSwitches.get(59));
        assertTrue(fragment.switchPreference.isChecked());
        assertTrue(texts.toString(), texts.contains("Answer a call") && texts.contains("Reject a call"));
    }
}
