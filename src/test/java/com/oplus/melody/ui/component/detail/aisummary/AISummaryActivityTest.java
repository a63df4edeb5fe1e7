package com.oplus.melody.ui.component.detail.aisummary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.TwoStatePreference;

import app.async.MelodyThreads;
import app.detail2.AISummaryFragment;

import com.oplus.melody.R;
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;
import com.oplus.melody.btsdk.multidevice.HeadsetLinkTest;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.base.RouteBuilder;
import com.oplus.melody.ui.component.detail.ConnectedDetailPageTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The AI summary page: switching it on before the assistant's notice is accepted asks with the notice first; on the
 * linked earphone the accepted switch becomes the earphone's AI summary type, which the app reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class AISummaryActivityTest {
    /** The linked earphone's address (the link core outlives a test). */
    private static final String LINKED = "12:34:56:78:9A:D0";

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        HeadsetCoreService.SingletonHolder.INSTANCE.handleDeviceDisconnect(LINKED);
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Runs the app (and hands its service requests to the btsdk service) until the condition holds or 15 s pass. */
    private static void runUntil(Application app, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(MelodyThreads.MainThread.workerHandler.get().getLooper()).idle();
            HeadsetLinkTest.deliverServiceRequests(app);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The AI summary type of the linked earphone that the app's repository publishes; -1 for none. */
    private static int summaryType() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(LINKED);
        return earphone == null ? -1 : earphone.getAiSummaryType();
    }

    @Test
    public void acceptedSwitchSetsTheEarphonesSummaryType() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = EarphoneSetup.bonded(app, LINKED, EarphoneSetup.NAME, EarphoneSetup.function());
        EarphoneRepository2.getInstance().setupDevice(app, LINKED);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(LINKED);
        // The link's start read the earphone's AI summary type (query 0x012E): off.
        runUntil(app, () -> earphone.requests.contains(0x012E) && summaryType() == 0);
        assertEquals(0, summaryType());

        // Accepting the page's notice switches the summary on (PositiveDialogClickListener): the set (0x0425) reaches
        // the earphone, which takes it and reports its new type back to the app.
        AISummaryViewModel.switchAISummary(new AISummaryViewModel(), LINKED, 1);
        runUntil(app, () -> summaryType() == 1);
        assertEquals(1, earphone.values.get(0x012E)[0]);
        assertEquals(1, summaryType());

        // An earphone that no longer takes the type refuses it: it stays on, in the earphone and in the app.
        earphone.commands.remove(Integer.valueOf(0x012E));
        EarphoneRepository2.getInstance().setBinaryQuery(1061, 0, LINKED);
        int received = earphone.requests.size();
        runUntil(app, () -> earphone.requests.size() > received);
        EarphoneSetup.idle();
        assertEquals(1, earphone.values.get(0x012E)[0]);
        assertEquals(1, summaryType());
    }

    @Test
    public void switchOnAsksWithTheNoticeAndAcceptingTurnsItOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RouteBuilder.create("/ui/ai_summary")
                .putExtra("device_mac_info", "12:34:56:78:9A:BC")
                .putExtra("device_name", "Earphones")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AISummaryActivity activity = Robolectric.buildActivity(AISummaryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        AISummaryFragment fragment = (AISummaryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
        TwoStatePreference summarySwitch = fragment.findPreference("ai_summary_switch");
        assertNotNull(summarySwitch);

        summarySwitch.performClick();
        ConnectedDetailPageTest.await(activity, t -> fragment.getMNoticeDialog() != null);

        // The assistant's notice isn't accepted here: the switch stays off and the notice asks.
        AlertDialog notice = fragment.getMNoticeDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        assertFalse(summarySwitch.isChecked());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ConnectedDetailPageTest.await(activity, t -> summarySwitch.isChecked());
        assertTrue(summarySwitch.isChecked());
        assertEquals(activity.getString(R.string.ai_summary_notice_positive),
                notice.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }
}
