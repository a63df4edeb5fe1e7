/*
 * Produces a log line for the stored message, chosen by kind. The text is built only when get() is
 * called. Most kinds prefix fixed text, and several pass the message through LogUtil2 masking
 * first. Kind 2 is different: it returns a stored preference value rather than text built from the
 * message. Each kind gives one fixed text pattern.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.app.bluetooth.BluetoothBroadcastReceiver;
import com.oplus.melody.card.MelodyCardWidgetProvider;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2;
import com.oplus.melody.service.ZenModeMediaPlayerService;

import java.util.function.Supplier;

import app.dress.PersonalDressDetailFragment;
import app.hearing2.SessionCallbacks;
import app.melody.mapper.EarphoneDtoMapper;
import app.ai.helpers.MelodyPreferences2;
import text.StringConcat;

public final class LogMessageSupplier implements Supplier {
    public final int kind;
    public final String message;

    public LogMessageSupplier(String str, int i) {
        this.kind = i;
        this.message = str;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String str = this.message;
        switch (this.kind) {
            case 0:
                return "refreshBondDevices ignore from " + str;
            case 1:
                return "addSoundDownLoadListener resIdStr = " + str;
            case 2: {
                // The key combines "active" with the message. The lookup returns the string saved
                // under that key in the "melody-model-zen2" preferences, or null when none is
                // saved.
                String key = ZenModeRepository2.buildKey("active", str);
                return MelodyPreferences2.getPreferences("melody-model-zen2").getString(key, null);
            }
            case 3:
                return "getSceneListV2 REMOTE START " + str;
            case 4:
                return "onPack " + str;
            case 5:
                return MelodyCardWidgetProvider.logCardCreate(str);
            case 6:
                return "take down key = " + str;
            case 7:
                // Kinds 7, 20, 23 and 24 pass the address through maskAddress, so the log shows
                // the masked form instead of the raw address.
                return StringConcat.concat("recoveryDefaultTone ", LogUtil2.maskAddress(str));
            case 8: {
                int i = PersonalDressDetailFragment.MODE;
                return "startTonePreview " + str;
            }
            case 9:
                return EarphoneDtoMapper.appendBoth(new StringBuilder("setThemeSelected: add "), str, " to list");
            case 10:
                return EarphoneDtoMapper.appendBoth(new StringBuilder("downloadTheme: "), str, " is already downloading");
            case 11: {
                int defaultValue = BluetoothBroadcastReceiver.defaultValue;
                // This kind masks the value with maskString rather than maskAddress.
                return "handleDeviceConnected: RLM check brand only " + LogUtil2.maskString(str);
            }
            case 12:
                // Kinds 12, 22 and 25 hand both the message and a builder holding the prefix to
                // appendLogTag, which forms the result.
                return SessionCallbacks.appendLogTag(str, new StringBuilder("onEarphoneConnected isSeizeConnectBySelf "));
            case 13:
                return "shouldBindAccountByFilter return true! accountKeyFilter = " + str;
            case 14:
                return "handleCustomPlayerCommand:" + str;
            case 15:
                return "onDownloadClick END " + str;
            case 16:
                return "onDownloadClick START " + str;
            case 17:
                return "stopListenByPid FOUND key=" + str;
            case 18:
                return "getClassForName NOT_FOUND " + str;
            case 19:
                return "isHeaderTrackerMode: " + str;
            case 20:
                return StringConcat.concat("updateActiveEarphone adr:", LogUtil2.maskAddress(str));
            case 21:
                return "sendEvent eventId: " + str;
            case 22:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("handleDevicePreferenceClick connectToHandheldDevice direct :"));
            case 23: {
                int serviceState = ZenModeMediaPlayerService.serviceState;
                return StringConcat.concat("startPlay SUCCESS with COMMAND ", LogUtil2.maskAddress(str));
            }
            case 24: {
                int serviceState = ZenModeMediaPlayerService.serviceState;
                return StringConcat.concat("stopPlay mac=", LogUtil2.maskAddress(str));
            }
            case 25:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("onAddressAvailable "));
            // Reached by every kind not listed above, including negative values and anything above
            // 25. All of these give a "loadHonorResource:" line.
            default:
                return "loadHonorResource:" + str;
        }
    }
}
