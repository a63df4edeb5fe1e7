/*
 * Defers building a value until get() is called, choosing the branch by the integer type given at
 * construction. Most branches turn the string argument, such as an address, command or resource
 * id, into a log message. Some add a raw prefix, and others go through LogUtil2.formatAddress,
 * LogUtil2.maskAddress, SettingsValueFunction.concat or SessionCallbacks.appendLogTag. Type 15 is
 * the exception: it resolves a downloaded model file and checks it against a stored digest, then
 * returns the File. Any type without its own case, including 26 and negative numbers, falls
 * through to the default message.
 */
package app.callbacks;

import android.text.TextUtils;

import com.oplus.melody.common.util.FileUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.automaticfirmwareupdate.AutoFirmwareUpdateItem;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

import app.ai.helpers.MelodyPreferences2;
import app.device2.BtLog;
import app.download.DownloadRepository;
import app.hearing2.SessionCallbacks;
import app.melody.settings.SettingsValueFunction;

import java.io.File;
import java.util.function.Supplier;

public final class KeyedTaskSupplier implements Supplier {
    /**
     * Selects the branch in get(); it is fixed at construction.
     */
    public final int type;
    /**
     * Text that each branch puts into its message; for type 15 it is the model key used both for
     * the file and for the preference lookup.
     */
    public final String argument;

    /**
     * The argument comes first and the type index second.
     */
    public KeyedTaskSupplier(String str, int index) {
        this.type = index;
        this.argument = str;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String str = this.argument;
        switch (this.type) {
            case 0: {
                StringBuilder builder = new StringBuilder("MSG_CHECK_AND_CONNECT_TO_DEVICE isDeviceConnected is false, addr: ");
                LogUtil2.Logger logger = BtLog.LOGGER;
                // The prefix builder and the argument go to SessionCallbacks.appendLogTag, and its
                // result is returned.
                return SessionCallbacks.appendLogTag(str, builder);
            }
            case 1:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("startSeizeByMyDevice has not finish task show capsule, address:"));
            case 2:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("startSeizeBySelf address:"));
            case 3:
                // The argument is concatenated as-is, with no address formatting.
                return "sendDiagnosticCommand, jsonCmd: " + str;
            case 4:
                return "requestBoxImage uriStr = " + str;
            case 5:
                // The address goes through LogUtil2.formatAddress before it is joined into the
                // message.
                return "parseManufactureData address = " + LogUtil2.formatAddress(str) + " box not open, return";
            case 6:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("syncHostIsAutoSwitchLinkOpened deviceInfo not connected!, adr = "));
            case 7:
                return MultiDevicesManagerItem.buildLogMessage(str);
            case 8:
                return SettingsValueFunction.concat("checkInitiateConnect address = ", LogUtil2.formatAddress(str));
            case 9:
                return "onCharacteristicRead accountKeyFilter = " + str;
            case 10: {
                StringBuilder builder = new StringBuilder("m_bt_le.OPLUS_ACTION_NOTIFY_ERA_APP_CONNECT_SHOW.handleLeBrSwitchChanged, addr: ");
                LogUtil2.Logger logger = BtLog.LOGGER;
                return SessionCallbacks.appendLogTag(str, builder);
            }
            case 11:
                return "onReceive " + str;
            case 12:
                return "handleCustomCommand: " + str;
            case 13:
                return "onFinish resId=" + str;
            case 14:
                return "downloadPopupResource " + str;
            case 15: {
                // The expected digest is stored in the "melody-model-download" preferences under
                // the same key as the model.
                File file = DownloadRepository.getModelFile(str);
                String string = MelodyPreferences2.getPreferences("melody-model-download").getString(str, null);
                // Drop a cached model whose digest no longer matches the stored one
                if (string != null && !TextUtils.equals(string, FileUtils.getFileDigest(file))) {
                    FileUtils.deleteFile(file);
                }
                // The same File object is returned even after deletion. Example: stored digest
                // "abc" and file digest "abd" delete the file, and the caller receives a path that
                // no longer exists.
                return file;
            }
            case 16:
                return "downloadDressResourceFile: cache " + str;
            case 17:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("requestAllEqInfo : "));
            case 18:
                return "mAppListener onAppEnter:" + str;
            case 19:
                return "mAppListener.onAppExit: " + str;
            case 20:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("reset "));
            case 21:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("startAutoUpgradeAfterLoading address="));
            case 22:
                return AutoFirmwareUpdateItem.buildLogMessage(str);
            case 23:
                return SettingsValueFunction.concat("cancelUpgrade ", LogUtil2.formatAddress(str));
            case 24:
                return SettingsValueFunction.concat("initHeadsetVersion ", LogUtil2.formatAddress(str));
            case 25:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("checkNotifyCameraEarStatus isImmersiveRecordAvailable is false! mac="));
            case 27: {
                LogUtil2.Logger logger = BtLog.LOGGER;
                // Uses maskAddress instead of formatAddress, unlike types 5, 8, 23 and 24.
                return SettingsValueFunction.concat("notifyBatteryUpdate: not rlm device :", LogUtil2.maskAddress(str));
            }
            case 28: {
                StringBuilder builder = new StringBuilder("onRequestCameraStatus, address = ");
                LogUtil2.Logger logger = BtLog.LOGGER;
                return SessionCallbacks.appendLogTag(str, builder);
            }
            // Handles type 26, types above 28 and any negative type.
            default: {
                StringBuilder builder = new StringBuilder("operateObveToHandheldDevice ok handheldAddress = ");
                LogUtil2.Logger logger = BtLog.LOGGER;
                return SessionCallbacks.appendLogTag(str, builder);
            }
        }
    }
}
