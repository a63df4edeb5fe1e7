/*
 * Copies one slice of device state from a source object onto a TalbeRix, or releases shared
 * memory, with the slice picked by the integer given to the constructor. Each instance applies
 * only the kind fixed at construction, so it can be reused for many calls. Inside accept, both
 * arguments are cast to the types that kind expects, and the matching getter is fed into the
 * matching setter. Most kinds read a DeviceInfo; kind 8 reads a ScanDeviceInfo and kind 0 takes a
 * String and a ShareMemoryHolder.
 */
package com.oplus.aiunit.core;

import app.devicecard.DeviceLogMessage;

import app.earphone3.EarToneMapper;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.NoiseReductionInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.TalbeRix;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.model.scan.ScanDeviceInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.stream.Collectors;

/** Applies one kind of update, selected by updateType, from a source object to a target. */
public final class DeviceInfoUpdater implements BiConsumer {
    /**
     * Selects which case accept runs; being final, an instance never switches to another update
     * kind.
     */
    public final int updateType;

    public DeviceInfoUpdater (int updateType){
        this.updateType = updateType;
    }
    @Override
    public final void accept (Object obj, Object obj2) {
        // Arguments are cast without checks, so passing types that don't match the selected case
        // throws ClassCastException; any value outside 0 to 11 reaches default and changes
        // nothing.
        switch (this.updateType) {
            case 1:
                DeviceInfo deviceInfo = (DeviceInfo) obj;
                TalbeRix talbeRix = (TalbeRix) obj2;
                Collection earTone = deviceInfo.getEarTone();
                // A null ear-tone collection becomes an empty list, so the target receives an
                // empty list rather than null.
                if (earTone == null) {
                    earTone = Collections.emptyList();
                }
                List earTones = (List) earTone.stream().map(new EarToneMapper(24)).collect(Collectors.toList());
                // The guard keeps the list-to-string concatenation from running when debug logging
                // is off.
                if (LogUtil2.isLoggable()) {
                    LogUtil2.debug("EarphoneRepository", "onEarphoneEarToneChange earTone = " + earTones);
                }
                talbeRix.setEarTones(earTones);
                break;
            case 2:
                ((TalbeRix) obj2).setVolumeValueInfo(((DeviceInfo) obj).getVolumeValueInfo());
                break;
            case 3:
                ((TalbeRix) obj2).setAiTranslationAppStatus(((DeviceInfo) obj).getAITranslationAppStatus());
                break;
            case 4:
                DeviceInfo deviceInfo2 = (DeviceInfo) obj;
                TalbeRix talbeRix2 = (TalbeRix) obj2;
                NoiseReductionInfo noiseReductionInfo = deviceInfo2.getNoiseReductionInfo();
                // A null noise-reduction value leaves the target's previous setting untouched
                // instead of clearing it.
                if (noiseReductionInfo != null) {
                    NoiseReductionInfoDTO noiseReductionInfoDTO = new NoiseReductionInfoDTO(noiseReductionInfo);
                    talbeRix2.setSupportNoiseReductionInfo(noiseReductionInfoDTO);
                    break;
                }
                break;
            case 5:
                DeviceInfo deviceInfo3 = (DeviceInfo) obj;
                TalbeRix talbeRix3 = (TalbeRix) obj2;
                // The message is built only when logging is enabled, and it reads the old map from
                // the target before the setters below replace it.
                if (LogUtil2.isLoggable()) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("refreshLeAudioConnectionState newState=");
                    sb.append(deviceInfo3.getDeviceLeAudioConnectStateMap());
                    sb.append(" oldState=");
                    sb.append(talbeRix3.getLeAudioConnectionStateMap());
                    sb.append(" mac=");
                    sb.append(deviceInfo3.getDeviceAddress());
                    LogUtil2.info("EarphoneRepository", sb.toString());
                }
                talbeRix3.setLeAudioConnectionStateMap(AppContext.copyMap(deviceInfo3.getDeviceLeAudioConnectStateMap()));
                talbeRix3.setLeAudioConnectionTimeMap(AppContext.copyMap(deviceInfo3.getLeAudioConnectionTimeMap()));
                talbeRix3.setInitCmdCompleted(deviceInfo3.isInitCmdCompleted());
                // ACL state is written only when it equals 2 or when no LE Audio entry has the
                // value 2. Example: ACL 0 with an LE map holding a 2 breaks out and keeps the
                // stored ACL state; ACL 0 with no 2 in the map stores 0; ACL 2 stores 2 without
                // reading the map.
                if (deviceInfo3.getDeviceAclConnectState() != 2 && deviceInfo3.getDeviceLeAudioConnectStateMap().containsValue(2)) {
                    break;
                } else {
                    talbeRix3.setAclConnectionState(deviceInfo3.getDeviceAclConnectState());
                    return;
                }
            case 6:
                ((TalbeRix) obj2).setCodecList(((DeviceInfo) obj).getCodecList());
                break;
            case 7:
                DeviceInfo deviceInfo4 = (DeviceInfo) obj;
                TalbeRix talbeRix4 = (TalbeRix) obj2;
                List versions = DeviceVersionDTO.fromVersionList(deviceInfo4.getVersionInfo());
                if (LogUtil2.isLoggable()) {
                    LogUtil2.debug("EarphoneRepository", "refreshVersion:after convert refreshVersion size:" + versions.size() + ", " + versions);
                }
                // Here the received flag is set before the list, unlike case 10, which sets it
                // after.
                talbeRix4.setVersionListReceived(true);
                talbeRix4.setDeviceVersionList(versions);
                break;
            case 8:
                ((TalbeRix) obj2).setPairingState(((ScanDeviceInfo) obj).getPairingState());
                break;
            case 9:
                DeviceInfo deviceInfo5 = (DeviceInfo) obj;
                TalbeRix talbeRix5 = (TalbeRix) obj2;
                LogUtil2.debugLazy("EarphoneRepository", new DeviceLogMessage(2, deviceInfo5));
                talbeRix5.setBoxSn(deviceInfo5.getBoxSn());
                break;
            case 10:
                DeviceInfo deviceInfo6 = (DeviceInfo) obj;
                TalbeRix talbeRix6 = (TalbeRix) obj2;
                List headsetVersions = DeviceVersionDTO.fromVersionList(deviceInfo6.getVersionInfo());
                if (LogUtil2.isLoggable()) {
                    LogUtil2.debug("EarphoneRepository", "refreshHeadsetVersions: after convert refreshVersion size:" + headsetVersions.size() + ", " + headsetVersions);
                }
                // The same converted list goes to both the headset and device version lists, so
                // both setters receive one shared instance.
                talbeRix6.setHeadsetVersionList(headsetVersions);
                talbeRix6.setDeviceVersionList(headsetVersions);
                talbeRix6.setVersionListReceived(true);
                break;
            case 11:
                DeviceInfo deviceInfo7 = (DeviceInfo) obj;
                TalbeRix talbeRix7 = (TalbeRix) obj2;
                // Both tap values are read before either is written, so the target gets the
                // setting and default from one source snapshot.
                int tapLevelSettingValue = deviceInfo7.getTapLevelSettingValue();
                int tapLevelDefaultValue = deviceInfo7.getTapLevelDefaultValue();
                talbeRix7.setTapLevelSettingValue(tapLevelSettingValue);
                talbeRix7.setTapLevelDefaultValue(tapLevelDefaultValue);
                break;
            case 0:
                // The only kind that writes nothing to a TalbeRix; obj must be a String and obj2 a
                // ShareMemoryHolder.
                FramePackage.releaseShareMemory((String) obj, (ShareMemoryHolder) obj2);
                break;
            default:
                // List/error callback: nothing to do
                break;
        }
    }
}
