/*
 * Confirm-button handler shared by two dialogs, chosen by kind. Kind 0, built from the hearing
 * list, queues a background task for the entity on the common pool and then hands the switch,
 * entity and wanted state to the list fragment's toggle handler. Kind 1, built from the
 * multi-device page, either asks the API client to connect the given address, marks its row as
 * connecting and schedules a connect timeout, or disconnects it (or, for the current device,
 * resets the repository address instead). It then reports event 70 for connect or 71 for
 * disconnect.
 */
package app.hearing3;

import com.oplus.melody.R;
import android.content.DialogInterface;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.dispatch.DispatchCallback;
import app.earphone3.ApiClient;
import app.obveto.ObveToHelper;
import app.multidevice.FragmentStateSupplier;
import app.multidevice.MultiDeviceFragment;
import app.oneshot.StringLogSupplier;
import app.util.SharedUtils;
import app.stats.EventReporter;

import com.coui.appcompat.couiswitch.COUISwitch;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.DispatchRunnable;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;

import java.util.concurrent.ForkJoinPool;

public final class ConfirmClickListener implements DialogInterface.OnClickListener {
    /**
     * Set only by the constructors: 0 for the hearing list dialog, 1 for the multi-device dialog;
     * onClick treats any non-zero value as the multi-device case.
     */
    public final int kind;
    public final Fragment fragment;
    public final boolean enabled;
    /**
     * Kind 0 holds the hearing enhancement entity here; kind 1 holds the other device's address
     * string.
     */
    public final Object target;
    /**
     * Kind 0 holds the switch to update; kind 1 holds the device element, which is read only on
     * the disconnect path.
     */
    public final Object extra;

    public ConfirmClickListener(COUISwitch cOUISwitch, HearingEnhancementEntity hearingEnhancementEntity, HearingEnhancementListFragment hearingEnhancementListFragment, boolean enabled) {
        this.kind = 0;
        this.fragment = hearingEnhancementListFragment;
        this.target = hearingEnhancementEntity;
        this.extra = cOUISwitch;
        this.enabled = enabled;
    }

    public ConfirmClickListener(MultiDeviceFragment multiDeviceFragment, boolean enabled, String elementAddress, MultiConnectStateDTO.Element element) {
        this.kind = 1;
        this.fragment = multiDeviceFragment;
        this.enabled = enabled;
        this.target = elementAddress;
        this.extra = element;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                HearingEnhancementListFragment hearingEnhancementListFragment = (HearingEnhancementListFragment) this.fragment;
                HearingEnhancementEntity entity = (HearingEnhancementEntity) this.target;
                // Queued on the common pool, so it runs off the dialog's thread and is not awaited
                // before the toggle below.
                ForkJoinPool.commonPool().execute(new DispatchRunnable(26, hearingEnhancementListFragment, entity));
                hearingEnhancementListFragment.handleSwitchToggle((COUISwitch) this.extra, entity, this.enabled);
                return;
            default:
                MultiDeviceFragment fragment = (MultiDeviceFragment) this.fragment;
                String elementAddress = (String) this.target;
                int code;
                if (this.enabled) {
                    LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", new StringLogSupplier(elementAddress, 2));
                    // Action code 1 is sent on the connect path and 2 on the disconnect path, both
                    // from the page's own device address.
                    ApiClient.getInstance().sendConnectAction(fragment.address, 1, elementAddress, false);
                    Preference preference = null;
                    // A null or empty address, or a missing preference group, leaves preference
                    // null, so no summary is changed.
                    if (!TextUtils.isEmpty(elementAddress)) {
                        PreferenceGroup group = fragment.preferenceGroup;
                        if (group != null) {
                            preference = group.findPreference(elementAddress);
                        }
                    }
                    if (preference != null) {
                        preference.setSummary(R.string.melody_ui_connecting);
                    }
                    if (!TextUtils.isEmpty(elementAddress)) {
                        MultiConnectStateDTO.Element element = fragment.findElement(elementAddress);
                        if (element != null) {
                            // Only an element the fragment still finds gets a timeout; the
                            // callback carries the address back to the fragment.
                            ObveToHelper.scheduleConnectTimeout(element, new DispatchCallback(3, fragment, elementAddress));
                        }
                    }
                    code = 70;
                } else {
                    MultiConnectStateDTO.Element element = (MultiConnectStateDTO.Element) this.extra;
                    // For the current device no disconnect action is sent; the repository is
                    // pointed at the page's own address instead.
                    if (element.isCurrentDevice()) {
                        LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", new FragmentStateSupplier(fragment, 3));
                        EarphoneRepository2.getInstance().setAddress(fragment.address);
                    } else {
                        ApiClient.getInstance().sendConnectAction(fragment.address, 2, elementAddress, false);
                    }
                    code = 71;
                }
                // Track info comes from the view model's earphone for the page address; the final
                // argument is an empty string.
                EventReporter.reportEvent(code, fragment.productId, fragment.address, EarphoneUtils.getTrackInfo(fragment.viewModel.getEarphone(fragment.address)), "");
                return;
        }
    }
}
