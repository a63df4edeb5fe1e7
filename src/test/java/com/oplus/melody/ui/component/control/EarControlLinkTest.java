package com.oplus.melody.ui.component.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import app.control.DeviceStateConsumer;
import app.control.EarControlFragment;
import com.oplus.melody.R;
import com.oplus.melody.StartProgram;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ResourceServerStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The earbud controls of the connected earphone, opened from the detail page's row: the double tap shows the function
 * the earphone reported; another chosen goes to the earphone and the row shows it; one the earphone refuses leaves the
 * row as the earphone holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class EarControlLinkTest {
    @BeforeClass
    public static void startServer() {
        ResourceServerStandIn.start();
    }

    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The function byte of the earphone's double tap of the left earbud (device 1, button 1, action 2). */
    private static int doubleTap(EarphoneStandIn earphone) {
        byte[] functions = earphone.values.get(EarphoneStandIn.KEY_FUNCTIONS);
        for (int at = 1; at + 3 < functions.length; at += 4) {
            if (functions[at] == 1 && functions[at + 1] == 1 && functions[at + 2] == 2) {
                return functions[at + 3];
            }
        }
        return -1;
    }

    /** The left earbud's double tap function in the page's state, as the earphone's report reached it; -1 without one. */
    private static int reported(EarControlActivity page) {
        EarControlState state = page.earControlFragment.mEarControlState.getValue();
        for (KeyFunctionInfoDTO key : state == null || state.getKeyFunctions() == null ? List.<KeyFunctionInfoDTO>of() : state.getKeyFunctions()) {
            if (key.getDeviceType() == 1 && key.getButtonAction() == 2) {
                return key.getFunction();
            }
        }
        return -1;
    }

    @Test
    public void doubleTapShowsTheEarphonesFunctionAndAChangeReachesItARefusedOneStays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity detail = ConnectedDetailPageTest.openConnected(app);
        EarphoneStandIn earphone = ConnectedDetailPageTest.earphone;
        ConnectedDetailPageTest.await(detail, t -> t.contains("Earbud controls") && t.contains("Connected"));
        StartProgram.tapTarget(detail, "Earbud controls").performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(EarControlActivity.class.getName(), intent.getComponent().getClassName());
        EarControlActivity page = Robolectric.buildActivity(EarControlActivity.class, intent).setup().get();
        // The page reads the earphone's colour as the detail page gives it (a text).
        int colour = EarphoneRepository2.getInstance().getEarphoneByAddress(EarphoneSetup.ADDRESS).getColorId();
        assertEquals(colour, page.earControlFragment.getColorId());

        // The double tap shows the earphone's function (2 for the left earbud) among the functions it offers (laid out
        // from the earphone's key functions, not from the whitelist's default: mNoSelection).
        ColorSingleSelectPreference row = page.earControlFragment.mDoubleClickPreference;
        List<String> texts = ConnectedDetailPageTest.await(page, t -> row.getEntries() != null && !row.mNoSelection
                && t.contains(row.getAssignment()));
        String shown = row.getAssignment();
        assertNotNull(shown);
        assertTrue(texts.toString(), texts.contains(shown));
        assertEquals(2, doubleTap(earphone));

        // Another function chosen: the earphone takes it, and the row shows what the earphone reports (its answer has
        // reached the app before the next set is sent).
        String other = null;
        for (CharSequence entry : row.getEntries()) {
            if (!entry.toString().equals(shown)) {
                other = entry.toString();
            }
        }
        String chosen = other;
        // Picked as a user does: the row's dialog, then its entry.
        StartProgram.tap(StartProgram.tapTarget(page, row.getTitle().toString()));
        ConnectedDetailPageTest.await(page, t -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        StartProgram.tap(StartProgram.tapTarget(page, chosen));
        texts = ConnectedDetailPageTest.await(page, t -> doubleTap(earphone) != 2 && reported(page) == doubleTap(earphone)
                && t.contains(chosen));
        int taken = doubleTap(earphone);
        assertTrue(taken != 2);
        assertEquals(taken, reported(page));
        assertTrue(texts.toString(), texts.contains(chosen));

        // The earphone no longer has the left earbud's double tap: it refuses the set, and the row shows the function
        // it holds, as it was.
        byte[] functions = earphone.values.get(EarphoneStandIn.KEY_FUNCTIONS).clone();
        functions[3] = 9;
        earphone.values.put(EarphoneStandIn.KEY_FUNCTIONS, functions);
        int sent = earphone.requests.size();
        row.callChangeListener(shown);
        texts = ConnectedDetailPageTest.await(page, t -> earphone.requests.size() > sent && chosen.equals(row.getAssignment())
                && t.contains(chosen));
        assertTrue(earphone.requests.subList(sent, earphone.requests.size()).contains(EarphoneStandIn.SET_KEY_FUNCTIONS));
        assertTrue(texts.toString(), texts.contains(chosen));
    }

    /** Asked to open the left earbud's triple tap (highlight 3), the page opens the row once, not on each later update. */
    @Test
    public void autoOpenedTripleTapOpensOnceNotOnEachUpdate() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, EarControlActivity.class).putExtra("device_mac_info", EarphoneSetup.ADDRESS)
                .putExtra("control_high_light", "3");
        EarControlActivity page = Robolectric.buildActivity(EarControlActivity.class, intent).setup().get();
        EarControlFragment left = new EarControlFragment();
        left.setArguments(intent.getExtras());
        page.getSupportFragmentManager().beginTransaction().add(R.id.melody_ui_common_fragment_container_view, left).commitNow();
        ColorSingleSelectPreference row = left.mTripleClickPreference;
        row.setVisible(true);
        int[] clicks = {0};
        row.setOnPreferenceClickListener(preference -> ++clicks[0] > 0);
        List<Boolean> params = Collections.nCopies(6, false);
        new DeviceStateConsumer(left, new ArrayList<>(), null, 0).accept(params);
        new DeviceStateConsumer(left, new ArrayList<>(), null, 0).accept(params);
        assertEquals(1, clicks[0]);
    }
}
