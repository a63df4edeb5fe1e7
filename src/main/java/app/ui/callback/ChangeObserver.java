/*
 * Routes LiveData change notifications to one of several UI components, choosing the handler by an
 * integer kind fixed at construction. Each instance pairs that kind with a target object.
 * onChanged casts both the target and the incoming value to the types that kind expects, so a
 * mismatched non-null pair fails with a ClassCastException on the first notification. Some kinds
 * forward to a static handler on the target's class, while others update fields on the target
 * directly and then refresh its views.
 */
package app.ui.callback;

import android.text.TextUtils;
import android.util.SparseArray;

import androidx.lifecycle.Observer;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.mydevices.devicecard.MyDeviceProvider;
import com.oplus.melody.ui.component.detail.fitdetection.FitDetectionItem;
import com.oplus.melody.ui.component.detail.gamemode.GameModeItem;
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference;
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;

import java.util.List;

import app.async.IntStateLogMessage;

import app.hearing2.SessionCallbacks;
import app.hearing3.HearingEnhanceDetectFragment;
import app.hearing3.HearingEnhancementAdapter;
import app.hearing3.HearingEnhancementListFragment;

import app.obveto.AutoSwitchLinkVO;
import app.obveto.MultipleConnectionFragment;
import app.gamemode.GameModeVO;
import meltetec.DeviceInfo2;

public final class ChangeObserver implements Observer {

    /**
     * Selects the branch in onChanged. Values 0, 2, 4, 5, 7, 8 and 9 have their own branches, and
     * every other value falls through to the game mode handler.
     */
    public final int kind;
    /**
     * Receiver of the change; its runtime type must match the type that the branch for kind casts
     * it to.
     */
    public final Object target;

    public ChangeObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                // Unboxing throws if a null value is posted for this kind.
                int intValue = ((Integer) obj).intValue();
                SparseArray sparseArray = FindDevicePreference.STATE_ARRAY;
                FindDevicePreference findDevicePreference = (FindDevicePreference) this.target;
                LogUtil2.debugLazy("FindDevicePreference", new IntStateLogMessage(intValue, 3));
                // Repeated posts of the same state are ignored, so updateState runs only on a real
                // change. The second argument is true only when connectState equals 2.
                if (findDevicePreference.currentState != intValue) {
                    findDevicePreference.currentState = intValue;
                    findDevicePreference.updateState(intValue, findDevicePreference.connectState == 2);
                    return;
                }
                return;
            case 2:
                MyDeviceProvider.notifyBluetoothPermissionChange((MyDeviceProvider) this.target, (Boolean) obj);
                return;
            case 4:
                FitDetectionItem.onDeviceInfoChanged((FitDetectionItem) this.target, (DeviceInfo2) obj);
                return;
            case 5:
                EarStatusDTO earStatusDTO = (EarStatusDTO) obj;
                float[] frequencies = HearingEnhanceDetectFragment.frequencyArray;
                HearingEnhanceDetectFragment hearingEnhanceDetectFragment = (HearingEnhanceDetectFragment) this.target;
                // A null status is logged and leaves the fragment's audition setting unchanged.
                if (earStatusDTO == null) {
                    LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "onEarStatusChanged, statusInfo is null");
                    return;
                }
                // Audition is enabled exactly when leastOneInEar is true. A false result also
                // stops all playback, while a true result needs no further action.
                boolean leastOneInEar = earStatusDTO.leastOneInEar();
                hearingEnhanceDetectFragment.setCanAudition(leastOneInEar);
                if (!leastOneInEar) {
                    hearingEnhanceDetectFragment.stopAllPlayback();
                    return;
                }
                return;
            case 7:
                HearingEnhancementEntity hearingEnhancementEntity = (HearingEnhancementEntity) obj;
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.target;
                // Updates apply only to a non-null entity whose address equals the address held by
                // the fragment's view model. TextUtils.equals also treats two null addresses as
                // equal.
                if (hearingEnhancementEntity != null && TextUtils.equals(hearingEnhancementListFragment.getViewModel().address, hearingEnhancementEntity.getAddress())) {
                    LogUtil2.info("HearingEnhancementListFragment", "onCurrentEnhanceDataChanged mSwitchStatus: " + hearingEnhancementListFragment.hearingEnhanceEnabled + ", entity addr: " + hearingEnhancementEntity.getAddress() + ", uid: " + hearingEnhancementEntity.getUid() + ", name: " + hearingEnhancementEntity.getName() + ", index: " + hearingEnhancementEntity.getLocalIndex());
                    // The fragment's entity is set before its usage status is refreshed. The
                    // adapter then copies the entity and switch status from the fragment, so both
                    // show the same values.
                    hearingEnhancementListFragment.currentEntity = hearingEnhancementEntity;
                    hearingEnhancementListFragment.refreshUsageStatus();
                    HearingEnhancementAdapter hearingEnhancementAdapter = hearingEnhancementListFragment.adapter;
                    // If the adapter does not exist yet, only the fragment is updated and the
                    // adapter step is skipped.
                    if (hearingEnhancementAdapter != null) {
                        hearingEnhancementAdapter.currentEntity = hearingEnhancementListFragment.currentEntity;
                        hearingEnhancementAdapter.switchOn = hearingEnhancementListFragment.hearingEnhanceEnabled;
                        hearingEnhancementAdapter.notifyDataSetChanged();
                    }
                    return;
                }
                // Rejected entities are only logged, with the fragment's switch status and view
                // model address, and the fragment's state stays as it was.
                StringBuilder sb = new StringBuilder("onCurrentEnhanceDataChanged entity is null or not equal, mSwitchStatus: ");
                sb.append(hearingEnhancementListFragment.hearingEnhanceEnabled);
                sb.append(", mViewModel.addr: ");
                SessionCallbacks.appendAndLog(sb, hearingEnhancementListFragment.getViewModel().address, "HearingEnhancementListFragment");
                return;
            case 8:
                AutoSwitchLinkSwitchPreference.onAutoSwitchLinkChanged((AutoSwitchLinkSwitchPreference) this.target, (AutoSwitchLinkVO) obj);
                return;
            case 9:
                ((MultipleConnectionFragment) this.target).onObveToInformationChanged((List) obj);
                return;
            default:
                // Kinds with no branch of their own, such as 1, 3, 6 or any value above 9, reach
                // here and are handled as game mode updates.
                GameModeItem.onGameModeChanged((GameModeItem) this.target, (GameModeVO) obj);
                return;
        }
    }
}
