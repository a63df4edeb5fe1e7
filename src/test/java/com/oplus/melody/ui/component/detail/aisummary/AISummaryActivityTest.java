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

import stubs.aiunit.AiUnitStandIn;
import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The AI summary page: switching it on before the assistant's notice is accepted asks with the notice, which opens the
 * assistant's settings; with the summary authorized, the switch becomes the linked earphone's AI summary type, which
 * the page reads back.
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

    /** Runs the app (and hands its service requests to the btsdk service) until the condition holds or 30 s of the clock pass. */
    private static void runUntil(Application app, BooleanSupplier condition) throws InterruptedException {
        for (long end = System.nanoTime() + java.util.concurrent.TimeUnit.SECONDS.toNanos(30); !condition.getAsBoolean() && System.nanoTime() < end; ) {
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

    /** Opens the AI summary page of the earphone at the address by its route; its fragment. */
    private static AISummaryFragment openPage(Application app, String address) {
        RouteBuilder.create("/ui/ai_summary")
                .putExtra("device_mac_info", address)
                .putExtra("device_name", "Earphones")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        AISummaryActivity activity = Robolectric.buildActivity(AISummaryActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return (AISummaryFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.melody_ui_common_fragment_container_view);
    }

    @Test
    public void switchSetsTheEarphonesSummaryTypeAndShowsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone's AI unit has the call summary authorized, so the switch asks no notice.
        AiUnitStandIn.install(app, AiUnitStandIn.CALL_SUMMARY);
        BluetoothDevice device = EarphoneSetup.bonded(app, LINKED, EarphoneSetup.NAME, EarphoneSetup.function());
        EarphoneRepository2.getInstance().setupDevice(app, LINKED);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(LINKED);
        // The link's start read the earphone's AI summary type (query 0x012E): off.
        runUntil(app, () -> earphone.requests.contains(0x012E) && summaryType() == 0);
        assertEquals(0, summaryType());

        // The page's switch turned on: the set (0x0425) reaches the earphone, which takes it and reports its new
        // type back; the page shows it on. Turned off again, the earphone's type and the switch are off.
        AISummaryFragment fragment = openPage(app, LINKED);
        TwoStatePreference summarySwitch = fragment.findPreference("ai_summary_switch");
        runUntil(app, summarySwitch::isEnabled);
        summarySwitch.performClick();
        runUntil(app, () -> summaryType() == 1 && summarySwitch.isChecked());
        assertEquals(1, earphone.values.get(0x012E)[0]);
        assertTrue(summarySwitch.isChecked());
        summarySwitch.performClick();
        runUntil(app, () -> summaryType() == 0 && !summarySwitch.isChecked());
        assertEquals(0, earphone.values.get(0x012E)[0]);
        assertFalse(summarySwitch.isChecked());

        // An earphone that no longer takes the type refuses it: it stays off, in the earphone and in the app.
        earphone.commands.remove(Integer.valueOf(0x012E));
        EarphoneRepository2.getInstance().setBinaryQuery(1061, 1, LINKED);
        int received = earphone.requests.size();
        runUntil(app, () -> earphone.requests.size() > received);
        EarphoneSetup.idle();
        assertEquals(0, earphone.values.get(0x012E)[0]);
        assertEquals(0, summaryType());
    }

    @Test
    public void switchOnAsksWithTheNoticeWhichOpensTheAssistant() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AISummaryFragment fragment = openPage(app, "12:34:56:78:9A:BC");
        TwoStatePreference summarySwitch = fragment.findPreference("ai_summary_switch");
        assertNotNull(summarySwitch);

        summarySwitch.performClick();
        ConnectedDetailPageTest.await(fragment.requireActivity(), t -> fragment.getMNoticeDialog() != null);

        // The assistant's notice isn't accepted here: the switch stays off and the notice asks; its button opens the
        // assistant's settings, where the summary is authorized, and sends the earphone nothing.
        AlertDialog notice = fragment.getMNoticeDialog();
        assertNotNull(notice);
        assertTrue(notice.isShowing());
        assertFalse(summarySwitch.isChecked());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("action.oplus.accessibilityassistant.global.settings", shadowOf(app).getNextStartedActivity().getAction());
        assertFalse(notice.isShowing());
        assertFalse(summarySwitch.isChecked());
    }
}
