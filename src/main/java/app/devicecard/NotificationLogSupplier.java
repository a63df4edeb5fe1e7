/*
 * Formats one of two log lines about a name and a flag; the constructor's parameter order decides
 * which.
 */
package app.devicecard;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class NotificationLogSupplier implements Supplier {
    public final int caseIndex;
    public final String name;
    public final boolean enabled;

    /**
     * Passing the String first selects case 1: the channel line, with the name printed unmasked.
     */
    public NotificationLogSupplier(String str, boolean z) {
        this.caseIndex = 1;
        this.name = str;
        this.enabled = z;
    }

    @Override
    public final Object get() {
        String name;
        switch (this.caseIndex) {
            case 0:
                name = LogUtil2.maskAddress(this.name);
                return "isMatchInvalidAccountByKey " + this.enabled + " " + name;
            default:
                name = this.name;
                return "createNotificationChannel " + name + " enabled=" + this.enabled;
        }
    }

    /**
     * Passing the boolean first selects case 0, which masks the string as an address.
     */
    public NotificationLogSupplier(boolean z, String str) {
        this.caseIndex = 0;
        this.enabled = z;
        this.name = str;
    }
}
