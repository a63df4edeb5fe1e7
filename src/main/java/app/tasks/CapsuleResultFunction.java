/*
 * Maps a reply for a fixed address. Kind 0 turns a hideCapsule Bundle into its result code,
 * logging it first in debuggable builds with the address masked. Other kinds run an LE-only check
 * on the given service.
 */
package app.tasks;

import android.os.Bundle;

import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.component.detail.DetailMainActivity;

import app.bluetooth5.BluetoothService2;

import java.util.function.Function;

/**
 * Kind 0 maps a hideCapsule Bundle to its result code; any other kind asks isLeOnlyDevice for mac and returns
 * that int.
 */
public final class CapsuleResultFunction implements Function {
    public final int kind;
    public final String mac;

    public CapsuleResultFunction(String str, int i) {
        this.kind = i;
        this.mac = str;
    }

    @Override
    public final Object apply(Object obj) {
        String str = this.mac;
        switch (this.kind) {
            case 0:
                Bundle bundle = (Bundle) obj;
                if (LogUtil.isDebuggable()) {
                    LogUtil.debug("MyDeviceInterfaceAgent", "hideCapsule result=" + HexUtils.bundleToString(bundle) + " mac=" + LogUtil.maskAddress(str));
                }
                // A Bundle without result_code yields 0 from getInt.
                return Integer.valueOf(bundle.getInt("result_code"));
            default:
                int i = DetailMainActivity.defaultFlag;
                // Returns the Boolean from isLeOnlyDevice for mac.
                return Boolean.valueOf(((BluetoothService2) obj).isLeOnlyDevice(str));
        }
    }
}
