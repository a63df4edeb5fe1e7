/*
 * Supplier that builds a log message about starting an upgrade, deferring the string building
 * until get is called. It holds an upgrade item, a mac string and a kind selector.
 */
package app.upgrade;

import com.oplus.melody.common.util.LogUtil2;

import app.hearing2.SessionCallbacks;

import java.util.function.Supplier;

public final class UpgradeLogSupplier implements Supplier {
    public final int kind;
    public final UpgradeManager.UpgradeItem item;
    public final String mac;

    /**
     * The argument order is item, mac, kind, which differs from the field order.
     */
    public UpgradeLogSupplier(UpgradeManager.UpgradeItem upgradeItem, String str, int i) {
        this.kind = i;
        this.item = upgradeItem;
        this.mac = str;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        String mac = this.mac;
        UpgradeManager.UpgradeItem item = this.item;
        // Kind 0 builds the start message with both types in hex, and every other kind builds the
        // cancel message in decimal. For example, type 16 logs as 0x10 for kind 0 and as 16
        // otherwise.
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder("startUpgradeInner upgradeType=0x");
                sb.append(Integer.toHexString(item.mUpgradeType));
                sb.append(" deviceType=0x");
                sb.append(Integer.toHexString(item.mUpgradeDeviceType));
                sb.append(" mac=");
                // appendLogTag combines the mac with the builder, and its result is the Supplier's
                // value.
                return SessionCallbacks.appendLogTag(mac, sb);
            default:
                StringBuilder sb2 = new StringBuilder("startUpgradeInner cancel lastItem.mUpgradeType:");
                sb2.append(item.mUpgradeType);
                sb2.append(" lastItem.mUpgradeDeviceType:");
                sb2.append(item.mUpgradeDeviceType);
                sb2.append(" mac=");
                return SessionCallbacks.appendLogTag(mac, sb2);
        }
    }
}
