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
import java.util.function.BooleanSupplier;

import server.ResourceServerStandIn;

/** The zen mode scene page with the server's scenes of the earphone's product. */
@RunWith(RobolectricTestRunner.class)
public class ZenModeSceneTest {
    static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    static void await(BooleanSupplier condition) throws InterruptedException {
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 300 || System.currentTimeMillis() < end) && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The scene page as the zen mode page opens it for the earphone (Buds Link, color 0). */
    static ZenModeSceneFragment openScenes(Application app) {
        RouteBuilder.create("/ui/zen_mode/scene")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Buds Link")
                .putExtra("product_id", "0A1B2C")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        ActivityController<ZenModeSceneActivity> controller = Robolectric.buildActivity(ZenModeSceneActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().mZenModeSceneFragment;
    }

    /** The titles of the rows the scene list shows. */
    static List<String> titles(ZenModeSceneFragment fragment) {
        RecyclerView list = fragment.requireView().findViewById(R.id.melody_ui_content_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        return titles;
    }

    @Test
    public void scenesOfTheProductAreListedWithTheirPictures() throws Exception {
        ResourceServerStandIn.start();
        Application app = RuntimeEnvironment.getApplication();
        ZenModeSceneFragment fragment = openScenes(app);
        await(() -> titles(fragment).size() == 2
                && ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/rain.png")
                && ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/forest.png"));
        assertEquals(List.of("Rain", "Forest"), titles(fragment));
        // The list was asked for the product and color; each row's picture came from the server.
        assertTrue(ResourceServerStandIn.requests.contains("/zen/scenes"));
        assertTrue(ResourceServerStandIn.requests.toString(), ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/rain.png"));
        assertTrue(ResourceServerStandIn.requests.contains("/files/zen/0A1B2C_0/forest.png"));
    }
}
