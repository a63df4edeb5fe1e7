package com.oplus.melody.ui.component.detail.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.customer.feedback.sdk.activity.FeedbackActivity;
import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * On a phone of the domestic region the app sets up the feedback SDK at its start, and the detail page of an earphone
 * whose whitelist entry offers feedback ("Buds Link") shows the feedback row; tapped, it opens the feedback page.
 * (A tall screen: the about rows at the page's end are laid out.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class FeedbackRowTest {
    /** The phone's region is set before the app starts, as the phone has it. */
    @BeforeClass
    public static void startServer() {
        ShadowSystemProperties.override("persist.sys.oplus.region", "CN");
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void theFeedbackRowOpensTheFeedbackPage() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = ConnectedDetailPageTest.openConnected(app);
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Feedback"));
        assertTrue(texts.toString(), texts.contains("Feedback"));
        StartProgram.tapTarget(page, "Feedback").performClick();
        Intent intent = null;
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && intent == null; i++) {
            EarphoneSetup.idle();
            intent = shadowOf(app).getNextStartedActivity();
            while (intent != null && !FeedbackActivity.class.getName().equals(intent.getComponent().getClassName())) {
                intent = shadowOf(app).getNextStartedActivity();
            }
        }
        assertNotNull("the feedback page didn't open", intent);
        assertEquals(FeedbackActivity.class.getName(), intent.getComponent().getClassName());
    }
}
