package com.oplus.melody.ui.component.detail.zenmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.zenmode.main.ZenModeMainActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneActivity;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;

/** The zen mode scene page with the server's scenes of the earphone's product. */
@RunWith(RobolectricTestRunner.class)
public class ZenModeSceneTest {
    static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The scene page as a user opens it: the zen mode page of the earphone (Buds Link, color 0), its "Sound scene". */
    static ZenModeSceneFragment openScenes(Application app) {
        RouteBuilder.create("/ui/zen_mode/main")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Buds Link")
                .putExtra("product_id", "0A1B2C")
                .putExtra("product_color", "0")
                .navigate(app);
        ZenModeMainActivity main = Robolectric.buildActivity(ZenModeMainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.mZenModeMainFragment.findPreference("key_zen_mode_sound_scene_preference").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ZenModeSceneActivity> controller = Robolectric.buildActivity(ZenModeSceneActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().mZenModeSceneFragment;
    }

    /** The titles of the rows that the scene list shows on the screen, as the page lays them out. */
    static List<String> titles(ZenModeSceneFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.melody_ui_content_recycler_view);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0 && row.getBottom() <= list.getHeight()) {
                titles.add(((TextView) row.findViewById(R.id.title)).getText().toString());
            }
        }
        return titles;
    }

    @Test
    public void scenesOfTheProductAreListedWithTheirPictures() throws Exception {
        ResourceServerStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        ZenModeSceneFragment fragment = openScenes(app);
        EarphoneSetup.await(() -> titles(fragment).size() == 2
                && ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/rain.png")
                && ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/forest.png"));
        assertEquals(List.of("Rain", "Forest"), titles(fragment));
        // The list was asked for the product and color; each row's picture came from the server.
        assertTrue(ResourceServerStandIn.requests.contains("/zen/scenes"));
        assertTrue(ResourceServerStandIn.requests.toString(), ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/rain.png"));
        assertTrue(ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/forest.png"));
    }
}
