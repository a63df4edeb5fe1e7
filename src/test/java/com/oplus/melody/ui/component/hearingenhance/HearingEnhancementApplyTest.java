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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.R;
import com.oplus.melody.btsdk.manager.service.BluetoothService;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;
import com.oplus.melody.ui.base.RouteBuilder;

import app.hearing3.HearingEnhancementListFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.earphone.EarphoneSetup;
import stubs.earphone.EarphoneStandIn;

/** The hearing enhancement page (/ui/hearing_enhance) lists the saved results; one switched on is applied on the earphone, one ticked in edit mode is deleted. */
@RunWith(RobolectricTestRunner.class)
public class HearingEnhancementApplyTest {
    private static final String ADDRESS = EarphoneSetup.ADDRESS;

    /** Robolectric makes a new MelodyApplication for each test, and each one starts Koin. */
    @After
    public void stopKoin() {
        GlobalContext.INSTANCE.stopKoin();
    }

    /** Android starts the btsdk service with each request the app sends it. */
    private static void deliverServiceRequests(Application app) {
        for (Intent started = shadowOf(app).getNextStartedService(); started != null; started = shadowOf(app).getNextStartedService()) {
            if (started.getIntExtra("param_id", 0) != 0) {
                Robolectric.buildService(BluetoothService.class, started).create().startCommand(0, 1);
            }
        }
    }

    private static boolean connected() {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(ADDRESS);
        return earphone != null && earphone.getConnectionState() == 2;
    }

    /** A result that a hearing test saved: the dB found at each of 6 frequencies of each ear. */
    private static HearingEnhancementEntity savedResult(String uid) {
        ArrayList<HearingDetectInfoDTO> points = new ArrayList<>();
        for (int ear = 1; ear <= 2; ear++) {
            for (int frequency = 1; frequency <= 6; frequency++) {
                HearingDetectInfoDTO point = new HearingDetectInfoDTO();
                point.setDeviceType(ear);
                point.setType(frequency);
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
        RecyclerView list = activity.findViewById(R.id.hearing_enhancement_recycler_view);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.hearing_enhancement_select);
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
        earphone.commands.addAll(EarphoneStandIn.HEARING);
        earphone.start();
        EarphoneSetup.connectA2dp(app, device);
        EarphoneSetup.waitForLink(ADDRESS);
        for (int i = 0; i < 300 && !connected(); i++) {
            EarphoneSetup.idle();
        }
        HearingEnhancementRepository.getInstance().insertEntities(new ArrayList<>(Arrays.asList(savedResult("1234"), savedResult("5678")))).get();

        RouteBuilder.create("/ui/hearing_enhance")
                .putExtra("device_mac_info", ADDRESS)
                .putExtra("device_name", EarphoneSetup.NAME)
                .putExtra("product_id", EarphoneSetup.PRODUCT_ID)
                .putExtra("product_color", "0")
                .navigate(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertNotNull(intent);
        HearingEnhancementActivity activity = Robolectric.buildActivity(HearingEnhancementActivity.class, intent).setup().get();
        View row = null;
        for (int i = 0; i < 100 && (row == null || rowOf(activity, "5678") == null); i++) {
            EarphoneSetup.idle();
            row = rowOf(activity, "1234");
        }
        // The saved result is listed.
        assertNotNull(row);
        COUISwitch resultSwitch = row.findViewById(R.id.item_switch);
        assertEquals(View.VISIBLE, resultSwitch.getVisibility());

        row.performClick();
        for (int i = 0; i < 300 && !(earphone.hearingEnhancement && resultSwitch.isChecked()); i++) {
            EarphoneSetup.idle();
            deliverServiceRequests(app);
        }
        // The earphone took the result's profile and turned hearing enhancement on; the switch shows it.
        assertEquals(earphone.requests.toString(), 1234, earphone.hearingProfile);
        assertTrue(earphone.requests.toString(), earphone.hearingEnhancement);
        assertTrue(resultSwitch.isChecked());

        // Edit mode: the other result ticked, then deleted through the delete bar and its confirmation.
        HearingEnhancementListFragment fragment = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HearingEnhancementListFragment) {
                fragment = (HearingEnhancementListFragment) f;
            }
        }
        shadowOf(activity).clickMenuItem(R.id.menu_cancel);
        EarphoneSetup.idle();
        assertEquals(2, fragment.adapter.getState());
        rowOf(activity, "5678").performClick();
        EarphoneSetup.idle();
        assertEquals(1, fragment.adapter.selectedItems.size());
        fragment.getNavigationView().getMenu().performIdentifierAction(R.id.menu_del, 0);
        EarphoneSetup.idle();
        fragment.pendingDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        for (int i = 0; i < 300 && rowOf(activity, "5678") != null; i++) {
            EarphoneSetup.idle();
        }
        assertNull(rowOf(activity, "5678"));
        List<HearingEnhancementEntity> stored = HearingEnhancementRepository.getInstance().loadEntities(ADDRESS).get();
        assertEquals(1, stored.size());
        assertEquals("1234", stored.get(0).getUid());
    }
}
