package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.CompoundButton;

import com.oplus.melody.StartProgram;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The detail page's vocal enhancement row (whitelist `vocalEnhance`: "Buds Air Lite") shows the earphone's feature
 * switch 9 (on in earphone.json); a tap turns it off there (`setFeatureSwitch`) and the row follows the earphone's report.
 */
@RunWith(RobolectricTestRunner.class)
public class VocalEnhanceSwitchTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        // Each test's application starts Koin again, so it is stopped after every test.
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void rowShowsTheEarphonesSwitchAndATapTurnsItOff() throws Exception {
        Activity page = ConnectedDetailPageTest.openConnected(RuntimeEnvironment.getApplication(), "Buds Air Lite");
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        // switchOf gives null until the page shows the row, so the null check comes first in the
        // condition.
        ConnectedDetailPageTest.await(page, t -> DetailSwitchRowTest.switchOf(page, "Vocal enhancement") != null
                && DetailSwitchRowTest.switchOf(page, "Vocal enhancement").isChecked());
        CompoundButton row = DetailSwitchRowTest.switchOf(page, "Vocal enhancement");
        assertNotNull(row);
        assertTrue(row.isChecked());

        StartProgram.tapTarget(page, "Vocal enhancement").performClick();
        // Waits for both the earphone's stored value and the row, so the row checked below is the
        // one shown after the earphone's change, not only after the tap.
        ConnectedDetailPageTest.await(page, t -> Integer.valueOf(0).equals(earphone.featureSwitches.get(9))
                && !DetailSwitchRowTest.switchOf(page, "Vocal enhancement").isChecked());
        assertEquals(Integer.valueOf(0), earphone.featureSwitches.get(9));
        assertFalse(DetailSwitchRowTest.switchOf(page, "Vocal enhancement").isChecked());
    }
}
