/*
 * Produces log text about an EarControlState when get is called, with the message chosen by kind.
 */
package app.control;

import com.oplus.melody.ui.component.control.EarControlState;

import java.util.function.Supplier;

public final class EarControlLogSupplier implements Supplier {
    public final EarControlState controlVO;
    public final int kind;

    public EarControlLogSupplier(EarControlState earControlState, int kind) {
        this.kind = kind;
        this.controlVO = earControlState;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                StringBuilder sb = new StringBuilder();
                sb.append("onEarControlChange: earControlVO==null:");
                // Kind 0 logs only whether the state is null, not what it contains.
                sb.append(this.controlVO == null);
                return sb.toString();
            default:
                // Every kind except 0 prints the whole state through its string form.
                return "getEarControlVO: bluetooth list data live observe:" + this.controlVO;
        }
    }
}
