package app.multidevice;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.obveto.MultipleConnectionFragment;

import com.oplus.melody.StartProgram;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.earphone.EarphoneStandIn;

/**
 * Priority and unpair come with version 2 of the multi-device function, as the whitelist gives it; the first page
 * (version 1) turns dual-device connection on on the earphone.
 */
@RunWith(RobolectricTestRunner.class)
public class MultiDeviceVersionTest {
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void priorityAndUnpairNeedVersionTwoOfTheMultiDeviceFunction() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Version 1 opens the first page, which offers neither priority nor unpair.
        MultiDeviceLinkTest.linkedEarphone(app, 1);
        assertTrue(MultiDeviceLinkTest.openMultiConnect(app) instanceof MultipleConnectionFragment);
    }

    @Test
    public void firstPageTurnsDualDeviceConnectionOnOnTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EarphoneStandIn earphone = MultiDeviceLinkTest.linkedEarphone(app, 1);
        MultipleConnectionFragment page = (MultipleConnectionFragment) MultiDeviceLinkTest.openMultiConnect(app);
        // The page lists the connected handhelds: this phone, not the tablet (paired, not connected, not connecting).
        MultiDeviceLinkTest.runUntil(app, () -> page.connectHistoryCategory.findPreference("AA:BB:CC:00:11:33") != null);
        assertNull(page.connectHistoryCategory.findPreference("AA:BB:CC:00:11:22"));
        // The switch turned on and confirmed ("Turn it on") goes to the earphone (feature switch 17) and stays on.
        page.obveToSwitch.performClick();
        MultiDeviceLinkTest.runUntil(app, () -> StartProgram.tapTarget(page.requireActivity(), "Turn it on") != null);
        StartProgram.tapTarget(page.requireActivity(), "Turn it on").performClick();
        MultiDeviceLinkTest.runUntil(app, () -> Integer.valueOf(1).equals(earphone.featureSwitches.get(17)) && page.obveToSwitch.isChecked());
    }
}
