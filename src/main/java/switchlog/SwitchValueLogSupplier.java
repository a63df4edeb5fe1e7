package switchlog;

import com.oplus.melody.common.util.LogUtil2;

import kotlin.jvm.internal.Ref;

import java.util.function.Supplier;

/**
 * Lazily built log message for a switch value about to be stored for a device; the value is read
 * when the message is built. Type 17 is the one-shot switch.
 */
public final class SwitchValueLogSupplier implements Supplier {
    public final int type;
    public final String address;
    public final Ref.IntRef value;

    public SwitchValueLogSupplier(int type, String address, Ref.IntRef value) {
        this.type = type;
        this.address = address;
        this.value = value;
    }

    @Override
    public final Object get() {
        switch (type) {
            case 17:
            default:
                return "updateOneshotSwitch, addr: " + LogUtil2.maskAddress(address) + ", switchValue: " + value.element;
        }
    }
}
