/*
 * Serves as a completion callback with two roles picked by kind. Kind 0 reports a CONNECTING event
 * for a discovery device, with the stored int as its text and the RSSI detection result attached.
 * Other kinds check the outcome of setting an AI summary type and, on success, ask the repository
 * to refresh the setting for the stored string.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.HeadsetRssiDetectionDTO;

import report.ConnectStage;

import java.util.function.BiConsumer;

/**
 * kind fixes the types: 0 expects a DiscoveryDialogActivity owner and a DiscoveryTalbeRix
 * argument; other kinds expect an EarphoneRepository owner and a String argument for
 * refreshSetting.
 */
public final class DiscoveryConnectCallback implements BiConsumer {
    public final int kind;
    public final Object owner;
    public final Object argument;
    /**
     * Kind 0 sends it as text through Integer.toString; other kinds only put it in the error log.
     */
    public final int value;

    public DiscoveryConnectCallback(Object owner, Object argument, int value, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.argument = argument;
        this.value = value;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object result, Object failure) {
        int value = this.value;
        Object argument = this.argument;
        Object owner = this.owner;
        switch (this.kind) {
            case 0:
                HeadsetRssiDetectionDTO headsetRssiDetectionDTO = (HeadsetRssiDetectionDTO) result;
                Throwable rssiError = (Throwable) failure;
                int dialogState = DiscoveryDialogActivity.sDialogState;
                ((DiscoveryDialogActivity) owner).getClass();
                DiscoveryTalbeRix discoveryTalbeRix = (DiscoveryTalbeRix) argument;
                DiscoveryDialogActivity.reportConnectEvent(discoveryTalbeRix.getProductId(), discoveryTalbeRix.getId(), ConnectStage.CONNECTING, Integer.toString(value), headsetRssiDetectionDTO);
                return;
            default:
                EarphoneAddressStatus earphoneAddressStatus = (EarphoneAddressStatus) result;
                Throwable error = (Throwable) failure;
                EarphoneRepository earphoneRepository = (EarphoneRepository) owner;
                earphoneRepository.getClass();
                // The error is checked before the status, so the result is read only when no error
                // came back.
                if (error == null) {
                    int setCommandStatus = earphoneAddressStatus.getSetCommandStatus();
                    // Status 0 counts as success and triggers the refresh. Any other code, for
                    // example 3, is only logged as a warning, and nothing is refreshed.
                    if (setCommandStatus == 0) {
                        earphoneRepository.refreshSetting((String) argument);
                        return;
                    } else {
                        LogUtil.warn("EarphoneRepository", "setAISummaryType fail, getSetCommandStatus " + setCommandStatus);
                        return;
                    }
                }
                // Reached only when an error is present; it logs the requested type from value
                // together with the throwable.
                LogUtil.error("EarphoneRepository", "setAISummaryType set type " + value, error);
                return;
        }
    }
}
