/*
 * Applies one of four repository-driven updates, chosen by updateType at construction, to a
 * TalbeRix and the EarphoneRepository that owns it. Type 0 forces every tracked connection state
 * to the value 3, notifies listeners and fails any pending future for the address. Type 1
 * republishes fit-detection results to the repository's live data. Type 2 records multi-device
 * support and may start a service. Other types set the noise-reduce mode for one or both ears from
 * the earphone's whitelist config.
 */
package com.oplus.melody.model.repository.earphone;

import app.async.ErrorFactory;
import app.callbacks3.EarphonePredicate;
import android.app.Application;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import app.melody.mapper.EarphoneDtoMapper;
import app.events2.LatestValueLiveData;
import app.debug.messages.ToggleLogSupplier;
import app.ai.helpers.MelodyPreferences2;
import app.earphone.model.ApiResultMapper;
import app.devicecard4.WhitelistRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/**
 * Applies one repository-driven update to an TalbeRix. The first argument is an address
 * String for type 0 and a DeviceInfo for every other type.
 */
public final class ConnectionStateUpdater implements BiConsumer {
    /**
     * Fixed per instance: 0, 1 and 2 select their own cases, and every other value falls through
     * to the noise-mode default.
     */
    public final int updateType;
    public final EarphoneRepository repository;

    public ConnectionStateUpdater(EarphoneRepository earphoneRepository, int updateType) {
        this.updateType = updateType;
        this.repository = earphoneRepository;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object value, Object state) {
        int type = this.updateType;
        // Cast before the switch, so every type requires an TalbeRix as the second argument.
        TalbeRix talbeRix = (TalbeRix) state;
        switch (type) {
            case 0:
                String address = (String) value;
                EarphoneRepository earphoneRepository = this.repository;
                // getClass() is called only for its effect: it throws NullPointerException when
                // repository is null, before any state is changed.
                earphoneRepository.getClass();
                // Skips the reset and the notification when all four states already equal 3, so a
                // repeated call for a device already in that state does not notify listeners
                // again.
                if (talbeRix.getConnectionState() != 3 || talbeRix.getAclConnectionState() != 3 || talbeRix.getHeadsetConnectionState() != 3 || talbeRix.getA2dpConnectionState() != 3) {
                    talbeRix.setAclConnectionState(3);
                    talbeRix.setA2dpConnectionState(3);
                    talbeRix.setHeadsetConnectionState(3);
                    // Clears the LE audio map, so no per-device LE state survives the reset.
                    talbeRix.setLeAudioConnectionStateMap(Collections.EMPTY_MAP);
                    talbeRix.setConnectedShown(false);
                    talbeRix.setVersionListReceived(false);
                    talbeRix.setConnectionState(3);
                    // Listeners are told only after every field above has been set.
                    earphoneRepository.notifyConnectionChanged(address);
                }
                // The pending future is removed and failed with code 0 whatever the check above
                // decided. A caller waiting on this address is therefore released even when the
                // states were already 3. Because the future is removed from pendingFutures, it can
                // no longer be looked up there.
                CompletableFuture completableFuture = (CompletableFuture) earphoneRepository.pendingFutures.remove(address);
                if (completableFuture != null) {
                    completableFuture.completeExceptionally(ErrorFactory.create(0, "BT turn off"));
                    return;
                }
                return;
            case 1:
                DeviceInfo deviceInfo = (DeviceInfo) value;
                EarphoneRepository earphoneRepository2 = this.repository;
                earphoneRepository2.getClass();
                List compactnessDetectionInfo = deviceInfo.getCompactnessDetectionInfo();
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "refreshFitDetectionInfo, detectionInfos: " + compactnessDetectionInfo);
                }
                LatestValueLiveData<List<CompactnessDetectionInfoDTO>> fitDetectionLiveData = earphoneRepository2.fitDetectionLiveData;
                // A null or empty input publishes a fresh empty ArrayList rather than null.
                if (compactnessDetectionInfo == null || compactnessDetectionInfo.isEmpty()) {
                    fitDetectionLiveData.setValueIfChanged(new ArrayList<>());
                    return;
                } else {
                    // Each entry is mapped by ApiResultMapper(25) and kept only if
                    // EarphonePredicate(8) accepts it, so the published list can be shorter than
                    // the input.
                    fitDetectionLiveData.setValueIfChanged((List) compactnessDetectionInfo.stream().map(new ApiResultMapper(25)).filter(new EarphonePredicate(8)).collect(Collectors.toList()));
                    return;
                }
            case 2:
                DeviceInfo deviceInfo2 = (DeviceInfo) value;
                this.repository.getClass();
                boolean supportMultiDeviceConnect = deviceInfo2.getSupportMultiDeviceConnect();
                LogUtil2.debugLazy("EarphoneRepository", new ToggleLogSupplier(23, supportMultiDeviceConnect));
                // The flag is stored before the preference check, so it is kept whether or not the
                // service starts.
                talbeRix.setSupportMultiDeviceConnect(supportMultiDeviceConnect);
                // The service request with code 1047 is sent only when the device supports
                // multi-device connect and the melody-model-settings preferences lack the
                // native_bt_address_crc16 key. Once that key exists, later updates skip the
                // request.
                if (supportMultiDeviceConnect && !MelodyPreferences2.getPreferences("melody-model-settings").contains("native_bt_address_crc16")) {
                    String deviceAddress = deviceInfo2.getDeviceAddress();
                    Application application = AppContext.application;
                    EarphoneDtoMapper.startServiceWithExtra(application, 1047, "param_address", deviceAddress, application);
                    return;
                }
                return;
            default:
                DeviceInfo deviceInfo3 = (DeviceInfo) value;
                EarphoneRepository earphoneRepository3 = this.repository;
                earphoneRepository3.getClass();
                // The earphone is looked up by the DeviceInfo's address. Nothing is set unless the
                // earphone exists, reports an ear status, has at least one ear in, and supports
                // noise reduction.
                EarphoneDTO earphoneByAddress = earphoneRepository3.getEarphoneByAddress(deviceInfo3.getDeviceAddress());
                if (earphoneByAddress != null && earphoneByAddress.getEarStatus() != null && earphoneByAddress.getEarStatus().leastOneInEar() && EarphoneUtils.supportsNoiseReduction(earphoneByAddress)) {
                    WhitelistConfigDTO matchConfig = WhitelistRepository.getInstance().matchConfig(earphoneByAddress.getProductId(), earphoneByAddress.getName());
                    WhitelistConfigDTO.Function function;
                    int noiseReduceMode;
                    // With no matching whitelist config, or a config without a function block, the
                    // mode falls back to 1. Otherwise getNoiseModeIndex derives it from the
                    // earphone's current index and the configured noise reduction modes.
                    if (matchConfig != null && (function = matchConfig.getFunction()) != null) {
                        noiseReduceMode = EarphoneUtils.getNoiseModeIndex(earphoneByAddress.getNoiseReductionModeIndex(), function.getNoiseReductionMode());
                    } else {
                        noiseReduceMode = 1;
                    }
                    // With both ears in, the mode is stored as the both-ear value; with one ear
                    // in, as the one-ear value. The other field keeps whatever it held before.
                    if (earphoneByAddress.getEarStatus().bothInEar()) {
                        talbeRix.setBothEarNoiseReduceMode(noiseReduceMode);
                        return;
                    } else {
                        talbeRix.setOneEarNoiseReduceMode(noiseReduceMode);
                        return;
                    }
                }
                return;
        }
    }
}
