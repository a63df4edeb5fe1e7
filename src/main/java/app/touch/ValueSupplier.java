/*
 * Turns a code and a string into a log message or, for a few kinds, into a request to the
 * Bluetooth service, with kind choosing which. Message kinds build their text only when get() is
 * called. Kinds 12, 14, 15 and 16 instead send through BtServiceHelper with AppContext.application
 * on every get() call. They return a new TimeoutFuture built with five seconds, so reading such a
 * supplier twice sends twice.
 */
package app.touch;

import android.content.Intent;

import com.oplus.melody.alive.component.clicktakephoto.DataMapper;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.tutorialguide.spatialaudio.TutorialGuideSpatialAudioActivity;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.hearing2.SessionCallbacks;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

public final class ValueSupplier implements Supplier {
    public final int code;
    public final String key;
    public final int kind;

    /**
     * Both constructors set the same fields and differ only in argument order, with kind always
     * last.
     */
    public ValueSupplier(int code, String str, int kind) {
        this.kind = kind;
        this.code = code;
        this.key = str;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        int code = this.code;
        String str = this.key;
        // Any kind not listed, including negatives and values above 21, gives the onStatusChanged
        // text at the default.
        switch (this.kind) {
            case 0:
                // Read only for its class-initialisation side effect.
                int tutorialState = TutorialGuideSpatialAudioActivity.DEFAULT_STATE;
                return "fetchResource pid = " + str + ", color = " + code;
            case 1:
                // The appendLogTag kinds (1, 5, 9, 10, 11, 17) build the prefix with the code,
                // then let SessionCallbacks.appendLogTag add the string and produce the result.
                return SessionCallbacks.appendLogTag(str, new StringBuilder("manualDisconnect resultCode:").append(code).append(", adr = "));
            case 2:
                // Kinds 2, 4 and 20 log the string only after passing it through
                // LogUtil2.maskAddress.
                return "syncHostTriangleVersionInfo address:" + LogUtil2.maskAddress(str) + ", host version:" + code;
            case 3:
                return "downloadDefaultSource, pid: " + str + ", cId: " + code;
            case 4:
                return "getUpgradeType " + code + " " + LogUtil2.maskAddress(str);
            case 5:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("onWearStatusChanged INVALID status=").append(code).append(" mac="));
            case 6:
                return "save device type = " + str + ",deviceType = " + code;
            case 7:
                // Joins string and code around "_control_", e.g. "P1" and 3 give "getZipConfig
                // P1_control_3".
                return "getZipConfig " + str + "_control_" + code;
            case 8:
                return "getZipConfig use default config productId:" + str + " colorId:" + code;
            case 9:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("setChannelSwitch ").append(code).append(' '));
            case 10:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("reconnectPopupSwitch ").append(code).append(' '));
            case 11:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("setMultiConversationSwitch ").append(code).append(' '));
            case 12:
                // Service command 1042 carries the string as the address and the code as the
                // spatial type extra. The message is sent before the future is created, so it goes
                // out even if the caller never waits on that future.
                Intent intentCreateServiceIntent2 = BtServiceHelper.createServiceIntent(1042, AppContext.application);
                intentCreateServiceIntent2.putExtra("param_address", str);
                intentCreateServiceIntent2.putExtra("param_headset_spatial_type", code);
                BtServiceHelper.sendServiceMessage(AppContext.application, intentCreateServiceIntent2);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 13:
                return "playAISummaryTone " + str + " soundId:" + code;
            case 14:
                // Same pattern as kind 12, but with command 1100 and the code under param_value.
                Intent intentCreateServiceIntent = BtServiceHelper.createServiceIntent(1100, AppContext.application);
                intentCreateServiceIntent.putExtra("param_address", str);
                intentCreateServiceIntent.putExtra("param_value", code);
                BtServiceHelper.sendServiceMessage(AppContext.application, intentCreateServiceIntent);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 15:
                // Kinds 15 and 16 differ only in the third argument to sendDetectResult, 5 here
                // and 2 below; the code goes fourth and 0 last.
                BtServiceHelper.sendDetectResult(AppContext.application, str, 5, code, 0);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 16:
                BtServiceHelper.sendDetectResult(AppContext.application, str, 2, code, 0);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 17:
                return SessionCallbacks.appendLogTag(str, new StringBuilder("resetTimeoutOnConnect tag=").append(code).append(", address="));
            case 18:
                return "requestControlSource end " + str + " colorId=" + code;
            case 19:
                return "getCarouselDressListDirect: read from database productId:" + str + " colorId:" + code;
            case 20:
                // DataMapper.buildMessage gets the prefix, the masked address and the carouselId
                // label, and the code is appended to the builder it returns.
                return DataMapper.buildMessage("saveOrUpdateEquipmentCarousel macAddress:", LogUtil2.maskAddress(str), " carouselId:").append(code).toString();
            case 21:
                return "requestControlSource.updateValue " + str + " colorId=" + code;
            default:
                return "onStatusChanged provider = " + str + ", status = " + code;
        }
    }

    public ValueSupplier(String str, int code, int kind) {
        this.kind = kind;
        this.key = str;
        this.code = code;
    }
}
