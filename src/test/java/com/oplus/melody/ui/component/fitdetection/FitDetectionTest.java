package com.oplus.melody.ui.component.fitdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceFragmentCompat;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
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

    /** Android starts the btsdk service with each request the app sends it. */
    private static void deliverServiceRequests(Application app) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getIntExtra("param_id", 0) != 0) {
                Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
            }
        }
    }

    /** Opens the fit test page of a linked earphone. */
    private static PreferenceFragmentCompat openFitTest(EarphoneStandIn earphone, BluetoothDevice device) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        earphone.commands.add(EarphoneStandIn.FIT_DETECTION);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);
        // The repository's earphone follows the link.
        for (int i = 0; i < 300 && !connected(); i++) {
            idle();
        }
        assertTrue(connected());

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

    /** Taps "Start test" and returns the result row once the earphone has answered. */
    private static Preference runFitTest(PreferenceFragmentCompat fragment) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preference start = fragment.findPreference("key_fit_detection_start");
        assertTrue(start.isEnabled());
        start.performClick();
        idle();
        deliverServiceRequests(app);
        PreferenceCategory category = (PreferenceCategory) fragment.getPreferenceScreen().getPreference(1);
        Preference result = category.getPreference(0);
        String started = app.getString(R.string.melody_ui_fit_detection_result_start_title);
        for (int i = 0; i < 300 && started.contentEquals(result.getTitle()); i++) {
            idle();
        }
        assertTrue(category.isVisible());
        return result;
    }

    private static boolean connected() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone != null && earphone.getConnectionState() == 2;
    }

    /**
     * Both earbuds sealed: a good fit. Then the left earbud is out of the ear: the earphone has no
     * result for it, and the page says so.
     */
    @Test
    public void fitTestShowsWhatTheEarphoneMeasures() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, EarphoneSetup.NAME, new WhitelistConfigDTO.Function());
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.inEar.add(1);
        earphone.inEar.add(2);
        PreferenceFragmentCompat fragment = openFitTest(earphone, device);

        Preference result = runFitTest(fragment);
        assertTrue(earphone.requests.contains(EarphoneStandIn.SET_FIT_DETECTION));
        assertEquals(app.getString(R.string.melody_ui_fit_detection_result_yes_title), String.valueOf(result.getTitle()));
        assertEquals(app.getString(R.string.melody_ui_fit_detection_result_message), String.valueOf(result.getSummary()));

        earphone.inEar.remove(1);
        result = runFitTest(fragment);
        assertEquals(app.getString(R.string.melody_ui_fit_detection_result_end_title), String.valueOf(result.getTitle()));
        assertEquals(app.getString(R.string.melody_ui_fit_detection_result_message_unknow), String.valueOf(result.getSummary()));
    }
}
