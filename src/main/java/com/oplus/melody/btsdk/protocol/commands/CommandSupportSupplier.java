/*
 * Maps an int kind, fixed at construction, to one lazily computed result in get(). Kinds 0 to 8
 * build "UNSUPPORTED cmd=0x" log lines by passing a command code to HexFormatter. Kinds 9 to 26
 * return the text of static describe or log helpers on adapter, status-bar and diagnosis item
 * classes. Kind 27 returns a Set derived from the default Bluetooth adapter, and kind 28 returns a
 * Boolean for summary support. The returned Object differs in type by kind, so a caller must cast
 * it to match the kind it constructed with.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.bluetooth.BluetoothAdapter;
import android.os.BaseBundle;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.addon.MelodyBluetoothAdapter;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.StatusBarUtils;
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment;
import com.oplus.melody.diagnosis.manual.audiocheck.EarAudioItem;
import com.oplus.melody.diagnosis.manual.batterycheck.EarBatteryItem;
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem;
import com.oplus.melody.diagnosis.manual.covercheck.BoxCoverItem;
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem;
import com.oplus.melody.diagnosis.manual.miccheck.EarMicItem;
import com.oplus.melody.diagnosis.manual.volumecheck.EarVolumeItem;
import com.oplus.melody.diagnosis.manual.wearcheck.EarWearControlItem;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;

import app.async.BluetoothHelper;
import app.async.ErrorFactory;
import app.ai.helpers.AiSummaryUtils;
import app.ai.helpers.MelodyPreferences2;
import hex.HexFormatter;
import app.mapper2.DataMapper;

import java.util.Collections;
import java.util.Optional;
import java.util.Set;
import java.util.function.Supplier;
import java.util.stream.Collectors;

/**
 * Lazily builds log messages and values without arguments; the result is picked by {@code kind}.
 */
public final class CommandSupportSupplier implements Supplier {
    /**
     * Selects the branch taken by get(). It is final, so one instance always produces the same
     * kind of result.
     */
    public final int kind;

    public CommandSupportSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Nothing is cached: each call recomputes, so kinds 27 and 28 read the current permission,
        // adapter and metadata state every time.
        switch (this.kind) {
            case 0:
                // The numeric code goes to HexFormatter.appendHex together with a builder that
                // already holds the method-name prefix ending in "cmd=0x".
                return HexFormatter.appendHex(1057, new StringBuilder("setSpineRangeDetection UNSUPPORTED cmd=0x"));
            case 1:
                return HexFormatter.appendHex(1032, new StringBuilder("setRelatedDeviceInfo UNSUPPORTED cmd=0x"));
            case 2:
                return HexFormatter.appendHex(1063, new StringBuilder("setVolumeValueInfo UNSUPPORTED cmd=0x"));
            case 3:
                return HexFormatter.appendHex(1056, new StringBuilder("setGameStatus UNSUPPORTED cmd=0x"));
            case 4:
                return HexFormatter.appendHex(1028, new StringBuilder("setSupportNoiseReduction UNSUPPORTED cmd=0x"));
            case 5:
                return HexFormatter.appendHex(1048, new StringBuilder("setEqInfo UNSUPPORTED cmd=0x"));
            case 6:
                return HexFormatter.appendHex(1027, new StringBuilder("setSwitchFeature UNSUPPORTED cmd=0x"));
            case 7:
                return HexFormatter.appendHex(1058, new StringBuilder("setHeadsetSpatialType UNSUPPORTED cmd=0x"));
            case 8:
                return HexFormatter.appendHex(1070, new StringBuilder("setVoiceMultiConversationStatus UNSUPPORTED cmd=0x"));
            case 9:
                return MelodyBluetoothAdapter.describeAdapter();
            case 10:
                return "isSupportResolutionSwitch " + StatusBarUtils.sSupportResolutionSwitch;
            case 11:
                return DiagnosisAudioFragment.buildCompletionMessage();
            case 12:
                return EarAudioItem.describeStartDetect();
            case 13:
                return EarAudioItem.describeCustomViewName();
            case 14:
                return EarBatteryItem.getChangeToBackgroundLog();
            case 15:
                return BoxButtonItem.describeKey();
            case 16:
                return BoxButtonItem.describeChangeToForeground();
            case 17:
                return BoxCoverItem.describeCustomViewName();
            case 18:
                return BoxCoverItem.describeKey();
            case 19:
                return BoxCoverItem.describeStopDetect();
            case 20:
                return BoxLightItem.buildGetKeyLog();
            case 21:
                return EarMicItem.logGetKey();
            case 22:
                return EarMicItem.logChangeToBackground();
            case 23:
                return EarVolumeItem.customViewNameLog();
            case 24:
                return EarVolumeItem.stopDetectLog();
            case 25:
                return EarWearControlItem.describeGetKey();
            case 26:
                return EarWearControlItem.describeStopDetect();
            case 27:
                // Both the permission check and the basic-functions check must pass before the
                // adapter is touched. If either fails, the branch throws instead of returning an
                // empty set.
                BluetoothHelper bluetoothHelper = BluetoothHelper.INSTANCE;
                if (bluetoothHelper.hasBluetoothPermissions() && MelodyPreferences2.isBasicFunctionsAllowed()) {
                    // Optional.ofNullable covers a device with no default adapter: the DataMapper
                    // step is skipped, the empty set is used, and the stream collects to an empty
                    // Set. Each element is converted by ZenModeValueFunction before collecting,
                    // and Collectors.toSet drops converted duplicates.
                    return (Set) ((Set) Optional.ofNullable(BluetoothAdapter.getDefaultAdapter()).map(new DataMapper(23))
                            .orElse(Collections.EMPTY_SET)).stream()
                            .map(new ZenModeValueFunction(19)).collect(Collectors.toSet());
                }
                // Callers of kind 27 must handle this exception, because get() does not return
                // normally in the no-permission case.
                throw ErrorFactory.createException(0, "refreshBondDevices no permission");
            case 28:
                MelodyApplication melodyApplication = (MelodyApplication) AppContext.application;
                // AI summary availability is checked first; the assistant metadata is read only
                // when it passes.
                if (AiSummaryUtils.isAiSummaryAvailable(melodyApplication)) {
                    BaseBundle metaData = DeviceUtils.getMetaData(melodyApplication, "com.coloros.accessibilityassistant");
                    // Either flag grants support: an int global_summary_support equal to 1, or a
                    // boolean support_summary that is true. A null metadata bundle fails both
                    // tests and falls through to FALSE.
                    if (metaData != null && metaData.getInt("global_summary_support", 0) == 1
                            || metaData != null && metaData.getBoolean("support_summary")) {
                        return Boolean.TRUE;
                    }
                }
                // Reached both when the summary is unavailable and when the metadata lacks both
                // flags, so this log line does not say which cause applied.
                LogUtil2.log("EarphoneRepository", "checkTriplePinch callSummary not support any summary");
                return Boolean.FALSE;
            default:
                // Any kind outside 0 to 28, including negative values, returns this fixed string.
                return "m_event_start.onCreate";
        }
    }
}
