/*
 * Builds one of two lazily evaluated log lines from three booleans. The field names follow kind
 * 0's openFragment message. Kind 1 prints the same three values, in the same order, as
 * shouldBindAccount, myDeviceStatementAccepted and myDeviceStatementRqing, so a caller building
 * kind 1 must pass them in that order.
 */
package app.detail;

import com.oplus.melody.ui.component.detail.DetailMainActivity;

import java.util.function.Supplier;

public final class MagicWinStateLogSupplier implements Supplier<Object> {
    public final int kind;
    public final boolean isMagicWin;
    public final boolean oldMagicWin;
    public final boolean foldDevice;

    public MagicWinStateLogSupplier(int kind, boolean isMagicWin, boolean oldMagicWin, boolean foldDevice) {
        this.kind = kind;
        this.isMagicWin = isMagicWin;
        this.oldMagicWin = oldMagicWin;
        this.foldDevice = foldDevice;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        boolean foldDevice = this.foldDevice;
        boolean oldMagicWin = this.oldMagicWin;
        boolean isMagicWin = this.isMagicWin;
        switch (this.kind) {
            case 0:
                int defaultFlag = DetailMainActivity.defaultFlag;
                return "openFragment, isMagicWin: " + isMagicWin + ", oldMagicWin: " + oldMagicWin + ", foldDevice: " + foldDevice;
            default:
                return "onEarphoneConnected shouldBindAccount=" + isMagicWin + ", myDeviceStatementAccepted=" + oldMagicWin + ", myDeviceStatementRqing=" + foldDevice;
        }
    }
}
