/*
 * Opens the try page through the router with a fixed address, then stands in for the earphone by
 * setting a result straight into the repository's try result LiveData. The main looper is idled
 * after each step, so observers and page changes run before the asserts. Progress is read from the
 * fragment's view pager position and the next button's enabled state, and shownText checks which
 * title is visible.
 */
package com.oplus.melody.ui.component.detail.headmotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.lifecycle.MutableLiveData;

import com.oplus.melody.R;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.HeadMotionTryResultDTO;
import com.oplus.melody.ui.base.RouteBuilder;

import app.earphone.props.HeadMotionTryFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The head motion try ("/ui/head_motion/try"): the nod page comes first and its button stays off until the
 * earphone reports the nod; then it leads to the shake page.
 */
@RunWith(RobolectricTestRunner.class)
public class HeadMotionTryActivityTest {
    private static final String ADDRESS = "12:34:56:78:9A:BC";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void recognisedNodEnablesNextAndNextShowsTheShakePage() {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create("/ui/head_motion/try")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", "Earphones")
                .putExtra("product_id", "0")
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        HeadMotionTryActivity activity = Robolectric.buildActivity(HeadMotionTryActivity.class, intent).setup().get();
        // Lets work posted during setup run, so the fragment and its pager are in place.
        shadowOf(Looper.getMainLooper()).idle();
        HeadMotionTryFragment fragment = (HeadMotionTryFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("HeadMotionTryFragment");
        Button next = activity.findViewById(R.id.head_motion_try_next);
        assertEquals(0, fragment.viewPager.getCurrentItem());
        assertTrue(shownText(fragment.viewPager, app.getString(R.string.melody_ui_head_motion_try_nod_title)));
        assertFalse(next.isEnabled());

        // The earphone reports the nod (code 0) for this device.
        HeadMotionTryResultDTO result = new HeadMotionTryResultDTO();
        result.setAddress(ADDRESS);
        result.setResultCode(0);
        ((MutableLiveData<HeadMotionTryResultDTO>) EarphoneRepository2.getInstance().getMotionTryResultLiveData()).setValue(result);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(next.isEnabled());

        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Next moves the pager to page 1, the shake page, and the button is off again on the new
        // page.
        assertEquals(1, fragment.viewPager.getCurrentItem());
        assertFalse(next.isEnabled());
    }

    /**
     * Depth-first search that returns true at the first shown TextView whose text equals the given
     * string. contentEquals compares characters, so styled text still matches, and isShown needs
     * the view and all its ancestors to be visible.
     */
    private static boolean shownText(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shownText(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        // Reached for a leaf that is not a matching shown TextView, or a group with no match below
        // it.
        return false;
    }
}
