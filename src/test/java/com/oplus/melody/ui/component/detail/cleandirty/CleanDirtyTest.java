/*
 * Walks from the connected detail page to the clean guide. It waits until the page shows both the
 * care tips text and Connected, taps that text, and checks that the recorded intent targets
 * CleanDirtyActivity. It then builds that activity and waits for the cleaning page's title before
 * checking the title and summary.
 */
package com.oplus.melody.ui.component.detail.cleandirty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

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

import server.ResourceServerStandIn;

/**
 * The clean guide of the connected earphone (whitelist cleanGuide): the detail page's care tips row opens
 * /ui/clean_dirty, which shows the cleaning pages of the product's control resource from the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CleanDirtyTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void careTipsRowShowsTheProductsCleaningPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        // Waiting also for Connected means the tap happens only once the page shows the earphone
        // as connected, not just once the care tips row is present.
        ConnectedDetailPageTest.await(detail, t -> t.contains("Clean your earphones regularly") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "Clean your earphones regularly").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CleanDirtyActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric records the started intent without launching it, so the page is built from
        // that intent here.
        CleanDirtyActivity page = Robolectric.buildActivity(CleanDirtyActivity.class, intent).setup().get();
        // control.zip: the page's title and summary, its strings resolved.
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Cleaning the earbuds"));
        // texts.toString() is the failure message, listing the texts that await returned.
        assertTrue(texts.toString(), texts.contains("Cleaning the earbuds"));
        assertTrue(texts.toString(), texts.contains("Wipe the earbuds and the case with a dry, soft cloth."));
    }
}
