package com.oplus.melody.ui.component.tutorialguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.lifecycle.MutableLiveData;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.tutorialguide.multiconnect.TutorialGuideMultiConnectActivity;
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity;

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
import app.featureinfo.MelodyFeatureInfo;
import app.featureinfo.TutorialGuideFunctionsFragment;

/**
 * The tutorial list, opened as the detail page opens it for a product whose tutorial resource was
 * downloaded before (there is no server here): one row for each named feature the resource
 * describes, and rows opening their tutorials with it.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialGuideFunctionsActivityTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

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

    /**
     * Leaves the product's unzipped tutorial resource as a finished download does (the directory
     * and its recorded hash, under the key of fetchResource(color 0, FETCH_TUTORIAL_GUIDE, product)),
     * opens the list as the detail page does for the features given and waits for the rows.
     */
    private static TutorialGuideFunctionsFragment open(Application app, String productId, String config,
            String strings, String... features) throws Exception {
        String key = "fetch" + TutorialGuideFunctionsActivity.FETCH_TUTORIAL_GUIDE + "_" + productId + "_0";
        File dir = DownloadRepository.getModelFile(key);
        write(dir, "config.json", config);
        write(dir, "res/values/strings.json", strings);
        MelodyPreferences2.getPreferences("melody-model-download").edit().putString(key, FileUtils.computeHash(dir)).commit();

        RouteBuilder builder = RouteBuilder.create("/ui/tutorial_guide/functions")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", productId)
                .putExtra("product_color", "0");
        builder.intent.putStringArrayListExtra("route_value", new ArrayList<>(Arrays.asList(features)));
        builder.navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(TutorialGuideFunctionsActivity.class.getName(), intent.getComponent().getClassName());
        TutorialGuideFunctionsActivity activity = Robolectric.buildActivity(TutorialGuideFunctionsActivity.class, intent).setup().get();
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 100 || System.currentTimeMillis() < end) && activity.getShownState() == TutorialGuideFunctionsActivity.DEFAULT_VALUE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(1, activity.getShownState());
        TutorialGuideFunctionsFragment fragment = (TutorialGuideFunctionsFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("TutorialGuideFunctionsPreferenceFragment");
        assertNotNull(fragment);
        return fragment;
    }

    @Test
    public void listsTheTutorialsThatTheResourceDescribes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The features the detail page found supported; the resource describes no AI summary.
        TutorialGuideFunctionsFragment fragment = open(app, "0",
                "{\"equalizerFunctionSummary\":\"@string/eq\",\"gameLowLatencySummary\":\"@string/game\"}",
                "{\"eq\":\"Pick a sound style\",\"game\":\"Lower latency in games\"}",
                "EQUALIZER", "AI_SUMMARY", "GAME_LOW_LATENCY");
        PreferenceGroup rows = fragment.containerCategory;
        assertEquals(2, rows.getPreferenceCount());
        Preference equalizer = rows.getPreference(0);
        assertEquals("EQUALIZER", equalizer.getKey());
        assertEquals("Pick a sound style", equalizer.getSummary().toString());
        Preference game = rows.getPreference(1);
        assertEquals("GAME_LOW_LATENCY", game.getKey());
        assertEquals("Lower latency in games", game.getSummary().toString());
    }

    /** The activity that the rows' background tasks open next. */
    private static Intent nextOpened(Application app) throws Exception {
        Intent opened = null;
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 100 || System.currentTimeMillis() < end) && opened == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            opened = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(opened);
        return opened;
    }

    @Test
    public void rowsOpenTheirTutorialsWithTheResource() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The earphone the detail page showed (another product: the app keeps fetched resources by key).
        ((EarphoneRepository) EarphoneRepository2.getInstance()).earphoneLiveDataMap
                .put(ADDRESS, new MutableLiveData<>(new EarphoneDTO()));
        TutorialGuideFunctionsFragment fragment = open(app, "1",
                "{\"zendeDexFunctionSummary\":\"@string/spatial\",\"obveToFunctionSummary\":\"@string/two\"}",
                "{\"spatial\":\"Sound all around you\",\"two\":\"Two devices at once\"}",
                "SPATIAL_AUDIO", "MULTI_CONNECT");

        Preference spatial = fragment.containerCategory.getPreference(0);
        assertEquals("SPATIAL_AUDIO", spatial.getKey());
        spatial.performClick();
        Intent opened = nextOpened(app);
        assertEquals(TutorialGuideSpatialAudioActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ADDRESS, opened.getStringExtra("device_mac_info"));
        MelodyFeatureInfo passed = JsonUtils.parseObject(opened.getStringExtra("resZipConfig"), MelodyFeatureInfo.class);
        assertEquals("Sound all around you", passed.getZendeDexFunctionSummary());
        // The earphone's spatial audio is off, so the phone's support doesn't matter.
        assertFalse(opened.getBooleanExtra("route_value2", true));

        Preference multiConnect = fragment.containerCategory.getPreference(1);
        assertEquals("MULTI_CONNECT", multiConnect.getKey());
        multiConnect.performClick();
        opened = nextOpened(app);
        assertEquals(TutorialGuideMultiConnectActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(ADDRESS, opened.getStringExtra("device_mac_info"));
        passed = JsonUtils.parseObject(opened.getStringExtra("resZipConfig"), MelodyFeatureInfo.class);
        assertEquals("Two devices at once", passed.getObveToFunctionSummary());
        // The earphone doesn't offer account binding, so the page shows no find-device step.
        assertFalse(opened.getBooleanExtra("route_value", true));
    }
}
