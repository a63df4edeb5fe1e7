package com.oplus.melody.ui.component.hearingenhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.hearing3.EnhanceDataUtils;
import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.HearingEnhancementDetectingFragment;
import app.hearing3.HearingEnhancementListFragment;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.R;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.base.RouteBuilder;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The hearing test (/ui/hearing_enhance, "Start"): the earphone plays a tone for each frequency of
 * each ear, the user answers whether they hear it, and the result is saved and shown. A test
 * stopped half way saves nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class HearingTestTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;
    /** The quietest level (dB) the user hears in each ear: 1 left, 2 right. */
    private static final int[] HEARS_FROM = {0, -20, -10};

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** The hearing test results saved for the earphone. */
    private static List<HearingEnhancementEntity> saved() {
        try {
            return HearingEnhancementRepository.getInstance().loadEntities(ADDRESS).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The view of the activity's page with this id, once it is shown. */
    private static View shown(HearingEnhancementActivity activity, int id) throws InterruptedException {
        EarphoneSetup.await(() -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /** The switch of the list's row of the saved result with this uid, or null while the list doesn't show it. */
    private static COUISwitch switchOf(HearingEnhancementActivity activity, int uid) {
        RecyclerView list = activity.findViewById(R.id.hearing_enhancement_recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View select = list.getChildAt(i).findViewById(R.id.hearing_enhancement_select);
            if (select != null && select.getTag(R.id.item_data_tag) instanceof HearingEnhancementEntity
                    && String.valueOf(uid).equals(((HearingEnhancementEntity) select.getTag(R.id.item_data_tag)).getUid())) {
                return select.findViewById(R.id.item_switch);
            }
        }
        return null;
    }

    /** Whether the view is shown, laid out with a height, within the window's height. */
    private static boolean onScreen(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return view.isShown() && view.getHeight() > 0 && at[1] + view.getHeight() <= view.getRootView().getHeight();
    }

    private static boolean connected() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone != null && earphone.getConnectionState() == 2;
    }

    /** Opens the hearing enhancement page, taps "Start" and the prepare page's start: the detecting page. */
    private static ActivityController<HearingEnhancementActivity> startTest(Application app, EarphoneStandIn earphone) throws Exception {
        RouteBuilder.create("/ui/hearing_enhance")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        ActivityController<HearingEnhancementActivity> controller = Robolectric.buildActivity(HearingEnhancementActivity.class, intent).setup();
        HearingEnhancementActivity activity = controller.get();
        shown(activity, R.id.btn_start_detect).performClick();
        // The prepare page's start button stands under its toolbar.
        View start = shown(activity, R.id.btn_start_detection);
        View bar = ((View) start.getParent()).findViewById(R.id.toolbar);
        EarphoneSetup.await(() -> bar.getHeight() > 0 && start.getHeight() > 0);
        int[] barAt = new int[2];
        int[] startAt = new int[2];
        bar.getLocationInWindow(barAt);
        start.getLocationInWindow(startAt);
        assertTrue(startAt[1] >= barAt[1] + bar.getHeight());
        // The right earbud out of the ear: the hint says to wear both, over a greyed Start; back in, the hint goes.
        TextView hint = ((View) start.getParent()).findViewById(R.id.tv_title);
        earphone.inEar.remove(2);
        earphone.reportEarStatus();
        assertTrue(EarphoneSetup.await(() -> hint.isShown() && !start.isEnabled()));
        assertEquals(app.getString(R.string.melody_ui_personal_noise_wear_both), String.valueOf(hint.getText()));
        earphone.inEar.add(2);
        earphone.reportEarStatus();
        assertTrue(EarphoneSetup.await(() -> !hint.isShown() && start.isEnabled()));
        start.performClick();
        assertTrue(EarphoneSetup.await(() -> activity.currentFragment instanceof HearingEnhancementDetectingFragment));
        return controller;
    }

    /**
     * Answers the tones the earphone plays (from its first one: the test clears the earphone's
     * played tones before it starts), as a user who hears from HEARS_FROM, until the given number
     * of answers.
     */
    private static void answer(EarphoneStandIn earphone, HearingEnhancementDetectingFragment detecting, int answers) throws Exception {
        int[] heard = {0};
        for (int n = 0; n < answers && detecting.results.size() < 12; n++) {
            assertTrue(earphone.requests.toString(), EarphoneSetup.await(() -> earphone.hearingTones.size() > heard[0] && detecting.clickable));
            heard[0] = earphone.hearingTones.size();
            int[] tone = earphone.hearingTones.get(heard[0] - 1);
            boolean hears = tone[2] >= HEARS_FROM[tone[0]];
            (hears ? detecting.getYesButton() : detecting.getNoButton()).performClick();
        }
    }

    @Test
    public void hearingTestPlaysTonesAndSavesTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, EarphoneSetup.NAME, new WhitelistConfigDTO.Function());
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.inEar.add(1);
        earphone.inEar.add(2);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);
        assertTrue(EarphoneSetup.await(HearingTestTest::connected));

        // A test left half way: the earphone stops it and nothing is saved.
        ActivityController<HearingEnhancementActivity> first = startTest(app, earphone);
        assertTrue(EarphoneSetup.await(() -> earphone.hearingTest));
        HearingEnhancementDetectingFragment half = (HearingEnhancementDetectingFragment) first.get().currentFragment;
        answer(earphone, half, 5);
        // The answer buttons, the progress bars and the status text on the screen together.
        assertTrue(EarphoneSetup.await(() -> onScreen(half.getNoButton()) && onScreen(half.getYesButton()) && onScreen(half.getProgressBar())
                && onScreen(half.getStatusText()) && half.getStatusText().length() > 0));
        first.get().getOnBackPressedDispatcher().onBackPressed();
        first.pause().stop().destroy();
        assertTrue(EarphoneSetup.await(() -> !earphone.hearingTest));
        assertTrue(saved().isEmpty());
        earphone.hearingTones.clear();

        // The whole test: each frequency of each ear, then the earphone's curves, and the result is saved and shown.
        HearingEnhancementActivity activity = startTest(app, earphone).get();
        HearingEnhancementDetectingFragment detecting = (HearingEnhancementDetectingFragment) activity.currentFragment;
        answer(earphone, detecting, 200);
        assertEquals(12, detecting.results.size());
        // At its end the status text says "Result ready", on the screen.
        String ready = app.getString(R.string.melody_ui_hearing_enhance_detect_result_status_text);
        assertTrue(EarphoneSetup.await(() -> onScreen(detecting.getStatusText()) && ready.contentEquals(detecting.getStatusText().getText())));
        assertTrue(EarphoneSetup.await(() -> activity.currentFragment instanceof HearingEnhanceDetectFragment && saved().size() == 1));
        HearingEnhancementEntity result = saved().get(0);
        assertEquals(String.valueOf(detecting.detectionId), result.getUid());
        // Each frequency of each ear was played, and each found level is near where the user starts to hear.
        for (int ear = 1; ear <= 2; ear++) {
            for (int frequency = 1; frequency <= 6; frequency++) {
                boolean played = false;
                for (int[] tone : earphone.hearingTones) {
                    played |= tone[0] == ear && tone[1] == frequency;
                }
                assertTrue(played);
            }
        }
        for (HearingDetectInfoDTO point : result.getData().getHearingEnhancementList()) {
            assertTrue(point.toString(), Math.abs(point.getDbValue() - HEARS_FROM[point.getDeviceType()]) <= 5);
        }
        // The curves are the earphone's, one value a frequency.
        assertEquals(6, result.getData().getFrequencyLeftCurveData().size());
        assertEquals(6, result.getData().getFrequencyRightCurveData().size());
        // The result page draws them: a series an ear on the radar chart, which is on the screen with its web.
        HearingEnhanceDetectFragment page = (HearingEnhanceDetectFragment) activity.currentFragment;
        EarphoneSetup.await(() -> page.radarChart.getData() != null && page.radarChart.getData().getDataSets().size() == 2);
        assertEquals(2, page.radarChart.getData().getDataSets().size());
        assertTrue(page.radarChart.getGlobalVisibleRect(new Rect()));
        assertTrue(page.getWebAreaView().getGlobalVisibleRect(new Rect()));
        // Its description, on the screen: the result's text among it.
        EarphoneSetup.await(() -> page.getExpandedTextView().contentView != null && page.getExpandedTextView().contentView.length() > 0
                && page.getExpandedTextView().contentView.getGlobalVisibleRect(new Rect()));
        TextView description = page.getExpandedTextView().contentView;
        assertTrue(String.valueOf(description.getText()).contains(app.getString(EnhanceDataUtils.rightDescResIds.get(page.getRestoreDescriptionId()))));
        assertTrue(description.getGlobalVisibleRect(new Rect()));

        // "Use this result": the earphone puts it in use, the page says hearing enhancement is on and shows the list.
        shown(activity, R.id.button_use_this_result).performClick();
        EarphoneSetup.await(() -> earphone.hearingProfile == detecting.detectionId && activity.currentFragment instanceof HearingEnhancementListFragment);
        assertEquals(earphone.requests.toString(), detecting.detectionId, earphone.hearingProfile);
        assertTrue(activity.currentFragment instanceof HearingEnhancementListFragment);
        assertEquals(app.getString(R.string.melody_ui_hearing_enhancement_enabled_toast_content), ShadowToast.getTextOfLatestToast());
        // The list's row of the result shows it in use: its switch on, at the row's end.
        EarphoneSetup.await(() -> switchOf(activity, detecting.detectionId) != null && switchOf(activity, detecting.detectionId).isChecked());
        COUISwitch inUse = switchOf(activity, detecting.detectionId);
        assertTrue(inUse.isChecked());
        View title = ((View) inUse.getParent().getParent()).findViewById(R.id.hearing_enhancement_text_view);
        int[] titleAt = new int[2];
        int[] switchAt = new int[2];
        title.getLocationInWindow(titleAt);
        inUse.getLocationInWindow(switchAt);
        assertTrue(switchAt[0] >= titleAt[0] + title.getWidth());

        // The right earbud taken out once the test runs: the earphone has no curve for it, and the page shows the code's dialog.
        earphone.hearingTones.clear();
        HearingEnhancementActivity again = startTest(app, earphone).get();
        earphone.inEar.remove(2);
        answer(earphone, (HearingEnhancementDetectingFragment) again.currentFragment, 200);
        String offer = app.getString(R.string.melody_ui_hearing_check_result_for_switch);
        EarphoneSetup.await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && offer.contentEquals(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(R.string.melody_ui_hearing_check_result_title), String.valueOf(((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText()));
        assertEquals(offer, String.valueOf(dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        // The result without its curve isn't saved.
        assertEquals(1, saved().size());
    }
}
