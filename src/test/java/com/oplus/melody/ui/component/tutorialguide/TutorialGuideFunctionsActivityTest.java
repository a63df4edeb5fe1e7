package com.oplus.melody.ui.component.tutorialguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.ai.helpers.MelodyPreferences2;
import app.download.DownloadRepository;
import app.featureinfo.TutorialGuideFunctionsFragment;

/**
 * The tutorial list, opened as the detail page opens it for a product whose tutorial resource was
 * downloaded before (there is no server here): one row for each named feature the resource describes.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialGuideFunctionsActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void write(File dir, String path, String text) throws Exception {
        File file = new File(dir, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    @Test
    public void listsTheTutorialsThatTheResourceDescribes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The unzipped resource as a finished download leaves it: the directory and its recorded hash,
        // under the key of fetchResource(color 0, FETCH_TUTORIAL_GUIDE, product "0").
        String key = "fetch" + TutorialGuideFunctionsActivity.FETCH_TUTORIAL_GUIDE + "_0_0";
        File dir = DownloadRepository.getModelFile(key);
        write(dir, "config.json", "{\"equalizerFunctionSummary\":\"@string/eq\",\"gameLowLatencySummary\":\"@string/game\"}");
        write(dir, "res/values/strings.json", "{\"eq\":\"Pick a sound style\",\"game\":\"Lower latency in games\"}");
        MelodyPreferences2.getPreferences("melody-model-download").edit().putString(key, FileUtils.computeHash(dir)).commit();

        RouteBuilder builder = RouteBuilder.create("/ui/tutorial_guide/functions")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0");
        // The features the detail page found supported; the resource describes no AI summary.
        builder.intent.putStringArrayListExtra("route_value",
                new ArrayList<>(Arrays.asList("EQUALIZER", "AI_SUMMARY", "GAME_LOW_LATENCY")));
        builder.navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialGuideFunctionsActivity.class.getName(), intent.getComponent().getClassName());
        TutorialGuideFunctionsActivity activity = Robolectric.buildActivity(TutorialGuideFunctionsActivity.class, intent).setup().get();
        for (int i = 0; i < 100 && activity.getShownState() == TutorialGuideFunctionsActivity.DEFAULT_VALUE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.getShownState());

        TutorialGuideFunctionsFragment fragment = (TutorialGuideFunctionsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TutorialGuideFunctionsPreferenceFragment");
        assertNotNull(fragment);
        PreferenceGroup rows = fragment.containerCategory;
        assertEquals(2, rows.getPreferenceCount());
        Preference equalizer = rows.getPreference(0);
        assertEquals("EQUALIZER", equalizer.getKey());
        assertEquals("Pick a sound style", equalizer.getSummary().toString());
        Preference game = rows.getPreference(1);
        assertEquals("GAME_LOW_LATENCY", game.getKey());
        assertEquals("Lower latency in games", game.getSummary().toString());
    }
}
