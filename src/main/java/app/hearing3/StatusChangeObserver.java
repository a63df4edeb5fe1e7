/*
 * Live-data observer for the hearing list that receives an Integer status. Kind 0 only logs the
 * new switch status next to the fragment's remembered enabled flag and, when present, the current
 * record's address, name and index. Any other kind reacts to status 2 by querying the selected
 * record for the view model's product id.
 */
package app.hearing3;

import androidx.lifecycle.Observer;

import app.collectlogs.DispatchingFunction;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository;

public final class StatusChangeObserver implements Observer {
    public final int kind;
    public final HearingEnhancementListFragment fragment;

    public StatusChangeObserver(HearingEnhancementListFragment hearingEnhancementListFragment, int kind) {
        this.kind = kind;
        this.fragment = hearingEnhancementListFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        int kind = this.kind;
        HearingEnhancementListFragment fragment = this.fragment;
        // Unboxing throws if the posted value is null or not an Integer.
        int intValue = ((Integer) obj).intValue();
        switch (kind) {
            case 0:
                if (fragment.currentEntity != null) {
                    StringBuilder sb2 = new StringBuilder("onSwitchStatusChanged  status: ");
                    sb2.append(intValue);
                    sb2.append(", oldStatus: ");
                    sb2.append(fragment.hearingEnhanceEnabled);
                    sb2.append(", mCurrentUsageData addr: ");
                    sb2.append(fragment.currentEntity.getAddress());
                    sb2.append(", name: ");
                    sb2.append(fragment.currentEntity.getName());
                    sb2.append(", index: ");
                    sb2.append(fragment.currentEntity.getLocalIndex());
                    LogUtil2.info("HearingEnhancementListFragment", sb2.toString());
                    return;
                }
                // Without a current record only the two statuses are logged, as a warning.
                LogUtil2.warn("HearingEnhancementListFragment", "onSwitchStatusChanged mCurrentUsageData is null status: " + intValue + ", oldStatus: " + fragment.hearingEnhanceEnabled);
                return;
            default:
                if (intValue == 2) {
                    String mProductId = fragment.viewModel.productId;
                    // Only a failure is handled here, through the fragment-bound function; the
                    // query's normal result is not consumed in this chain.
                    HearingEnhancementRepository.getInstance().querySelectedEntity(mProductId).exceptionally(new DispatchingFunction(19, fragment));
                    return;
                }
                return;
        }
    }
}
