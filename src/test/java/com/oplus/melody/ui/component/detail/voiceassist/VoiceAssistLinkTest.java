package com.oplus.melody.ui.component.detail.voiceassist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.TwoStatePreference;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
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

import java.util.function.BooleanSupplier;
import java.util.function.ToIntFunction;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The voice assistant page on the connected earphone (its whitelist entry has voice wake-up and voice commands): its
 * switch shows what the earphone reported, a tap goes to the earphone and comes back, and a switch the earphone refuses
 * stays as it was. (The voice command page: VoiceCommandLinkTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceAssistLinkTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin; the link core outlives a test. */
    @After
    public void stopKoin() {
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(ADDRESS);
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app (the btsdk service takes each request the app starts it with) until the condition holds, 30 s at most. */
    static void runUntil(Application app, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && !condition.getAsBoolean(); ) {
            HeadsetLinkTest.deliverServiceRequests(app);
            EarphoneSetup.idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A status of the earphone as the app's repository publishes it; -2 for no earphone. */
    static int status(ToIntFunction<EarphoneDTO> field) {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone == null ? -2 : field.applyAsInt(earphone);
    }

    /** The screen of the route, opened for the connected earphone as its detail page row opens it. */
    static PreferenceFragmentCompat open(Application app, String route) throws Exception {
        RouteBuilder.create(route).putExtra("device_mac_info", ADDRESS).putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID).navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        FragmentActivity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(FragmentActivity.class), intent).setup().get();
        EarphoneSetup.idle();
        return (PreferenceFragmentCompat) activity.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
    }

    @Test
    public void voiceAssistSwitchSetsTheEarphonesWakeUpAndARefusalLeavesItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        // The link's start read the earphone's switches (its voice wake-up, switch 20, its voice assist status: off).
        runUntil(app, () -> earphone.requests.contains(EarphoneStandIn.FEATURE_SWITCH));
        assertEquals(0, status(EarphoneDTO::getVoiceAssistStatus));

        VoiceAssistFragment fragment = (VoiceAssistFragment) open(app, "/ui/voice_assist");
        TwoStatePreference assist = fragment.findPreference("voice_assist_switch");
        runUntil(app, assist::isEnabled);
        assertFalse(assist.isChecked());

        assist.performClick();
        runUntil(app, () -> Integer.valueOf(1).equals(earphone.featureSwitches.get(20))
                && status(EarphoneDTO::getVoiceAssistStatus) == 1 && fragment.switchFuture.isDone());
        EarphoneSetup.idle();
        assertTrue(assist.isChecked());

        // Refused by the earphone, turning the wake-up off leaves the switch on.
        earphone.featureSwitches.remove(20);
        assist.performClick();
        runUntil(app, () -> fragment.switchFuture.isDone() && assist.isChecked());
        assertEquals(1, status(EarphoneDTO::getVoiceAssistStatus));
    }
}
