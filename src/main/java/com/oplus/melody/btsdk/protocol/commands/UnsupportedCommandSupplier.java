/*
 * Maps a kind fixed at construction to one lazily computed result in get(). Kinds 0 to 10 build
 * "UNSUPPORTED cmd=0x" lines through HexFormatter, and kinds 11 to 27 return fixed or helper-built
 * adapter, brand and diagnosis log text. Kind 28 returns the Integer 1, and any other kind reports
 * whether the photo picker is available. The Object result differs in type by kind, so a caller
 * must cast it to match the kind it chose.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Build;
import android.os.ext.SdkExtensions;

import com.oplus.melody.common.addon.MelodyBluetoothAdapter;
import com.oplus.melody.diagnosis.manual.ManualCheckActivity;
import com.oplus.melody.diagnosis.manual.audiocheck.EarAudioItem;
import com.oplus.melody.diagnosis.manual.batterycheck.EarBatteryItem;
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem;
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem;
import com.oplus.melody.diagnosis.manual.miccheck.EarMicItem;
import com.oplus.melody.diagnosis.manual.volumecheck.EarVolumeItem;
import com.oplus.melody.diagnosis.manual.wearcheck.EarWearControlItem;

import hex.HexFormatter;
import app.model.MelodyModelManager;
import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

/**
 * Lazily builds log messages and values without arguments; the result is picked by {@code kind}.
 */
public final class UnsupportedCommandSupplier implements Supplier {
    /**
     * Any value outside 0 to 28, negatives included, takes the default photo-picker branch.
     */
    public final int kind;

    public UnsupportedCommandSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Starts true and is cleared only in the default branch, which is also the only branch
        // that reads it.
        boolean available = true;
        switch (this.kind) {
            case 0:
                return HexFormatter.appendHex(302, new StringBuilder("getAISummaryType UNSUPPORTED cmd=0x"));
            case 1:
                return HexFormatter.appendHex(1051, new StringBuilder("setBassEngineValue UNSUPPORTED cmd=0x"));
            case 2:
                // Kinds 2 and 8 pass the same command code with different method names, so their
                // lines differ only in the prefix.
                return HexFormatter.appendHex(1038, new StringBuilder("sendProcessHearingDetectionData UNSUPPORTED cmd=0x"));
            case 3:
                return HexFormatter.appendHex(1043, new StringBuilder("setHostTriangleInfo UNSUPPORTED cmd=0x"));
            case 4:
                return HexFormatter.appendHex(1037, new StringBuilder("processHearingEnhancementDetection UNSUPPORTED cmd=0x"));
            case 5:
                return HexFormatter.appendHex(1065, new StringBuilder("operateObveToHandheldDevice UNSUPPORTED cmd=0x"));
            case 6:
                return HexFormatter.appendHex(1045, new StringBuilder("sendProcessEarScanData UNSUPPORTED cmd=0x"));
            case 7:
                return HexFormatter.appendHex(1047, new StringBuilder("setTone UNSUPPORTED cmd=0x"));
            case 8:
                return HexFormatter.appendHex(1038, new StringBuilder("switchProcessHearingDetectionParams UNSUPPORTED cmd=0x"));
            case 9:
                return HexFormatter.appendHex(1044, new StringBuilder("setFreeDialogRecoveryTime UNSUPPORTED cmd=0x"));
            case 10:
                // Uses the same command code as setSupportNoiseReduction in
                // CommandSupportSupplier; only the prefix tells the two lines apart.
                return HexFormatter.appendHex(1028, new StringBuilder("setCurrentNoiseReduction UNSUPPORTED cmd=0x"));
            case 11:
                return MelodyBluetoothAdapter.describeState();
            case 12:
                StringBuilder brandBuilder = new StringBuilder("getLocalCompatibleType: is not support brand:");
                // Build.BRAND is read when get() runs and is appended unchanged.
                brandBuilder.append(Build.BRAND);
                return brandBuilder.toString();
            case 13:
                return ManualCheckActivity.getOnStopLogMessage();
            case 14:
                return EarAudioItem.describeChangeToBackground();
            case 15:
                return EarBatteryItem.getCustomViewNameLog();
            case 16:
                return EarBatteryItem.getChangeToForegroundLog();
            case 17:
                return EarBatteryItem.getStopDetectLog();
            case 18:
                return BoxButtonItem.describeChangeToBackground();
            case 19:
                return BoxButtonItem.describeCustomViewName();
            case 20:
                return BoxLightItem.buildCustomViewNameLog();
            case 21:
                return EarMicItem.logCustomViewName();
            case 22:
                return EarMicItem.logStartDetect();
            case 23:
                return EarVolumeItem.startDetectLog();
            case 24:
                return EarWearControlItem.describeChangeToForeground();
            case 25:
                return EarWearControlItem.describeCustomViewName();
            case 26:
                return EarWearControlItem.describeStartDetect();
            case 27:
                return "m_event_start.onStartCommand";
            case 28:
                // The result of this call is not used; kind 28 returns the boxed Integer 1
                // whatever the call yields.
                MelodyModelManager.getInstance().isFeatureTwoEnabled();
                return 1;
            default:
                // The photo picker needs API 33 or SDK extension 2 on R.
                if (Build.VERSION.SDK_INT < 33) {
                    // The extension version is queried only when SDK_INT is below 33. A version
                    // below 2 marks the picker unavailable.
                    if (SdkExtensions.getExtensionVersion(30) < 2) {
                        available = false;
                    }
                }
                // Example: on SDK 31 with extension version 1, available becomes false and the
                // label is followed by false. On SDK 33 the extension check is skipped and true is
                // reported.
                return SettingsValueFunction.concatBoolean("isPhotoPickerAvailable:", available);
        }
    }
}
