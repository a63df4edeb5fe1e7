/*
 * Builds a detail page for a product whose whitelist function is marked for the ops layout, with
 * an EarphoneStandIn that starts in noise mode 1. The product is whitelisted and marked, the
 * device is bonded, the earphone is started and connected over A2DP, and the main looper is idled.
 * Only then is DetailMainActivity built from the app's launch intent. A recursive search of the
 * fragment tree confirms that the row is an OpsReductionItem. Tapping "Noise cancellation" must
 * both set the earphone's mode to 4 and leave that option selected on the page.
 */
package com.oplus.melody.ui.component.detail.opsreduction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;

import com.oplus.melody.StartProgram;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import app.devicecard4.WhitelistRepository;
import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * A product whose whitelist entry marks the ops layout (opsReduction 1) gets the ops noise control row on the detail
 * page: it shows the earphone's noise mode, and a mode tapped goes to the earphone and is shown once it reports it.
 */
@RunWith(RobolectricTestRunner.class)
public class OpsReductionItemTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Depth-first search through the fragments and their child fragments for the preference keyed
     * "OpsReductionItem"; it returns the first one found, or null if the tree holds none.
     */
    private static Object opsRow(List<Fragment> fragments) {
        for (Fragment fragment : fragments) {
            // Fragments that are not preference fragments are not searched themselves, but their
            // children still are.
            Object row = fragment instanceof PreferenceFragmentCompat ? ((PreferenceFragmentCompat) fragment).findPreference("OpsReductionItem") : null;
            // When this fragment lacks the row, its children are searched before the loop moves on
            // to the next sibling.
            row = row != null ? row : opsRow(fragment.getChildFragmentManager().getFragments());
            if (row != null) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void opsRowShowsTheEarphonesModeAndATappedOneReachesTheEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StartProgram.bindSessionService(app);
        StartProgram.bindAliveService(app);
        StartProgram.withoutDeviceService(app);
        // The server's whitelist entry of the product, marked for the ops layout.
        EarphoneSetup.whitelisted(EarphoneSetup.NAME);
        // Marks the product's whitelist config for the ops layout after it is whitelisted and
        // before the page is built, so the page sees the mark when it lays out its rows.
        WhitelistRepository.getInstance().getConfigByName(EarphoneSetup.NAME).getFunction().setOpsReduction(1);
        BluetoothDevice device = EarphoneSetup.bond(app, EarphoneSetup.ADDRESS, EarphoneSetup.NAME);
        // An earphone with noise control, in mode 1 (off).
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.name = EarphoneSetup.NAME;
        // Set before start(), so the earphone reports mode 1 (off) from its first answer.
        earphone.noiseMode = 1;
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        // Waits for the link to the address before the looper is idled and the page is built.
        EarphoneSetup.waitForLink(EarphoneSetup.ADDRESS);
        // Runs the main-thread work queued for up to one second, so the connection is handled
        // before the activity exists.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Built from the package's launch intent, with no detail route extras, so the page is
        // expected to pick up the connected earphone itself.
        FragmentActivity page = Robolectric.buildActivity(DetailMainActivity.class, launch).setup().get();

        // await returns the texts on screen; they serve as the failure message below, so a missing
        // row shows what the page rendered instead.
        List<String> texts = ConnectedDetailPageTest.await(page, t -> t.contains("Noise cancellation")
                && StartProgram.tapTarget(page, "Off").isSelected());
        assertTrue(texts.toString(), opsRow(page.getSupportFragmentManager().getFragments()) instanceof OpsReductionItem);
        assertTrue(StartProgram.tapTarget(page, "Off").isSelected());

        StartProgram.tapTarget(page, "Noise cancellation").performClick();
        // Mode 4 is what the earphone holds after "Noise cancellation" is tapped; the wait also
        // requires that option to be shown as selected.
        ConnectedDetailPageTest.await(page, t -> earphone.noiseMode == 4 && StartProgram.tapTarget(page, "Noise cancellation").isSelected());
        assertEquals(4, earphone.noiseMode);
        assertTrue(StartProgram.tapTarget(page, "Noise cancellation").isSelected());
    }
}
