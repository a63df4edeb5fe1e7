package com.oplus.melody.ui.component.hearingenhance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.R;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.base.RouteBuilder;

import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.HearingEnhancementListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/**
 * The hearing enhancement page (/ui/hearing_enhance) lists the saved results; one switched on is applied on the
 * earphone, one ticked in edit mode is deleted, one opened from its row is renamed on its page.
 */
@RunWith(RobolectricTestRunner.class)
public class HearingEnhancementApplyTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * True only once the repository holds an earphone for ADDRESS and its connection state equals
     * 2; the test polls this before storing results so the page opens with the earphone already
     * linked.
     */
    private static boolean connected() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone != null && earphone.getConnectionState() == 2;
    }

    private static List<HearingEnhancementEntity> stored() {
        // loadEntities returns a future, and get blocks until the read finishes. Any failure is
        // rethrown unchecked as an AssertionError, so callers declare no checked exception and a
        // failed read fails the test.
        try {
            return HearingEnhancementRepository.getInstance().loadEntities(ADDRESS).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A result that a hearing test saved: the dB found at each of 6 frequencies of each ear. */
    private static HearingEnhancementEntity savedResult(String uid) {
        ArrayList<HearingDetectInfoDTO> points = new ArrayList<>();
        // Builds 12 points, for ears 1 and 2 and frequencies 1 to 6. Both results get the same
        // levels, so only the uid tells them apart.
        for (int ear = 1; ear <= 2; ear++) {
            for (int frequency = 1; frequency <= 6; frequency++) {
                HearingDetectInfoDTO point = new HearingDetectInfoDTO();
                point.setDeviceType(ear);
                point.setType(frequency);
                // The level rises 2 dB per frequency: frequency 1 gives -28 and frequency 6 gives
                // -18.
                point.setDbValue(-30 + 2 * frequency);
                points.add(point);
            }
        }
        HearingEnhanceDataDTO data = new HearingEnhanceDataDTO();
        data.setHearingEnhancementList(points);
        HearingEnhancementEntity entity = new HearingEnhancementEntity();
        entity.setUid(uid);
        entity.setName("2026/12/16 18:00");
        entity.setAddress(ADDRESS);
        entity.setCreateTime(System.currentTimeMillis());
        entity.setData(data);
        return entity;
    }

    /** The list row of the saved result with this uid, or null while the list doesn't show it. */
    private static View rowOf(HearingEnhancementActivity activity, String uid) {
        // Matches on the select view, which is the view that carries the entity tag in each row.
        return rowOf(activity, uid, R.id.hearing_enhancement_select);
    }

    /** The view (by id) of the list row of the saved result with this uid, or null. */
    private static View rowOf(HearingEnhancementActivity activity, String uid, int id) {
        RecyclerView list = activity.findViewById(R.id.hearing_enhancement_recycler_view);
        // Scans only the list's attached child views, so a row that is not bound yet gives null;
        // the null check on the list covers a page whose recycler view isn't inflated yet.
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(id);
            // The row's entity comes from the item_data_tag tag. A view without that tag, or with
            // another type in it, is skipped, and the uid must match exactly.
            if (row != null && row.getTag(R.id.item_data_tag) instanceof HearingEnhancementEntity
                    && uid.equals(((HearingEnhancementEntity) row.getTag(R.id.item_data_tag)).getUid())) {
                return row;
            }
        }
        return null;
    }

    @Test
    public void savedResultSwitchedOnIsAppliedOnEarphone() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        BluetoothDevice device = EarphoneSetup.bonded(app, ADDRESS, EarphoneSetup.NAME, new WhitelistConfigDTO.Function());
        EarphoneRepository2.getInstance().setupDevice(app, ADDRESS);
        EarphoneStandIn earphone = new EarphoneStandIn(device);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);
        assertTrue(EarphoneSetup.await(HearingEnhancementApplyTest::connected));
        // get waits until insertEntities has written both rows, before the page is opened.
        HearingEnhancementRepository.getInstance().insertEntities(new ArrayList<>(Arrays.asList(savedResult("1234"), savedResult("5678")))).get();

        // navigate hands the built intent to the application, and Robolectric records it instead
        // of launching it, so the test reads it back and builds the activity from it.
        RouteBuilder.create("/ui/hearing_enhance")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        HearingEnhancementActivity activity = Robolectric.buildActivity(HearingEnhancementActivity.class, intent).setup().get();
        // The await result is ignored here; the assertions after it report a row that never
        // appeared.
        EarphoneSetup.await(() -> rowOf(activity, "1234") != null && rowOf(activity, "5678") != null);
        // The saved results are listed.
        View row = rowOf(activity, "1234");
        assertNotNull(row);
        assertNotNull(rowOf(activity, "5678"));
        COUISwitch resultSwitch = row.findViewById(R.id.item_switch);
        assertEquals(View.VISIBLE, resultSwitch.getVisibility());

        row.performClick();
        EarphoneSetup.await(() -> earphone.hearingProfile == 1234 && earphone.hearingEnhancement && resultSwitch.isChecked());
        // The earphone took the result's profile and turned hearing enhancement on; the switch shows it.
        assertEquals(earphone.requests.toString(), 1234, earphone.hearingProfile);
        assertTrue(earphone.requests.toString(), earphone.hearingEnhancement);
        assertTrue(resultSwitch.isChecked());

        // Edit mode: the other result ticked, then deleted through the delete bar and its confirmation.
        HearingEnhancementListFragment fragment = (HearingEnhancementListFragment) activity.currentFragment;
        // After menu_cancel the adapter reaches state 2, the state in which the following row
        // click adds the row to selectedItems.
        shadowOf(activity).clickMenuItem(R.id.menu_cancel);
        EarphoneSetup.await(() -> fragment.adapter.getState() == 2);
        assertEquals(2, fragment.adapter.getState());
        rowOf(activity, "5678").performClick();
        EarphoneSetup.await(() -> fragment.adapter.selectedItems.size() == 1);
        assertEquals(1, fragment.adapter.selectedItems.size());
        // Delete is invoked through the fragment's navigation view menu. It opens a confirmation
        // kept in pendingDialog, and only its positive button is pressed.
        fragment.getNavigationView().getMenu().performIdentifierAction(R.id.menu_del, 0);
        EarphoneSetup.await(() -> fragment.pendingDialog != null && fragment.pendingDialog.isShowing());
        fragment.pendingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Deletion is checked in two places: the row leaves the list, and the repository keeps one
        // entity, with uid 1234.
        EarphoneSetup.await(() -> rowOf(activity, "5678") == null && stored().size() == 1);
        assertNull(rowOf(activity, "5678"));
        assertEquals(1, stored().size());
        assertEquals("1234", stored().get(0).getUid());

        // Back out of edit mode; the saved result opened from its row, renamed from its page's menu.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        // The home item returns the adapter to state 1 before the row is opened.
        EarphoneSetup.await(() -> fragment.adapter.getState() == 1);
        // This click targets the row's switch_button view, not the select view used above. The
        // await also requires the detect fragment to be resumed before its menu_rename item is
        // clicked.
        rowOf(activity, "1234", R.id.hearing_enhancement_switch_button).performClick();
        EarphoneSetup.await(() -> activity.currentFragment instanceof HearingEnhanceDetectFragment && activity.currentFragment.isResumed());
        shadowOf(activity).clickMenuItem(R.id.menu_rename);
        // The rename dialog is the latest dialog Robolectric recorded; its input takes the new
        // name, and the positive button submits it.
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) rename.findViewById(R.id.input_rename_dialog)).setText("Quiet room");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The new name lands in the data's record name, not in the entity name set by savedResult,
        // and the page's name text shows it as well.
        EarphoneSetup.await(() -> "Quiet room".equals(stored().get(0).getData().getRecordName()));
        assertEquals("Quiet room", stored().get(0).getData().getRecordName());
        assertEquals("Quiet room", ((HearingEnhanceDetectFragment) activity.currentFragment).nameTextView.getText().toString());
    }
}
