package com.oplus.melody.ui.component.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.oplus.melody.StartProgram;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneStandIn;

/**
 * The detail page's adaptive ear fit row (whitelist `syreNia`: "Buds Air Lite") shows the earphone's feature switch 49
 * (on in earphone.json); a tap turns it off there (`setFeatureSwitch`) and the row follows the earphone's report. (A
 * tall screen: every row of the detail page shown.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class AdaptiveEarSwitchTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    @Test
    public void rowShowsTheEarphonesSwitchAndATapTurnsItOff() throws Exception {
        Activity page = ConnectedDetailPageTest.openConnected(RuntimeEnvironment.getApplication(), "Buds Air Lite");
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        ConnectedDetailPageTest.await(page, t -> DetailSwitchRowTest.switchOf(page, "Adaptive ear fit") != null
                && DetailSwitchRowTest.switchOf(page, "Adaptive ear fit").isChecked());
        assertTrue(DetailSwitchRowTest.switchOf(page, "Adaptive ear fit").isChecked());

        StartProgram.tapTarget(page, "Adaptive ear fit").performClick();
        ConnectedDetailPageTest.await(page, t -> Integer.valueOf(0).equals(earphone.featureSwitches.get(49))
                && !DetailSwitchRowTest.switchOf(page, "Adaptive ear fit").isChecked());
        assertEquals(Integer.valueOf(0), earphone.featureSwitches.get(49));
        assertFalse(DetailSwitchRowTest.switchOf(page, "Adaptive ear fit").isChecked());
    }
}
