package app.events2;

import android.content.Intent;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.util.AppContext;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

/**
 * One Supplier serves several call sites, chosen by kind. Kinds 1 and 2 only build log text. Kind 3
 * and every other kind send a Bluetooth service intent on each get call and return a 5 second
 * TimeoutFuture.
 */
public final class DeviceParamSupplier implements Supplier {
    public final int kind;
    public final String address;
    public final int firstValue;
    public final int secondValue;

    public DeviceParamSupplier(String address, int firstValue, int secondValue, int kind) {
        this.kind = kind;
        this.address = address;
        this.firstValue = firstValue;
        this.secondValue = secondValue;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 1:
                return "downloadFetchResource productId=" + address + ", color=" + firstValue + ", modelId=" + secondValue;
            case 2:
                return "onReceive action:" + address + " type:" + firstValue + " seq:" + secondValue;
            case 3:
                MelodyApplication melodyApplication = (MelodyApplication) AppContext.application;
                // Command 1080 carries the address, with firstValue as param_type and secondValue
                // as param_value.
                Intent serviceIntent = BtServiceHelper.createServiceIntent(1080, melodyApplication);
                serviceIntent.putExtra("param_address", address);
                serviceIntent.putExtra("param_type", firstValue);
                serviceIntent.putExtra("param_value", secondValue);
                BtServiceHelper.sendServiceMessage(melodyApplication, serviceIntent);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            // Any kind other than 1 to 3 sends command 1027. Hearing type is fixed at 4 and detect
            // value at 0; firstValue is the detect status and secondValue the hearing uid.
            default:
                MelodyApplication melodyApplication2 = (MelodyApplication) AppContext.application;
                Intent serviceIntent2 = BtServiceHelper.createServiceIntent(1027, melodyApplication2);
                serviceIntent2.putExtra("param_address", address);
                serviceIntent2.putExtra("param_hearing_type", 4);
                serviceIntent2.putExtra("param_detect_status", firstValue);
                serviceIntent2.putExtra("param_hearing_uid", secondValue);
                serviceIntent2.putExtra("param_detect_value", 0);
                BtServiceHelper.sendServiceMessage(melodyApplication2, serviceIntent2);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
        }
    }
}
