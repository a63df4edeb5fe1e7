package com.oplus.melody.app.discovery;

import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import java.util.function.Supplier;

/**
 * Kind 5 looks up the earphone of the given address; the other kinds build a debug message from
 * the battery details. Nothing runs until get() is called.
 */
public final class DeviceCommandTask implements Supplier<Object> {
    public final String value;
    public final int kind;

    public DeviceCommandTask(String value, int kind) {
        this.value = value;
        this.kind = kind;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "m_bt_bat.showBatteryViews whitelist" + this.value;
            case 1:
                return "m_bt_bat.showBatteryViews BOX" + this.value;
            case 2:
                return "m_bt_bat.showBatteryViews NONE" + this.value;
            default:
                return EarphoneRepository2.getInstance().getEarphoneByAddress(this.value);
        }
    }
}
