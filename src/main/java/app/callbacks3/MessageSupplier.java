/*
 * Builds a log message about the captured battery value only when get() is called. Kind 0 labels
 * it as an update, and any other kind labels it as a changed earphone. The value's toString() is
 * used, and a null value prints as "null".
 */
package app.callbacks3;

import app.battery.BatteryInfoVO;

import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    public final int kind;
    public final BatteryInfoVO value;

    public MessageSupplier(BatteryInfoVO batteryInfoVO, int kind) {
        this.kind = kind;
        this.value = batteryInfoVO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        BatteryInfoVO batteryInfoVO = this.value;
        switch (this.kind) {
            case 0:
                return "updateBatteryInfo batteryInfoVO = " + batteryInfoVO;
            default:
                return "onEarphoneDataChanged newEarphone = " + batteryInfoVO;
        }
    }
}
