/*
 * Handles a choice in the set-priority dialog. Item 0 selects automatic priority, and each later
 * item maps to the fragment's element list shifted by one. After the choice is applied or
 * rejected, a click-tracking event is always recorded, with value 1 for the automatic choice and 2
 * for a specific device.
 */
package app.multidevice;

import android.content.DialogInterface;

import app.feature.FeatureType;
import app.melody.session.DispatchHandler;
import app.util.SharedUtils;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;

import java.util.ArrayList;

public final class PriorityDialogClickListener implements DialogInterface.OnClickListener {
    public final MultiDeviceFragment fragment;

    public PriorityDialogClickListener(MultiDeviceFragment multiDeviceFragment) {
        this.fragment = multiDeviceFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        int defaultValue = 1;
        LogUtil2.debugLazy("MultipleDevicesConnectionFragmentV2", new DevicePreferenceLogSupplier(which, 1));
        MultiDeviceFragment multiDeviceFragment = this.fragment;
        // Item 0 calls setPriority with true and no address.
        if (which == 0) {
            MultiDeviceFragment.setPriority(multiDeviceFragment, true, null);
        } else {
            // For example, which 3 picks elementList.get(2). An out-of-range index or a null entry
            // is logged and skipped without setting priority.
            int index = which - 1;
            ArrayList elementList = multiDeviceFragment.elementList;
            if (index < elementList.size()) {
                MultiConnectStateDTO.Element element = (MultiConnectStateDTO.Element) elementList.get(index);
                if (element != null) {
                    MultiDeviceFragment.setPriority(multiDeviceFragment, false, element.getAddress());
                } else {
                    androidx.media3.session.EarphoneFieldFunction.logIntWithTag("showSetPriorityDialog error, element is null! which = ", which,
                            "MultipleDevicesConnectionFragmentV2");
                }
            } else {
                StringBuilder stringBuilder = DispatchHandler.newLabelBuilder(which, "showSetPriorityDialog error, which = ", ", infolist size = ");
                stringBuilder.append(elementList.size());
                LogUtil2.warn("MultipleDevicesConnectionFragmentV2", stringBuilder.toString());
            }
        }
        // Tracking runs even when the selection was rejected, and it reads the earphone through
        // the view model, so viewModel must be set by this point.
        String productId = multiDeviceFragment.productId;
        String deviceAddress = multiDeviceFragment.deviceAddress;
        String trackingValue = EarphoneUtils.getTrackInfo(multiDeviceFragment.viewModel.getEarphone(deviceAddress));
        FeatureType featureType = FeatureType.NOISE_REDUCE;
        // The event id is 68, and the last argument is "1" when which is 0 and "2" for any other
        // index.
        SharedUtils.trackFunClick(68, productId, deviceAddress, trackingValue, String.valueOf(which != 0 ? 2 : defaultValue));
    }
}
