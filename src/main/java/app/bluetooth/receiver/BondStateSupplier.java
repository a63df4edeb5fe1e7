/*
 * Builds a log message for a bond state change only when get() is called: the constructor stores
 * the address and three state integers, and get() joins them into one string with the address
 * passed through LogUtils.maskAddress, so the raw address never appears in the text.
 */
package app.bluetooth.receiver;

import com.oplus.melody.common.util.LogUtils;

import app.device2.BtLog;

import java.util.function.Supplier;

public final class BondStateSupplier implements Supplier<Object> {
    public final String address;
    public final int bondReason;
    public final int bondState;
    public final int preBondState;

    public BondStateSupplier(String address, int preBondState, int bondState, int bondReason) {
        this.address = address;
        this.preBondState = preBondState;
        this.bondState = bondState;
        this.bondReason = bondReason;
    }

    @Override
    public final Object get() {
        LogUtils.Logger logger = BtLog.LOGGER;
        return "m_bt_le." + ((Object) "handleBondStateChanged") + ", addr: " + LogUtils.maskAddress(this.address) + ", preBondState: " + this.preBondState + ", bondState: " + this.bondState + ", bondReason: " + this.bondReason;
    }
}
