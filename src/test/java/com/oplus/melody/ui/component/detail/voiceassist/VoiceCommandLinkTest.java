package com.oplus.melody.ui.component.detail.voiceassist;

import static com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistLinkTest.open;
import static com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistLinkTest.runUntil;
import static com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistLinkTest.status;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.preference.TwoStatePreference;

import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;
import voiceassist.VoiceCommandFragment;

/**
 * The voice command page on the connected earphone: its switch shows what the earphone reported, a tap goes to the
 * earphone and comes back, and a switch the earphone refuses stays as it was. A class of its own, so that it runs in a
 * fresh JVM as the app in a fresh process: after another test in the same JVM the earphone repository (a process
 * singleton) kept that test's live data, and a post of it that Robolectric dropped at that test's end left it pending,
 * so it took none of this test's link.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceCommandLinkTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void voiceCommandSwitchGoesToTheEarphoneAndARefusalLeavesItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = EarphoneSetup.connected(app);
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        // The link's start read the earphone's switches (its voice commands, switch 25: off).
        runUntil(app, () -> earphone.requests.contains(EarphoneStandIn.FEATURE_SWITCH));
        assertEquals(0, status(EarphoneDTO::getVoiceCommandStatus));

        VoiceCommandFragment fragment = (VoiceCommandFragment) open(app, "/ui/voice_assist/voice_command");
        TwoStatePreference commands = fragment.findPreference("voice_command_switch");
        runUntil(app, commands::isEnabled);
        assertFalse(commands.isChecked());

        // Turned on: the switch goes over the link, the earphone takes it and reports it back.
        commands.performClick();
        runUntil(app, () -> Integer.valueOf(1).equals(earphone.featureSwitches.get(25))
                && status(EarphoneDTO::getVoiceCommandStatus) == 1 && fragment.playFuture.isDone());
        EarphoneSetup.idle();
        assertTrue(commands.isChecked());
        // The change is reported as the voice commands' click (function 18) from a pool thread.
        runUntil(app, () -> ShadowLog.getLogsForTag("AnalyticsEventBuilder").stream()
                .anyMatch(log -> log.msg.contains("eventId=melody_fun_click, params={fun_type=18, status_value=1")));

        // The earphone no longer takes the switch: turning it off is refused and it stays on, on the page and in both.
        earphone.featureSwitches.remove(25);
        commands.performClick();
        runUntil(app, () -> fragment.playFuture.isDone() && commands.isChecked());
        assertEquals(1, status(EarphoneDTO::getVoiceCommandStatus));
        assertFalse(earphone.featureSwitches.containsKey(25));
    }
}
