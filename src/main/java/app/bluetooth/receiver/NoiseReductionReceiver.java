/*
 * Runnable whose run() behavior depends on which constructor built it. The three-argument
 * constructor sets kind 0, and run() hands the context and intent to
 * BluetoothStateReceiver.onReceiveAsync. The two-argument constructor sets kind 1, and run() reads
 * a JSON device description from the intent's "extra" string and sends a noise reduction command
 * for that device through NoiseReductionCommand.
 */
package app.bluetooth.receiver;

import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import com.oplus.melody.common.util.LogUtils;
import com.oplus.melody.mydevices.devicecard.noisereduction.NoiseReductionCommand;

import java.util.concurrent.CompletableFuture;

import app.ai.helpers.DeviceUtils;
import app.async.BluetoothHelper;

import org.json.JSONObject;

public final class NoiseReductionReceiver implements Runnable {
    public final int kind;
    public final Context context;
    public final Intent intent;

    /**
     * The BluetoothStateReceiver argument is not stored; only the context and intent are kept.
     */
    public NoiseReductionReceiver(BluetoothStateReceiver bluetoothStateReceiver, Context context, Intent intent) {
        this.kind = 0;
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        switch (this.kind) {
            case 0:
                BluetoothStateReceiver.onReceiveAsync(this.context, intent);
                return;
            default:
                Context context = this.context;
                CompletableFuture<Void> completableFuture = NoiseReductionCommand.pendingCommand;
                // Any Exception in parsing or sending is caught and logged, so the kind 1 branch
                // does not pass it on to the caller.
                try {
                    BaseBundle extras = intent.getExtras();
                    // Missing extras or a missing "extra" string ends the run after logging, and
                    // no command is sent.
                    if (extras == null) {
                        LogUtils.error("NoiseReductionCommand", "extra data is null");
                    } else {
                        String string = extras.getString("extra");
                        if (string == null) {
                            LogUtils.warn("NoiseReductionCommand", "deviceInfo is null");
                        } else {
                            // The "melody_from" value may be null; it is passed unchanged as the
                            // command's source.
                            String from = extras.getString("melody_from");
                            if (LogUtils.isDebugEnabled()) {
                                LogUtils.debug("NoiseReductionCommand", "onReceive: " + string);
                            }
                            JSONObject json = new JSONObject(string);
                            // JSONObject.getString throws when a key is absent, so type, mac,
                            // product_name and product_id must all be present; product_name is
                            // read but its value is not used.
                            String type = json.getString("type");
                            String mac = json.getString("mac");
                            json.getString("product_name");
                            String productId = json.getString("product_id");
                            // The device name comes from the remote Bluetooth device looked up by
                            // mac, with a fallback name chosen inside DeviceUtils.
                            NoiseReductionCommand.sendNoiseReductionCommand(context, type, mac, productId, DeviceUtils.getDeviceNameWithFallback(BluetoothHelper.getRemoteDeviceByAddress(mac)), from);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.logException("NoiseReductionCommand", "onReceive failed", e);
                }
                return;
        }
    }

    public NoiseReductionReceiver(Context context, Intent intent) {
        this.kind = 1;
        this.intent = intent;
        this.context = context;
    }
}
