/*
 * Holds one device event whose handling depends on kind, chosen when get() is called. Kind 0
 * returns a battery log string. Kinds 1 and 2 build a service intent from a string address and
 * three integers, send it through BtServiceHelper, and return a five-second TimeoutFuture. Any
 * other kind returns a sharing-start log string. Both constructors fill the same five fields but
 * take the object in a different position, so callers must match the order. Each call to get() for
 * kinds 1 and 2 sends a new intent.
 */
package app.bluetooth.receiver;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import android.app.Application;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtils;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.device2.BtLog;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class DeviceEventSupplier implements Supplier<Object> {
    /**
     * Picks the branch in get(); any value other than 0, 1 or 2 takes the sharing-start branch.
     */
    public final int kind;
    /**
     * Cast to String for kinds 0 to 2 and to BluetoothDevice otherwise, so an object of the wrong
     * type for its kind makes get() throw ClassCastException.
     */
    public final Object mAny1;
    public final int mArg1;
    public final int mArg2;
    public final int mArg3;

    public DeviceEventSupplier(int arg1, int arg2, int arg3, Object any1, int kind) {
        this.kind = kind;
        this.mArg1 = arg1;
        this.mArg2 = arg2;
        this.mArg3 = arg3;
        this.mAny1 = any1;
    }

    @Override
    public final Object get() {
        Object any1 = this.mAny1;
        int arg3 = this.mArg3;
        int arg2 = this.mArg2;
        int arg1 = this.mArg1;
        switch (this.kind) {
            case 0: {
                LogUtils.Logger logger = BtLog.LOGGER;
                // For arg1 80, arg2 75 and arg3 100 the text holds "battery={L:80, R:75, B:100}",
                // with the name masked.
                return "m_bt_bat.handleVendorSpecificHeadsetEvent battery={L:" + arg1 + ", R:" + arg2 + ", B:" + arg3 + "}, name:" + LogUtils.maskSensitive((String) any1);
            }
            case 1: {
                Application melodyApplication = AppContext.application;
                // Message code 1064 carries the address, high audio codec type, hires switch
                // status and capability value as extras.
                Intent createServiceIntent = BtServiceHelper.createServiceIntent(1064, melodyApplication);
                createServiceIntent.putExtra("param_address", (String) any1);
                createServiceIntent.putExtra("param_high_audio_codec_type", arg1);
                createServiceIntent.putExtra("param_hires_switch_status", arg2);
                createServiceIntent.putExtra("param_all_capability", arg3);
                BtServiceHelper.sendServiceMessage(melodyApplication, createServiceIntent);
                // The future is only constructed here with a five-second timeout and handed to the
                // caller; this method does not complete it.
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            }
            case 2: {
                Application melodyApplication2 = AppContext.application;
                // Same steps as kind 1, but message code 1066 carries the bass engine minimum,
                // maximum and current values.
                Intent createServiceIntent2 = BtServiceHelper.createServiceIntent(1066, melodyApplication2);
                createServiceIntent2.putExtra("param_address", (String) any1);
                createServiceIntent2.putExtra("param_bass_engine_min_value", arg1);
                createServiceIntent2.putExtra("param_bass_engine_max_value", arg2);
                createServiceIntent2.putExtra("param_bass_engine_current_value", arg3);
                BtServiceHelper.sendServiceMessage(melodyApplication2, createServiceIntent2);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            }
            default: {
                StringBuilder builder = new StringBuilder();
                builder.append("onSharingStarted status:");
                builder.append(arg1);
                builder.append(" errCode:");
                builder.append(arg2);
                builder.append(" sharingType:");
                builder.append(arg3);
                builder.append(" secondary:");
                BluetoothDevice bluetoothDevice = (BluetoothDevice) any1;
                // A null device is written as the string "null" before masking, so this branch
                // accepts a null object without throwing.
                return builder.append(LogUtils.maskSensitive(bluetoothDevice != null ? bluetoothDevice.getAddress() : "null")).toString();
            }
        }
    }

    /**
     * The string comes first here and is stored in mAny1, just as the other constructor stores its
     * object.
     */
    public DeviceEventSupplier(String str, int arg1, int arg2, int arg3, int kind) {
        this.kind = kind;
        this.mAny1 = str;
        this.mArg1 = arg1;
        this.mArg2 = arg2;
        this.mArg3 = arg3;
    }
}
