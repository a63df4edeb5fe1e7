package guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.callbacks3.SheetDialogFragment;

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The detail page's guide dialog: showGuide hands off to a pool thread, which posts the dialog's showing to the main thread. */
@RunWith(RobolectricTestRunner.class)
public class GuideShowHelperTest {
    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void showGuideShowsTheMultiConnectIntroduction() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        GuideShowHelper helper = new GuideShowHelper(null);
        helper.resetGuide(false);

        helper.showGuide(fragmentManager, 0, "0A1B2C", "12:34:56:78:9A:BC", "Buds Link",
                ControlGuideFragment.GuideType.INTRO_CONTROL_GUIDE, "detail");
        Fragment shown = null;
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 100 || System.currentTimeMillis() < end) && shown == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            shown = fragmentManager.findFragmentByTag("dialog_fragment_tag");
        }

        assertNotNull(shown);
        assertSame(helper.getGuideDialog(), shown);
        assertTrue(((SheetDialogFragment) shown).isAdded());
        // The guide opens as the multi-connect introduction for this earphone.
        assertEquals("INTRO_OPEN_MULTI_CONNECT", helper.getGuideView().getArguments().getString("route_value"));
        assertEquals("12:34:56:78:9A:BC", helper.getGuideView().getArguments().getString("device_mac_info"));
    }

    @Test
    public void aGuideThatCannotShowLeavesThePageFreeForItsDialogs() throws Exception {
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class).setup();
        DetailMainViewModel viewModel = new DetailMainViewModel();
        GuideShowHelper helper = new GuideShowHelper(viewModel);
        helper.resetGuide(false);
        // The user leaves the page before the guide's turn comes: its state is saved, so the dialog cannot show.
        page.pause().saveInstanceState(new Bundle()).stop();

        helper.showGuide(page.get().getSupportFragmentManager(), 0, "0A1B2C", "12:34:56:78:9A:BC", "Buds Link",
                ControlGuideFragment.GuideType.INTRO_CONTROL_GUIDE, "detail");
        for (long i = 0, end = System.currentTimeMillis() + 30_000; (i < 100 || System.currentTimeMillis() < end) && (viewModel.getState() & 128) != 0; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }

        // No guide shows, so the page's dialogs are not held back by one.
        assertEquals(0, viewModel.getState() & 128);
    }
}
