/*
 * Drives the tutorial list and the spatial audio tutorial through Robolectric against the server
 * that ResourceServerStandIn.start brings up, with EarphoneSetup supplying a connected earphone
 * where a test needs one. Each page test routes with RouteBuilder, takes the started Intent from
 * the shadow application, builds that activity itself, then calls idle in a bounded loop until the
 * asynchronous fetch shows its effect. downloads counts the server's logged requests for a
 * package, so a test can tell a network fetch from reuse of an unpacked copy. The hash test calls
 * ModelDownloadRepository directly, without any page.
 */
package com.oplus.melody.ui.component.tutorialguide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.async.MelodyThreads;
import app.download.DownloadRepository;
import app.download.ModelDownloadRepository;
import app.featureinfo.TutorialGuideFunctionsFragment;
import app.touch.TutorialGuideZendeDexFragment;

import com.oplus.melody.R;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/**
 * The tutorials of the earphone's product: the tutorial list (resource kind 15) fetched from the server stand-in,
 * checked and unpacked, its entries opening the tutorial pages with their poster and text; and the rules the
 * package rests on (a package whose check fails is not unpacked, a cached package is reused without a download); a
 * product without its package lists nothing and says so; the spatial audio tutorial playing its package's video.
 */
@RunWith(RobolectricTestRunner.class)
public class TutorialGuideTest {
    /**
     * A path relative both to the server's files/ route and to ResourceServerStandIn.dataDir:
     * downloads matches request paths ending in files/ plus this value, and the hash test reads
     * the same file from disk to get its expected hash.
     */
    private static final String PACKAGE = "resources/" + EarphoneSetup.PRODUCT_ID + "/fetch15.zip";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * One pumping step for the polling loops: the 50 ms sleep lets background threads progress,
     * then the tasks queued on the main looper and on the looper behind
     * MelodyThreads.MainThread.workerHandler are run, so work posted to either one is not left
     * pending.
     */
    private static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
    }

    /**
     * Counts the logged requests whose path ends in files/ plus the given path; a rise of one
     * after a flow means the package was fetched once, and an unchanged count means an already
     * unpacked copy was used.
     */
    private static long downloads(String path) {
        return ResourceServerStandIn.requests.stream().filter(p -> p.endsWith("files/" + path)).count();
    }

    @Test
    public void theTutorialListFromTheServerOpensEachTutorialWithItsPosterAndText() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceServerStandIn.start();
        EarphoneSetup.connected(app);
        // The detail page's set-up of its earphone, from which the tutorial list takes it.
        EarphoneRepository2.getInstance().setupDevice(app, EarphoneSetup.ADDRESS);
        // Waits until setupDevice has registered the earphone under its address; the loop goes on
        // while either fewer than 200 rounds have run or the 30 s deadline is ahead, so with at
        // least 50 ms a round, 200 rounds take 10 s and the deadline is what ends a failing wait.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && EarphoneRepository2.getInstance().getEarphoneByAddress(EarphoneSetup.ADDRESS) == null; i++) {
            idle();
        }
        // Asks only for EQUALIZER and NOISE_REALTIME with product_color 1; the assertion of two
        // rows below expects the fetched package to describe both.
        RouteBuilder route = RouteBuilder.create("/ui/tutorial_guide/functions")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_color", "1");
        route.intent.putStringArrayListExtra("route_value", new ArrayList<>(Arrays.asList("EQUALIZER", "NOISE_REALTIME")));
        route.navigate(app);
        // navigate only records the start on the shadow application; the activity is then built
        // from that Intent so the test drives its lifecycle.
        Intent intent = shadowOf(app).getNextStartedActivity();
        TutorialGuideFunctionsActivity activity = Robolectric.buildActivity(TutorialGuideFunctionsActivity.class, intent).setup().get();
        TutorialGuideFunctionsFragment fragment = null;
        // Rows appear only after the package is downloaded, checked and unpacked, so each round
        // looks the fragment up again by tag and the loop waits for it to exist, to have its
        // containerCategory set and to hold at least one row.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && (fragment == null || fragment.containerCategory == null
                || fragment.containerCategory.getPreferenceCount() == 0); i++) {
            idle();
            fragment = (TutorialGuideFunctionsFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("TutorialGuideFunctionsPreferenceFragment");
        }
        assertNotNull(fragment);
        // The test expects shown state 1 once rows are listed, and a single request for the
        // package, so the list fetched it once rather than once per row.
        assertEquals(1, activity.getShownState());
        assertEquals(1, downloads(PACKAGE));
        PreferenceGroup list = fragment.containerCategory;
        assertEquals(2, list.getPreferenceCount());
        Preference equalizer = list.findPreference("EQUALIZER");
        assertEquals("Tune the sound of Buds Link to your taste.", String.valueOf(equalizer.getSummary()));

        // The clicked row starts its tutorial through the shadow application; the class is read
        // from the started Intent rather than named here, so the test follows whichever activity
        // the row targets.
        equalizer.performClick();
        Intent tutorial = shadowOf(app).getNextStartedActivity();
        Activity page = Robolectric.buildActivity(
                Class.forName(tutorial.getComponent().getClassName()).asSubclass(Activity.class), tutorial).setup().get();
        idle();
        assertFalse(page.isFinishing());
        assertEquals("Tune the sound of Buds Link to your taste.",
                ((TextView) page.findViewById(R.id.description_tv)).getText().toString());
        ImageView poster = page.findViewById(R.id.image);
        // The poster comes from the unpacked package and may arrive after setup, so the loop polls
        // until the ImageView holds a drawable.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 100 || System.currentTimeMillis() < end) && poster.getDrawable() == null; i++) {
            idle();
        }
        assertNotNull(poster.getDrawable());
    }

    @Test
    public void theTutorialListOfAProductWithoutItsResourceShowsThatThereIsNothingToList() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceServerStandIn.start();
        // For a product the server holds no package for, the loop waits for shown state 3; the
        // activity must then stay open with its title and show the empty-state text instead of
        // finishing.
        RouteBuilder route = RouteBuilder.create("/ui/tutorial_guide/functions")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", "0D4E5F")
                .putExtra("device_name", "Buds Air Lite")
                .putExtra("product_color", "1");
        route.intent.putStringArrayListExtra("route_value", new ArrayList<>(Arrays.asList("EQUALIZER")));
        route.navigate(app);
        TutorialGuideFunctionsActivity activity = Robolectric.buildActivity(TutorialGuideFunctionsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 200 || System.currentTimeMillis() < end) && activity.getShownState() != 3; i++) {
            idle();
        }
        assertEquals(3, activity.getShownState());
        assertFalse(activity.isFinishing());
        assertEquals(app.getString(R.string.melody_ui_tutorial_guide_function_title), activity.getSupportActionBar().getTitle().toString());
        // The page's empty state, shown.
        assertNotNull(com.oplus.melody.StartProgram.tapTarget(activity, app.getString(R.string.melody_ui_error_layout_empty)));
    }

    @Test
    public void aPackageIsUnpackedOnlyWhenItsCheckPassesAndIsThenReusedWithoutADownload() throws Exception {
        // Called only to set up the application before the repository and FileUtils are used; no
        // page is opened in this test.
        RuntimeEnvironment.getApplication();
        // The direct download address of the same file whose hash is computed from dataDir, so the
        // correct and the altered hash are both checked against one known package.
        String url = ResourceServerStandIn.start() + "files/" + PACKAGE;
        String sha256 = FileUtils.computeHash(new File(ResourceServerStandIn.dataDir(), PACKAGE));
        ModelDownloadRepository repository = new ModelDownloadRepository();

        // Changing the first character of the correct hash to 0 gives the expected hash for the
        // refused case; the future must fail and leave nothing unpacked under its key.
        CompletableFuture<File> refused = repository.downloadWithCallback("tutorial_refused", url, "0" + sha256.substring(1), null);
        try {
            refused.get(10, TimeUnit.SECONDS);
            // Reached only if the download completed despite the mismatch; only ExecutionException
            // is caught, so a timeout also fails the test.
            throw new AssertionError("a package whose check fails was taken");
        } catch (ExecutionException expected) {
            assertFalse(DownloadRepository.getModelFile("tutorial_refused").exists());
        }

        long before = downloads(PACKAGE);
        // With the correct hash the package is fetched once, the count rising by one, and unpacked
        // with config.json at the top of the returned directory.
        File unpacked = repository.downloadWithCallback("tutorial_checked", url, sha256, null).get(10, TimeUnit.SECONDS);
        assertTrue(new File(unpacked, "config.json").isFile());
        assertEquals(before + 1, downloads(PACKAGE));
        // A fresh repository under the same key and hash returns the same directory with no new
        // request, so the reuse does not rest on state held by the first repository object.
        File again = new ModelDownloadRepository().downloadWithCallback("tutorial_checked", url, sha256, null).get(10, TimeUnit.SECONDS);
        assertEquals(unpacked, again);
        assertEquals(before + 1, downloads(PACKAGE));
    }

    @Test
    public void theSpatialAudioTutorialPlaysThePackagesVideoAndShowsItsErrorWithoutOne() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResourceServerStandIn.start();
        // The spatial audio page fetches its own package, fetch13.zip, not the list's; the loop
        // waits, up to 300 rounds and 30 s, for it to add TutorialGuideZendeDexFragment.
        TutorialGuideSpatialAudioActivity page = spatialAudio(app, EarphoneSetup.PRODUCT_ID);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && page.getSupportFragmentManager().findFragmentByTag("TutorialGuideZendeDexFragment") == null; i++) {
            idle();
        }
        TutorialGuideZendeDexFragment tutorial = (TutorialGuideZendeDexFragment) page.getSupportFragmentManager()
                .findFragmentByTag("TutorialGuideZendeDexFragment");
        assertNotNull(tutorial);
        assertEquals(1, downloads("resources/" + EarphoneSetup.PRODUCT_ID + "/fetch13.zip"));
        // The video's uri must end in res/raw/header.mp4 inside the unpacked package; the uri
        // string is also the assertion message, so a wrong path shows in the failure.
        assertTrue(String.valueOf(tutorial.getVideoView().uri), String.valueOf(tutorial.getVideoView().uri).endsWith("res/raw/header.mp4"));

        // A product whose resources hold no spatial audio tutorial: the page shows its error.
        TutorialGuideSpatialAudioActivity other = spatialAudio(app, "0D4E5F");
        // For the product without the tutorial, the loop waits for error_layout to become visible
        // instead of for the fragment.
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && other.findViewById(R.id.error_layout).getVisibility() != android.view.View.VISIBLE; i++) {
            idle();
        }
        assertEquals(android.view.View.VISIBLE, other.findViewById(R.id.error_layout).getVisibility());
    }

    /**
     * Routes with no device name and builds the started activity; each call takes the next started
     * Intent, so the two calls in the test must run one after the other.
     */
    private static TutorialGuideSpatialAudioActivity spatialAudio(Application app, String productId) {
        RouteBuilder.create("/ui/tutorial_guide/spatial_audio")
                .putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("product_id", productId)
                .putExtra("product_color", "1")
                .navigate(app);
        return Robolectric.buildActivity(TutorialGuideSpatialAudioActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }
}
