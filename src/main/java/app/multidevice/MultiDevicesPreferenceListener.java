/*
 * Reacts to the fragment's switch preference and to clicks on handheld device rows. When no reboot
 * is needed, a switch change sends the new flag to the earphone straight away; otherwise it first
 * asks for confirmation in a non-cancelable dialog. Either way, the stored auto-switch dialog flag
 * for the address is cleared. A row click passes a chain of guards (edit mode, missing key,
 * pending connect tasks, unknown element, connecting or disconnecting state). It then reconnects,
 * connects directly, requests a switch, or connects after naming the handheld to be disconnected.
 */
package app.multidevice;

import app.ai.helpers.MelodyPreferences2;
import app.async.MelodyThreads;
import app.detail.DetailStateConsumer;
import app.devicecard5.TaskRunnable;
import app.earphone3.ApiClient;
import app.gamemode.FeatureErrorHandler;
import app.obveto.ObveToDialogFragment;
import app.obveto.ObveToHelper;
import app.util.SharedUtils;

import android.os.SystemClock;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.earphone.LogMessageSupplier;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;

import java.util.Iterator;

import app.feature.FeatureType;
import runnables.ConnectTimeoutRunnable;

public final class MultiDevicesPreferenceListener implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public final MultiDeviceFragment fragment;

    public MultiDevicesPreferenceListener(MultiDeviceFragment multiDeviceFragment) {
        this.fragment = multiDeviceFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceChangeListener
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // newValue must be a Boolean, or the cast throws ClassCastException.
        boolean booleanValue = ((Boolean) newValue).booleanValue();
        if (this.fragment.mNoNeedReboot) {
            String address = this.fragment.mAddress;
            // The command runs asynchronously. Its result is applied on the main executor, and a
            // failure is logged by FeatureErrorHandler kind 2 and swallowed.
            EarphoneRepository2.getInstance().setBooleanCommand(17, booleanValue, address).thenAcceptAsync(new DetailStateConsumer(this.fragment, booleanValue, 3), MelodyThreads.MainThread.MAIN_EXECUTOR).exceptionally(new FeatureErrorHandler(2));
            // A fragment task is posted 10 ms later on the main handler, whether or not the
            // command has completed.
            MelodyThreads.MainThread.MAIN_HANDLER.postDelayed(new TaskRunnable(14, this.fragment), 10L);
        } else {
            FragmentActivity activity = (AppCompatActivity) this.fragment.getActivity();
            if (activity != null) {
                FragmentManager fragmentManager = activity.getSupportFragmentManager();
                // A dialog already present under the tag is left alone, so repeated changes do not
                // stack dialogs.
                if (((DialogFragment) fragmentManager.findFragmentByTag("mutli_connect_dialog_tag")) == null) {
                    ObveToDialogFragment obveToDialogFragment = new ObveToDialogFragment();
                    obveToDialogFragment.checked = booleanValue;
                    // The dialog carries the requested value, plus a DelayedRefreshTask holding
                    // the same value. setCancelable(false) stops it from being dismissed with back
                    // or an outside tap.
                    obveToDialogFragment.callback = new DelayedRefreshTask(this.fragment, booleanValue);
                    obveToDialogFragment.show(fragmentManager, "mutli_connect_dialog_tag");
                    obveToDialogFragment.setCancelable(false);
                }
            }
        }
        MelodyPreferences2.clearTurnAutoSwitchLinkOnDialog(this.fragment.mAddress);
        // Returning true lets the preference keep the new value at once, before the command or the
        // dialog has finished.
        return true;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public boolean onPreferenceClick(Preference preference) {
        // Every guard returns true, so the click counts as handled even when nothing is done.
        if (this.fragment.mIsEditMode) {
            LogUtil.warn("MultipleDevicesConnectionFragmentV2", "onPreferenceClick in Edit mode!");
            return true;
        }
        if (preference.getKey() == null) {
            LogUtil.error("MultipleDevicesConnectionFragmentV2", "onPreferenceClick getKey is null!");
            return true;
        }
        // Expired connect tasks are dropped first, so only live pending connects block the click.
        ObveToHelper.removeExpiredTasks();
        if (!ObveToHelper.mConnectingRunnableMap.isEmpty()) {
            LogUtil.error("MultipleDevicesConnectionFragmentV2", "onPreferenceClick mConnectingRunnableMap is not empty!");
            return true;
        }
        String key = preference.getKey();
        MultiConnectStateDTO.Element element = this.fragment.findElement(key);
        if (element == null) {
            LogUtil.error("MultipleDevicesConnectionFragmentV2", "handleDevicePreferenceClick element is null!" + LogUtil.maskAddress(key));
            return true;
        }
        int connectionState = element.getConnectionState();
        LogUtil.debugLazy("MultipleDevicesConnectionFragmentV2", new DevicePreferenceLogSupplier(connectionState, 0));
        // States 1 and 4 are ignored as transitions in progress; state 2 calls connectHandheld
        // with no handheld to disconnect.
        if (connectionState == 1) {
            LogUtil.warn("MultipleDevicesConnectionFragmentV2", "handleDevicePreferenceClick handheld is in connecting state!");
            return true;
        }
        if (connectionState == 4) {
            LogUtil.warn("MultipleDevicesConnectionFragmentV2", "handleDevicePreferenceClick handheld is in disconnecting state!");
            return true;
        }
        if (connectionState == 2) {
            this.fragment.connectHandheld(element, false, null);
            return true;
        }
        // When a direct connection is allowed, a connect request is sent for the key. The row's
        // summary is then updated and a connect timeout is scheduled, but only if the row
        // preference and its element exist. The click is tracked in every case.
        if (ObveToHelper.canConnectDirect(this.fragment.mObveToInfoList, this.fragment.mObveToSwitch.isChecked())) {
            LogUtil.debugLazy("MultipleDevicesConnectionFragmentV2", new LogMessageSupplier(key, 22));
            ApiClient.getInstance().requestConnect(this.fragment.mAddress, 1, key, false);
            Preference devicePreference = null;
            if (!TextUtils.isEmpty(key)) {
                PreferenceGroup preferenceGroup = this.fragment.mDeviceGroup;
                if (preferenceGroup != null) {
                    devicePreference = preferenceGroup.findPreference(key);
                }
            }
            if (devicePreference != null) {
                devicePreference.setSummary(2131820985);
                if (!TextUtils.isEmpty(key)) {
                    MultiConnectStateDTO.Element connectElement = this.fragment.findElement(key);
                    if (connectElement != null) {
                        ObveToHelper.scheduleConnectTimeout(connectElement, new ConnectTimeoutRunnable(3, this.fragment, key));
                    }
                }
            }
            String trackInfo = EarphoneUtils.getTrackInfo(this.fragment.mViewModel.getEarphone(this.fragment.mAddress));
            FeatureType featureType = FeatureType.NOISE_REDUCE;
            SharedUtils.trackFunClick(70, this.fragment.mProductId, this.fragment.mAddress, trackInfo, "");
            return true;
        }
        // Clicks within 2500 ms of the last switch attempt are dropped. For example, a last
        // attempt at 10000 and a click at 11200 gives 1200, so the click is ignored.
        if (Math.abs(SystemClock.elapsedRealtime() - this.fragment.mLastConnectTime) < 2500) {
            LogUtil.warn("MultipleDevicesConnectionFragmentV2", "handleDevicePreferenceClick is trying connect!");
            return true;
        }
        if (this.fragment.mObveToSwitch.isChecked()) {
            // The time is recorded for the debounce above, and mConnectingAddress keeps the chosen
            // key before the switch is requested.
            this.fragment.mLastConnectTime = SystemClock.elapsedRealtime();
            this.fragment.mConnectingAddress = key;
            ApiClient.getInstance().requestSwitch(this.fragment.mAddress, false);
            return true;
        }
        // The handheld that is currently in use has to be disconnected first.
        MultiConnectStateDTO.Element disconnectElement = null;
        // The first element flagged as the current device is taken as the handheld to disconnect;
        // with none found, the click stops here.
        if (!AppContext.isEmpty(this.fragment.mObveToInfoList)) {
            Iterator<MultiConnectStateDTO.Element> iterator = this.fragment.mObveToInfoList.iterator();
            while (iterator.hasNext()) {
                MultiConnectStateDTO.Element item = iterator.next();
                if (item != null && item.isCurrentDevice()) {
                    disconnectElement = item;
                    break;
                }
            }
        }
        if (disconnectElement == null) {
            LogUtil.warn("MultipleDevicesConnectionFragmentV2", "handleDevicePreferenceClick disconnectElement is empty!");
            return true;
        }
        // The device name is preferred, with the address as fallback. If both are empty, nothing
        // is connected.
        String handheldName = TextUtils.isEmpty(disconnectElement.getDeviceName()) ? disconnectElement.getAddress() : disconnectElement.getDeviceName();
        if (TextUtils.isEmpty(handheldName)) {
            LogUtil.warn("MultipleDevicesConnectionFragmentV2", "handleDevicePreferenceClick disconnectHandheldName is empty!");
            return true;
        }
        // true asks connectHandheld to connect while the named current handheld is disconnected.
        this.fragment.connectHandheld(element, true, handheldName);
        return true;
    }
}
