/*
 * Handles the earphone's reply to a hearing-enhancement on/off command from the list page. On a
 * set-command status of 0 it refreshes the records, shows a toast when enabling and stores the new
 * state in both the fragment and the adapter. On any other status it reverts the switch. Either
 * way the switch's loading state ends.
 */
package app.hearing3;

import com.oplus.melody.R;
import android.widget.Toast;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

import java.util.function.Consumer;

public final class SwitchStatusConsumer implements Consumer {
    public final HearingEnhancementListFragment fragment;
    public final COUISwitch switchView;
    public final boolean enabled;
    public final HearingEnhancementEntity entity;

    public SwitchStatusConsumer(COUISwitch cOUISwitch, HearingEnhancementEntity hearingEnhancementEntity, HearingEnhancementListFragment hearingEnhancementListFragment, boolean z2) {
        this.fragment = hearingEnhancementListFragment;
        this.enabled = z2;
        this.entity = hearingEnhancementEntity;
        this.switchView = cOUISwitch;
    }

    @Override
    public final void accept(Object obj) {
        EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) obj;
        HearingEnhancementListFragment fragment = this.fragment;
        int setCommandStatus = earphoneAddressStatus.getSetCommandStatus();
        COUISwitch cOUISwitch = this.switchView;
        boolean z2 = this.enabled;
        if (setCommandStatus == 0) {
            LogUtil2.debug("HearingEnhancementListFragment", "setSwitchStatus send success...");
            String mProductId = fragment.viewModel.productId;
            HearingEnhancementRepository.getInstance().refreshEntities(mProductId);
            HearingEnhancementEntity hearingEnhancementEntity = this.entity;
            // Only enabling replaces the toast and the fragment's current record; disabling keeps
            // the old record but still updates the flags below.
            if (z2) {
                try {
                    Toast toast = fragment.toast;
                    if (toast != null) {
                        toast.cancel();
                        fragment.toast = null;
                    }
                } catch (Exception e10) {
                    LogUtil2.error("HearingEnhancementListFragment", "dismissResultToast", e10);
                }
                fragment.toast = Toast.makeText(fragment.activity, fragment.getString(R.string.melody_ui_hearing_enhancement_enabled_toast_content), 0);
                fragment.toast.show();
                fragment.currentEntity = hearingEnhancementEntity;
            }
            fragment.hearingEnhanceEnabled = z2;
            HearingEnhancementAdapter adapter = fragment.adapter;
            // Setting these and redrawing all rows moves the checked switch to this record, or
            // unchecks it when disabling.
            adapter.switchOn = z2;
            adapter.currentEntity = hearingEnhancementEntity;
            adapter.notifyDataSetChanged();
            cOUISwitch.stopLoading();
            cOUISwitch.setChecked(z2);
            return;
        }
        LogUtil2.warn("HearingEnhancementListFragment", "setSwitchStatus send, setCommandState:" + LogUtil2.toLogString(earphoneAddressStatus));
        cOUISwitch.stopLoading();
        // The opposite value puts the switch back where it was before the tap, so a failed enable
        // leaves it off.
        cOUISwitch.setChecked(!z2);
    }
}
