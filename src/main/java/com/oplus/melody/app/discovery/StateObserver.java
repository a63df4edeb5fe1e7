/*
 * Reacts to observed values for a DiscoveryPageController by asking ToneManager to apply a tone
 * for the device. Kind 0 expects an EarphoneSnapshot and any other kind a FirmwareDTO; a value of
 * the other type throws ClassCastException.
 */
package com.oplus.melody.app.discovery;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import app.control.MultiCallbackAdapter;
import app.mapper2.EarphoneSnapshot;
import tone.ToneManager;

import com.oplus.melody.common.util.EventReporter;
import com.oplus.melody.model.repository.firmware.FirmwareDTO;

public final class StateObserver implements Observer {
    public final int kind;
    public final DiscoveryPageController presenter;
    public StateObserver(DiscoveryPageController presenter, int kind){
        this.kind = kind;
        this.presenter = presenter;
    }
    @Override
    public final void onChanged(Object value) {
        DiscoveryPageController discoveryPresenter = this.presenter;
        switch (kind) {
            case 0:
                EarphoneSnapshot earphoneSnapshot = (EarphoneSnapshot) value;
                // The tone is requested only when high tone quality is on and the codec type
                // equals 8; OptionCallback then sets the presenter's tip flag from the result.
                if (earphoneSnapshot.isHighToneQualityOn() && 8 == earphoneSnapshot.getCodecType()) {
                    ToneManager.Holder.INSTANCE.applyTone(earphoneSnapshot.getAddress(), "hiQualityAudio", new OptionCallback(discoveryPresenter));
                }
                return;
            default:
                FirmwareDTO firmwareDTO = (FirmwareDTO) value;
                DiscoveryTalbeRix vo = discoveryPresenter.activity.getCurrentDevice();
                // Every condition must hold: a current device exists, OTA is enabled, auto OTA is
                // off, the installed version is non-empty, and the firmware's product id matches
                // the device's.
                if (vo != null && vo.isOtaEnabled() && !vo.isAutoOtaOn() && !TextUtils.isEmpty(vo.getSoftwareVersion()) && TextUtils.equals(firmwareDTO.getProductId(), vo.getProductId())) {
                    // Only when the offered firmware is newer than the installed one
                    final int versionOrder = EventReporter.compareVersion(vo.getSoftwareVersion(), firmwareDTO.getSoftwareVersion());
                    if (versionOrder < 0) {
                        ToneManager.Holder.INSTANCE.applyTone(vo.getId(), "firmwareUpdate", new MultiCallbackAdapter(discoveryPresenter, firmwareDTO, vo, 3));
                    }
                }
                return;
        }
    }
}
