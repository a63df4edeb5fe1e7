/*
 * Builds one of two log lines from three stored integers when get is called, with the kind
 * choosing the wording.
 */
package app.callbacks;

import java.util.function.Supplier;

public final class BatteryLogSupplier implements Supplier {
    public final int kind;
    public final int primary;
    public final int secondary;
    public final int tertiary;

    /**
     * Kind is the last argument, so (80, 90, 70, 0) yields box=80, left=90, right=70.
     */
    public BatteryLogSupplier(int primary, int secondary, int tertiary, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "m_bt_bat.requestHeadsetBatteryInfo CACHE box=" + this.primary + ", left=" + this.secondary + ", right=" + this.tertiary;
            // Every kind except 0 uses this wording.
            default:
                return "onSharingStopped status:" + this.primary + " errCode:" + this.secondary + " sharingType:" + this.tertiary;
        }
    }
}
