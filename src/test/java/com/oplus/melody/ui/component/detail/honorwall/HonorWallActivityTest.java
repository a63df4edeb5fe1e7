package com.oplus.melody.ui.component.detail.honorwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.oplus.melody.R;
import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.BeforeClass;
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
import java.util.List;

import app.ai.helpers.MelodyPreferences2;
import app.download.DownloadRepository;

/**
 * The honour wall, opened from the about page: the resource of the earphone's product from the server stand-in, or
 * one downloaded before; the page shows the resource's texts and its product picture.
 */
@RunWith(RobolectricTestRunner.class)
public class HonorWallActivityTest {
    /** Started before the app, as the other classes do: started after it, the app's first requests could go elsewhere. */
    @BeforeClass
    public static void startServer() {
        server.ResourceServerStandIn.start();
    }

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

    /** The unzipped resource as a finished download leaves it: the directory and its recorded hash. */
    private static void downloadedResource(String productId, boolean changedAfterwards) throws Exception {
        // The key of fetchResource(0, FETCH_HONOR_WALL, product): "fetch<kind>_<product>_<version>".
        String key = "fetch" + HonorWallViewModel.FETCH_HONOR_WALL + "_" + productId + "_0";
        File dir = DownloadRepository.getModelFile(key);
        write(dir, "config.json", "{\"banner\":\"@string/banner\",\"bannerSummary\":\"@string/summary\","
                + "\"productName\":\"@string/product\",\"contributors\":\"@string/contributors\"}");
        write(dir, "res/values/strings.json", "{\"banner\":\"Thank you\",\"summary\":\"The people behind the sound\","
                + "\"product\":\"Buds Pro\",\"contributors\":\"Ann, Bo, Cy\"}");
        MelodyPreferences2.getPreferences("melody-model-download").edit()
                .putString(key, FileUtils.computeHash(dir)).commit();
        if (changedAfterwards) {
            write(dir, "res/values/strings.json", "{\"banner\":\"Changed\"}");
        }
    }

    private static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    /** The page's picture: the first image under the view. */
    private static ImageView image(View view) {
        if (view instanceof ImageView) {
            return (ImageView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ImageView found = image(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the page as the about page does and waits until the resource is loaded or refused. */
    private static HonorWallActivity open(Application app, String productId) throws Exception {
        RouteBuilder.create("/ui/honor_wall").putExtra("product_id", productId).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(HonorWallActivity.class.getName(), intent.getComponent().getClassName());
        HonorWallActivity activity = Robolectric.buildActivity(HonorWallActivity.class, intent).setup().get();
        HonorWallViewModel viewModel = new androidx.lifecycle.ViewModelProvider(activity).get(HonorWallViewModel.class);
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 100 || System.currentTimeMillis() < end) && viewModel.getLoadStatus().getValue() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The status is readable as soon as it is set on the loading thread; its post to the page comes just after.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return activity;
    }

    @Test
    public void showsTheTextsOfTheDownloadedHonorWall() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        downloadedResource("0", false);
        HonorWallActivity activity = open(app, "0");
        List<String> shown = texts(activity.findViewById(R.id.view_holder), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Thank you"));
        assertTrue(shown.toString(), shown.contains("The people behind the sound"));
        assertTrue(shown.toString(), shown.contains("Buds Pro"));
        assertTrue(shown.toString(), shown.contains("Ann, Bo, Cy"));
    }

    @Test
    public void showsTheHonorWallOfTheEarphonesProductFromTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HonorWallActivity activity = open(app, "0A1B2C");
        List<String> shown = texts(activity.findViewById(R.id.view_holder), new ArrayList<>());
        assertTrue(shown.toString(), shown.contains("Made with care"));
        assertTrue(shown.toString(), shown.contains("Buds Link"));
        assertTrue(shown.toString(), shown.contains("Design, Acoustics, Firmware"));
        // The package's product picture, loaded into the page.
        ImageView picture = image(activity.findViewById(R.id.view_holder));
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 100 || System.currentTimeMillis() < end) && picture.getDrawable() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(picture.getDrawable());
    }

    @Test
    public void aResourceChangedSinceItsDownloadIsNotShown() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Another product: the app keeps each fetched resource of this run by its key.
        downloadedResource("1", true);
        HonorWallActivity activity = open(app, "1");
        HonorWallViewModel viewModel = new androidx.lifecycle.ViewModelProvider(activity).get(HonorWallViewModel.class);
        assertEquals(Integer.valueOf(3), viewModel.getLoadStatus().getValue());
        List<String> shown = texts(activity.findViewById(R.id.view_holder), new ArrayList<>());
        assertTrue(shown.toString(), !shown.contains("Changed"));
    }
}
