/*
 * Formats one of four log messages around a single Integer, chosen by kind. Because StringBuilder
 * and string concatenation are used, a null value prints as "null" instead of throwing.
 */
package app.commands;

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity;

import java.util.function.Supplier;

public final class StatusLogSupplier implements Supplier {
    public final int kind;
    public final Integer value;

    public StatusLogSupplier(Integer num, int kind) {
        this.kind = kind;
        this.value = num;
    }

    @Override
    public final Object get() {
        Integer num = this.value;
        switch (this.kind) {
            case 0:
                // Kind 0 example: a value of 1 gives "changeMicState, result:1".
                StringBuilder sb = new StringBuilder();
                sb.append("changeMicState, result:");
                sb.append(num);
                return sb.toString();
            case 1:
                StringBuilder sb2 = new StringBuilder();
                sb2.append("getConnectionState, state: ");
                sb2.append(num);
                return sb2.toString();
            case 2:
                int state = CustomDressActivity.sState;
                StringBuilder sb3 = new StringBuilder();
                sb3.append("onPopupSourceStateChanged:");
                sb3.append(num);
                return sb3.toString();
            default:
                // Kind 3 and any unknown kind fall through to the switch-status message. Example:
                // a value of 2 gives "onSwitchStatusChanged status = 2".
                return "onSwitchStatusChanged status = " + num;
        }
    }
}
