package com.oplus.melody.ui.component.detail.spatialaudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.oplus.melody.R;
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

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The detail page's spatial audio row (whitelist `spatialTypes`) names the earphone's spatial type (query 0x012A); it
 * opens /ui/spatial_audio, where another mode chosen goes to the earphone (set 0x0422), and the row names the mode the
 * earphone then reports. (A tall screen: every row of the detail page shown.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class SpatialAudioLinkTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Whether the mode of that name is drawn as the chosen one (its name in the selected color). */
    public static boolean drawnSelected(Activity page, String mode) {
        return ((TextView) StartProgram.tapTarget(page, mode)).getCurrentTextColor() == page.getColor(R.color.mini_device_text_selected);
    }

    @Test
    public void rowShowsTheEarphonesTypeAndAChosenModeReachesTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity page = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Spatial audio") && t.contains("Fixed"));
        assertTrue(texts.toString(), texts.contains("Spatial audio") && texts.contains("Fixed"));

        StartProgram.tapTarget(page, "Spatial audio").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        while (intent != null && !SpatialAudioActivity.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedActivity();
        }
        assertNotNull(intent);
        Activity spatialPage = Robolectric.buildActivity(SpatialAudioActivity.class, intent).setup().get();
        texts = ConnectedDetailPageTest.await(spatialPage, t -> t.contains("Head tracking"));
        assertTrue(texts.toString(), texts.contains("Head tracking"));
        StartProgram.tapTarget(spatialPage, "Head tracking").performClick();

        ConnectedDetailPageTest.await(spatialPage, t -> earphone.values.get(EarphoneStandIn.SPATIAL_TYPE)[0] == 2
                && drawnSelected(spatialPage, "Head tracking"));
        assertEquals(2, earphone.values.get(EarphoneStandIn.SPATIAL_TYPE)[0]);
        // The page draws the mode in use as chosen, the others not.
        assertTrue(drawnSelected(spatialPage, "Head tracking") && !drawnSelected(spatialPage, "Fixed"));
        texts = ConnectedDetailPageTest.await(page, t -> t.contains("Head tracking"));
        assertTrue(texts.toString(), texts.contains("Head tracking") && !texts.contains("Fixed"));
    }
}
