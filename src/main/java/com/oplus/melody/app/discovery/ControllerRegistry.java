package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Builds a debug message from a string (battery details or an address) only when get() is
 * called; kind picks the message.
 */
public final class ControllerRegistry implements Supplier<String> {
    public final String value;
    public final int kind;

    public ControllerRegistry(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final String get() {
        switch (this.kind) {
            case 0:
                return "m_bt_bat.showBatteryViews BUDS and BOX" + this.value;
            case 1:
                return "m_bt_bat.showBatteryViews BUDS" + this.value;
            default:
                return "performShareAudio address:" + LogUtil2.maskAddress(this.value);
        }
    }
}
