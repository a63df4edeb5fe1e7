/*
 * Handles clicks on two preferences of a MultiDeviceFragment, chosen by kind. Kind 0 opens a
 * single-choice dialog for picking the priority handheld. Any other kind opens the help dialog and
 * records a click event. Both paths dismiss the fragment's matching dialog if it is still showing
 * before replacing it. The priority dialog needs mIsPriorityAuto set and a non-empty
 * mObveToInfoList, and the entry at index i of mHandheldList maps to dialog row i+1, because row 0
 * is a fixed first entry.
 */
package app.multidevice;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;

import androidx.preference.Preference;

import app.permission.ui.DialogBuilder;
import app.tasks.DeviceFilterPredicate;
import app.util.SharedUtils;

import app.widget.ChoiceListAdapter;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import app.feature.FeatureType;

public final class MultiDevicesClickListener implements Preference.OnPreferenceClickListener {
    public final int kind;
    public final MultiDeviceFragment fragment;

    public MultiDevicesClickListener(MultiDeviceFragment multiDeviceFragment, int kind) {
        this.kind = kind;
        this.fragment = multiDeviceFragment;
    }

    @Override // androidx.preference.Preference.OnPreferenceClickListener
    public final boolean onPreferenceClick(Preference preference) {
        String name;
        MultiDeviceFragment multiDeviceFragment = this.fragment;
        switch (this.kind) {
            case 0:
                Context context = multiDeviceFragment.getContext();
                // With no attached context nothing is shown, but the click is still reported as
                // handled by returning true.
                if (context != null) {
                    if (multiDeviceFragment.mIsPriorityAuto == null) {
                        LogUtil.warn("MultipleDevicesConnectionFragmentV2", "showSetPriorityDialog mIsPriorityAuto is not init!");
                        return true;
                    }
                    if (AppContext.isEmpty(multiDeviceFragment.mObveToInfoList)) {
                        LogUtil.warn("MultipleDevicesConnectionFragmentV2", "showSetPriorityDialog mObveToInfoList is empty!");
                        return true;
                    }
                    // mHandheldList is cleared and refilled in place on every click, from the
                    // mObveToInfoList entries that pass the filter; the rows below are built from
                    // this list.
                    ArrayList arrayList = multiDeviceFragment.mHandheldList;
                    arrayList.clear();
                    arrayList.addAll((List) multiDeviceFragment.mObveToInfoList.stream().filter(new DeviceFilterPredicate(5, multiDeviceFragment)).collect(Collectors.toList()));
                    Dialog priorityDialog = multiDeviceFragment.mPriorityDialog;
                    if (priorityDialog != null && priorityDialog.isShowing()) {
                        multiDeviceFragment.mPriorityDialog.dismiss();
                    }
                    // One extra slot holds the fixed first row. With two handhelds the array has
                    // three entries, and indices 1 and 2 hold their names.
                    CharSequence[] charSequenceArr = new CharSequence[arrayList.size() + 1];
                    charSequenceArr[0] = multiDeviceFragment.getString(2131821418);
                    int nameIndex = 0 + 1;
                    for (int listIndex = 0; listIndex < arrayList.size(); listIndex++) {
                        MultiConnectStateDTO.Element element = (MultiConnectStateDTO.Element) arrayList.get(listIndex);
                        // A handheld with no device name is shown by its address.
                        if (TextUtils.isEmpty(element.getDeviceName())) {
                            name = element.getAddress();
                        } else {
                            name = element.getDeviceName();
                        }
                        charSequenceArr[nameIndex] = name;
                        nameIndex++;
                    }
                    if (charSequenceArr.length == 0) {
                        LogUtil.warn("MultipleDevicesConnectionFragmentV2", "showSetPriorityDialog handheldNames length is 0!");
                        return true;
                    }
                    // Preselect the automatic entry or the current priority handheld.
                    boolean[] chooseStates = null;
                    if (multiDeviceFragment.mIsPriorityAuto != null) {
                        // states has the same size as the row array, so row i+1 and handheld i
                        // share an index.
                        boolean[] states = new boolean[arrayList.size() + 1];
                        LogUtil.debugLazy("MultipleDevicesConnectionFragmentV2", new HandheldChooseStateSupplier(multiDeviceFragment, 1));
                        // In manual mode, the row whose handheld address equals
                        // mPriorityHandheldAddress (ignoring case) is marked. If that address is
                        // empty or matches no entry, chooseStates stays null and no dialog is
                        // shown.
                        if (!multiDeviceFragment.mIsPriorityAuto.get()) {
                            if (TextUtils.isEmpty(multiDeviceFragment.mPriorityHandheldAddress)) {
                                LogUtil.warn("MultipleDevicesConnectionFragmentV2",
                                        "getHandheldChooseStates mPriorityHandheldAddress is empty!");
                            } else {
                                int index = 0;
                                while (true) {
                                    if (index >= arrayList.size()) {
                                        androidx.media3.session.EarphoneFieldFunction.appendSanitizedAndLog(new StringBuilder("getHandheldChooseStates return null! "),
                                                multiDeviceFragment.mPriorityHandheldAddress, "MultipleDevicesConnectionFragmentV2");
                                        break;
                                    }
                                    MultiConnectStateDTO.Element element = (MultiConnectStateDTO.Element) arrayList.get(index);
                                    if (element != null && multiDeviceFragment.mPriorityHandheldAddress.equalsIgnoreCase(element.getAddress())) {
                                        // Example: a match at list index 1 marks states[2], the
                                        // third row, because row 0 is the automatic entry.
                                        states[index + 1] = true;
                                        chooseStates = states;
                                        break;
                                    }
                                    index++;
                                }
                            }
                        } else {
                            // In automatic mode only the first row is marked.
                            states[0] = true;
                            chooseStates = states;
                        }
                    } else {
                        LogUtil.warn("MultipleDevicesConnectionFragmentV2", "getHandheldChooseStates mIsPriorityAuto is null!");
                    }
                    if (chooseStates != null && chooseStates.length != 0) {
                        ChoiceListAdapter adapter = new ChoiceListAdapter(multiDeviceFragment.getContext(), 2131493021, charSequenceArr, null, chooseStates, false);
                        int[] iArr = new int[arrayList.size() + 1];
                        int iconStyle = multiDeviceFragment.mIconStyle;
                        // Icon style 1 gives every row the same icon. Style 2 gives row 0 that
                        // icon and each handheld row its own icon from getHandheldIcon. Any other
                        // style leaves every entry at 0.
                        if (iconStyle == 1) {
                            Arrays.fill(iArr, 2131232198);
                        } else if (iconStyle == 2) {
                            iArr[0] = 2131232198;
                            int index = 0;
                            while (index < arrayList.size()) {
                                MultiConnectStateDTO.Element element2 = (MultiConnectStateDTO.Element) arrayList.get(index);
                                // index is incremented before the write, so handheld i lands in
                                // iArr[i+1].
                                index++;
                                iArr[index] = multiDeviceFragment.getHandheldIcon(element2);
                            }
                        }
                        adapter.itemIcons = iArr;
                        DialogBuilder dialogBuilder = new DialogBuilder(context, 2131886405);
                        dialogBuilder.setTitle(2131821420);
                        dialogBuilder.setMessage(2131821419);
                        dialogBuilder.setAdapter(adapter, new PriorityDialogClickListener(multiDeviceFragment));
                        dialogBuilder.setNegativeButton(2131821787, new PriorityDialogCancelListener());
                        // The shown dialog is kept on the fragment so that the next click can
                        // dismiss it before opening another.
                        multiDeviceFragment.mPriorityDialog = dialogBuilder.show();
                    } else {
                        LogUtil.warn("MultipleDevicesConnectionFragmentV2", "showSetPriorityDialog chooseStates is empty!");
                    }
                }
                return true;
            default:
                LogUtil.debug("MultipleDevicesConnectionFragmentV2", "onCreate onPreferenceClick");
                Dialog helpDialog = multiDeviceFragment.mHelpDialog;
                if (helpDialog != null && helpDialog.isShowing()) {
                    multiDeviceFragment.mHelpDialog.dismiss();
                }
                // createHelpDialog can return null, which is checked before show; the click is
                // tracked either way.
                multiDeviceFragment.mHelpDialog = MultiDeviceFragment.createHelpDialog(multiDeviceFragment.getContext(), multiDeviceFragment.mProductId, multiDeviceFragment.mDeviceName);
                if (multiDeviceFragment.mHelpDialog != null) {
                    multiDeviceFragment.mHelpDialog.show();
                }
                // The tracking call uses the product id, the address and track info taken from the
                // fragment's earphone for that address.
                String trackInfo = EarphoneUtils.getTrackInfo(multiDeviceFragment.mViewModel.getEarphone(multiDeviceFragment.mAddress));
                FeatureType featureType = FeatureType.NOISE_REDUCE;
                SharedUtils.trackFunClick(69, multiDeviceFragment.mProductId, multiDeviceFragment.mAddress, trackInfo, "");
                return true;
        }
    }
}
