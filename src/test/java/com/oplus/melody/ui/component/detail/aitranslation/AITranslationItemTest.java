package com.oplus.melody.ui.component.detail.aitranslation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * AI translation from the detail page of the connected earphone (its whitelist entry and capability have translation):
 * with the phone's translation app taking earphone translation, the page's row opens the translation screen, whose
 * rows open the translation app's pages (without it, the page has no translation row: AITranslationRowAbsentTest).
 */
@RunWith(RobolectricTestRunner.class)
public class AITranslationItemTest {
    private static final String TRANSLATE_APP = "com.coloros.translate";

    /** The server runs before the app starts, as the app's setting points at it. */
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void translationRowOpensTheTranslationAppsPages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's translation app says it takes earphone translation.
        PackageInfo translateApp = new PackageInfo();
        translateApp.packageName = TRANSLATE_APP;
        translateApp.applicationInfo = new ApplicationInfo();
        translateApp.applicationInfo.packageName = TRANSLATE_APP;
        translateApp.applicationInfo.metaData = new Bundle();
        translateApp.applicationInfo.metaData.putInt("ear_translate_support", 1);
        shadowOf(app.getPackageManager()).installPackage(translateApp);

        Activity page = ConnectedDetailPageTest.openConnected(app);
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Translation settings"));
        assertTrue(texts.toString(), texts.contains("Translation settings"));
        StartProgram.tapTarget(page, "Translation settings").performClick();
        EarphoneSetup.idle();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AITranslationActivity.class.getName(), intent.getComponent().getClassName());

        FragmentActivity screen = Robolectric.buildActivity(AITranslationActivity.class, intent).setup().get();
        EarphoneSetup.idle();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
        Preference conversation = fragment.findPreference("key_conversation_translation");
        assertNotNull(conversation);
        assertTrue(conversation.isEnabled());
        conversation.performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("oplus.translate.action.intent.conversation_translation", opened.getAction());
        assertEquals(TRANSLATE_APP, opened.getPackage());
        assertEquals(1, opened.getIntExtra("type", 0));
    }
}
