package com.oplus.melody.ui.component.tutorialguide.aiclearcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.widget.ImageView;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.tutorialguide.TutorialGuideFunctionsActivity;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.EarphoneSetup;

/**
 * The AI clear call tutorial of the connected earphone (its whitelist entry has aiClearCall): the detail page's
 * "Function tutorials" row opens the tutorial list, whose AI clear call entry (its summary from the product's tutorial
 * package on the server stand-in) opens the page with the package's poster and the page's note.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialGuideAIClearCallTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void theTutorialListOpensTheAiClearCallPageWithThePackagesPoster() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        ConnectedDetailPageTest.await(detail, t -> t.contains("Function tutorials"));
        StartProgram.tapTarget(detail, "Function tutorials").performClick();
        Intent listIntent = shadowOf(app).getNextStartedActivity();
        Activity list = Robolectric.buildActivity(TutorialGuideFunctionsActivity.class, listIntent).setup().get();
        List<String> texts = ConnectedDetailPageTest.await(list,
                t -> t.contains("Buds Link keeps your voice clear on calls in noisy places."));
        assertTrue(texts.toString(), texts.contains("AI clear calls"));

        StartProgram.tapTarget(list, "AI clear calls").performClick();
        Intent pageIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialGuideAIClearCallActivity.class.getName(), pageIntent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(TutorialGuideAIClearCallActivity.class, pageIntent).setup().get();
        ImageView poster = page.findViewById(R.id.ai_clear_call_poster);
        assertTrue(EarphoneSetup.await(() -> poster.getDrawable() != null));
        // On the screen below the toolbar, not hidden behind the divider.
        assertTrue(poster.getGlobalVisibleRect(new Rect()));
        texts = ConnectedDetailPageTest.texts(page.getWindow().getDecorView(), new java.util.ArrayList<>());
        assertTrue(texts.toString(), texts.contains("AI clear calls"));
        assertTrue(texts.toString(), texts.contains("Clearer calls work best in noisy places"));
    }
}
