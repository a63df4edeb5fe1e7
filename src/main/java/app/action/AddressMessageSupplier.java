/*
 * Builds, on demand, either a log message or a lookup result from one captured string, chosen by
 * an integer type fixed at construction. The string is usually a device address, but some types
 * treat it as a URI, version, media id, key or resource id. Most types only join text, but types
 * 0, 4, 7 and 26 query Bluetooth or repository state. That state is read when get() runs, so the
 * result reflects that moment rather than construction time. Any type without its own case,
 * including negatives and values above 28, reaches the default branch.
 */
package app.action;

import app.async.BluetoothHelper;
import app.bluetooth5.BluetoothService2;
import app.device2.BtLog;
import app.format.UpdateReminderBase;
import app.hearing2.SessionCallbacks;
import app.melody.mapper.EarphoneDtoMapper;
import app.melody.session.DispatchHandler;
import app.melody.settings.SettingsValueFunction;
import meltetec.DeviceCache;
import app.strings.LogStrings;

import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider;
import com.oplus.melody.card.MelodyCardWidgetProvider;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.function.Supplier;

public final class AddressMessageSupplier implements Supplier {
    public final int type;
    public final String value;

    /**
     * Takes the value before the type. Both fields are final, so one instance always takes the
     * same branch on every get() call.
     */
    public AddressMessageSupplier(String value, int type) {
        this.type = type;
        this.value = value;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            // Whether LE audio is open for this address. Yields false when no service
            // instance exists, and isLeAudioOpen is not called in that case.
            case 0:
                int serviceState = BluetoothService2.DEFAULT_STATE;
                BluetoothService2 service = BluetoothService2.ServiceLocator.getInstance();
                return Boolean.valueOf(service != null && service.isLeAudioOpen(this.value));
            case 1:
                // Many cases hand the value and a prefixed StringBuilder to
                // SessionCallbacks.appendLogTag, which produces the final message; its result is
                // returned as is.
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("startSeizeByMyDevice address:"));
            case 2:
                return "callGlobalSummary, type:" + this.value;
            case 3:
                return "requestCapsuleVideo uriStr = " + this.value;
            case 4:
                Object lock = UpdateReminderBase.lock;
                // Returns whatever shouldRemind reports for this value from the shared
                // UpdateReminderBase instance. The instance is fetched again on every call.
                return UpdateReminderBase.InstanceHolder.getInstance().shouldRemind(this.value);
            case 5:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("syncEarphoneStatus address:"));
            case 6:
                // The message is built by DispatchHandler.newLabelBuilder from the two label
                // fragments and the current number of pending stop-scan entries in DeviceCache,
                // read at get() time. The value is then appended as the source.
                return DispatchHandler.newLabelBuilder(DeviceCache.INSTANCE.getMPendingStopScan().size(), "checkStopBleScan size = ", ", from = ").append(this.value).toString();
            case 7:
                // Returns the earphone object that EarphoneRepository2 holds for this address, not
                // a string.
                return EarphoneRepository2.getInstance().getEarphoneByAddress(this.value);
            case 8:
                return "getChooseMode: version:" + this.value;
            case 9:
                return "mediaId not in mediaItems, mediaId: " + this.value;
            case 10:
                return "startDownload START " + this.value;
            case 11:
                return "downloadDressResourceFile: delete " + this.value;
            case 12:
                return "downloadDressResourceFile: start " + this.value;
            case 13:
                // The address is passed through LogUtil2.maskAddress before it is joined with the
                // surrounding text, unlike raw-value cases such as 14.
                return EarphoneDtoMapper.concatStrings("exitApp address:", LogUtil2.maskAddress(this.value), " exit game eq");
            case 14:
                return "mAppListener.onAppEnter: " + this.value;
            case 15:
                return SettingsValueFunction.concat("initZendeDex: ", LogUtil2.maskAddress(this.value));
            case 16:
                return "onPreferenceTreeClick key = " + this.value;
            case 17:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("onWearStatusChanged NOT_MODIFY mac="));
            case 18:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("onWearStatusChanged isInForceUnActiveState! mac="));
            case 19:
                return MelodyAliveWhitelistProvider.logMessage(this.value);
            case 20:
                StringBuilder sb = new StringBuilder("onRequestOneshotReadyState, address = ");
                LogUtil2.Formatter formatter = BtLog.tagFormatter;
                return SessionCallbacks.appendLogTag(this.value, sb);
            case 21:
                return LogStrings.appendAll(new StringBuilder("createNotificationChannel "), this.value, " new");
            case 22:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("discoverOpen filtered, "));
            case 23:
                return " rlm not spp earphone reset colorId 1 , prdId = " + this.value;
            case 24:
                return "removeSoundDownLoadListener resIdStr = " + this.value;
            case 25:
                return SessionCallbacks.appendLogTag(this.value, new StringBuilder("resetDiscoveryForeground "));
            case 26:
                BluetoothHelper.INSTANCE.getClass();
                // Returns the remote device's bond state for this address, boxed as an Integer.
                // The result of getRemoteDeviceByAddress is dereferenced with no null check, so it
                // must return a device.
                return Integer.valueOf(BluetoothHelper.getRemoteDeviceByAddress(this.value).getBondState());
            case 27:
                return "sendToWidget <init> " + this.value;
            case 28:
                return MelodyCardWidgetProvider.logResume(this.value);
            default:
                // Reached for every type that has no case above.
                return MelodyCardWidgetProvider.logCardLayoutName(this.value);
        }
    }
}
