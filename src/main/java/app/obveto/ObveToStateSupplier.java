/*
 * Builds log text from an EarphoneAddressStatus's set-command status and the checked value, both
 * captured at construction. Both kinds build the same message, so kind does not change the output.
 */
package app.obveto;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.function.Supplier;

public final class ObveToStateSupplier implements Supplier {

    public final int kind;
    public final EarphoneAddressStatus state;
    public final boolean checked;

    public ObveToStateSupplier(EarphoneAddressStatus status, boolean checked, int kind) {
        this.kind = kind;
        this.state = status;
        this.checked = checked;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // For example, a status of 0 with checked true gives "triggerEarphoneObveToState
                // getSetCommandStatus = 0, isChecked = true".
                StringBuilder sb = new StringBuilder("triggerEarphoneObveToState getSetCommandStatus = ");
                sb.append(this.state.getSetCommandStatus());
                sb.append(", isChecked = ");
                sb.append(this.checked);
                return sb.toString();
            default:
                StringBuilder builder = new StringBuilder("triggerEarphoneObveToState getSetCommandStatus = ");
                builder.append(this.state.getSetCommandStatus());
                builder.append(", isChecked = ");
                builder.append(this.checked);
                return builder.toString();
        }
    }
}
