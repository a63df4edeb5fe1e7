package com.oplus.melody.ui.component.fitdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.oplus.melody.R;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/** The fit test page (/ui/fit_detection) starts the test on the linked earphone and shows each earbud's result as it reports it. */
@RunWith(RobolectricTestRunner.class)
public class FitDetectionTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    private static void idle() throws InterruptedException {
        EarphoneSetup.idle();
    }

    /** Opens the fit test page of a linked earphone. */
    private static PreferenceFragmentCompat openFitTest(EarphoneStandIn earphone, BluetoothDevice device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);
        // The repository's earphone follows the link.
        assertTrue(EarphoneSetup.await(FitDetectionTest::connected));

        RouteBuilder.create("/ui/fit_detection")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        FitDetectionActivity activity = Robolectric.buildActivity(FitDetectionActivity.class, intent).setup().get();
        idle();
        PreferenceFragmentCompat fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof FitDetectionFragment) {
                fragment = (PreferenceFragmentCompat) f;
            }
        }
        assertNotNull(fragment);
        return fragment;
    }

    /** Taps "Start test"; the rows of the result: overall, left earbud, right earbud. */
    private static Preference[] runFitTest(PreferenceFragmentCompat fragment, String left) throws Exception {
        Preference start = fragment.findPreference("key_fit_detection_start");
        assertTrue(start.isEnabled());
        start.performClick();
        PreferenceCategory category = (PreferenceCategory) fragment.getPreferenceScreen().getPreference(1);
        Preference[] rows = {category.getPreference(0), category.getPreference(1), category.getPreference(2)};
        // The left earbud's result as the earphone reports it.
        EarphoneSetup.await(() -> rows[1].isVisible() && left.contentEquals(String.valueOf(rows[1].getSummary())));
        assertTrue(category.isVisible());
        assertEquals(left, String.valueOf(rows[1].getSummary()));
        return rows;
    }

    private static boolean connected() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone != null && earphone.getConnectionState() == 2;
    }

    /**
     * Both earbuds sealed: each fits and the page says "Good fit"; the test is stopped on the earphone. Then the left
     * earbud is out of the ear: the earphone has no result for it, and the page shows so for the left earbud and asks to
     * adjust it, while the right one fits.
     */
    @Test
    public void fitTestShowsEachEarbudsResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, EarphoneSetup.NAME, new WhitelistConfigDTO.Function());
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.inEar.add(1);
        earphone.inEar.add(2);
        PreferenceFragmentCompat fragment = openFitTest(earphone, device);
        String fits = app.getString(R.string.melody_ui_fit_detection_result_message);

        Preference[] rows = runFitTest(fragment, fits);
        assertEquals(fits, String.valueOf(rows[2].getSummary()));
        assertEquals(app.getString(R.string.melody_ui_fit_detection_result_yes_title),
                String.valueOf(((AppCompatActivity) fragment.requireActivity()).getSupportActionBar().getTitle()));
        // Started, then stopped once the earbuds' results came.
        assertTrue(EarphoneSetup.await(() -> Collections.frequency(earphone.requests, EarphoneStandIn.SET_FIT_DETECTION) == 2));

        earphone.inEar.remove(1);
        rows = runFitTest(fragment, app.getString(R.string.melody_ui_fit_detection_result_message_unknow));
        assertEquals(fits, String.valueOf(rows[2].getSummary()));
        assertEquals(app.getString(R.string.melody_ui_fit_detection_result_detail_sub_title, app.getString(R.string.melody_ui_fit_detection_left_ear)),
                String.valueOf(rows[0].getSummary()));
        assertEquals(app.getString(R.string.melody_ui_fit_detection_result_detail_title),
                String.valueOf(((AppCompatActivity) fragment.requireActivity()).getSupportActionBar().getTitle()));
    }
}
