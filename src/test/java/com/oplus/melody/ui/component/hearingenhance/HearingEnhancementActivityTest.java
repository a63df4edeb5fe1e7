/*
 * Opens the hearing enhancement page through its route and clicks the toolbar item with id
 * menu_cancel. It then checks that the delete bar replaces the detect area, that the toolbar title
 * reads "0 selected", and that a select-all item is present. Koin is stopped after the test.
 */
package com.oplus.melody.ui.component.hearingenhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.oplus.melody.R;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The hearing enhancement list (/ui/hearing_enhance): Edit turns the list into its selection mode. */
@RunWith(RobolectricTestRunner.class)
public class HearingEnhancementActivityTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        // Stops Koin so that the next test's application can start it again.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void editSwitchesToSelectionWithDeleteBar() {
        Application app = RuntimeEnvironment.getApplication();
        // The route resolves to HearingEnhancementActivity, whose recorded start intent is taken
        // next.
        RouteBuilder.create("/ui/hearing_enhance")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        // Fails here if navigate started nothing.
        assertNotNull(intent);
        HearingEnhancementActivity activity = Robolectric.buildActivity(HearingEnhancementActivity.class, intent).setup().get();
        // Runs the work the activity posts during setup so that its views reach their first state.
        ShadowLooper.idleMainLooper();

        View deleteBar = activity.findViewById(R.id.hearing_enhancement_edit_view);
        View detect = activity.findViewById(R.id.detect_container);
        // Before the click, the delete bar is hidden and the detect area is shown.
        assertEquals(View.GONE, deleteBar.getVisibility());
        assertEquals(View.VISIBLE, detect.getVisibility());

        // The toolbar's Edit item.
        shadowOf(activity).clickMenuItem(R.id.menu_cancel);
        // The switch of views may be posted, so the looper is idled before checking.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, deleteBar.getVisibility());
        assertEquals(View.GONE, detect.getVisibility());
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // No row has been picked yet, so the title counts zero.
        assertEquals("0 selected", String.valueOf(toolbar.getTitle()));
        // The menu has been replaced by one that offers select-all.
        assertNotNull(toolbar.getMenu().findItem(R.id.menu_select_all));
    }
}
