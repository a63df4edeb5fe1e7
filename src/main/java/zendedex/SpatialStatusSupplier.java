/*
 * Builds one of two log lines about an EarphoneAddressStatus, chosen by kind, and only when get is
 * called. Kind 0 reports the enable result with the whole status; any other kind reports its
 * set-command status.
 */
package zendedex;

import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.function.Supplier;

/** Builds a log message about {@code state}; {@code kind} selects which one. */
public final class SpatialStatusSupplier implements Supplier {
    public final int kind;
    public final EarphoneAddressStatus state;

    public SpatialStatusSupplier(int kind, EarphoneAddressStatus earphoneAddressStatus) {
        this.kind = kind;
        this.state = earphoneAddressStatus;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("setHeadSetZendeDexEnable ok, state = ");
                stringBuilder.append(this.state);
                return stringBuilder.toString();
            default:
                StringBuilder stringBuilder2 = new StringBuilder();
                stringBuilder2.append("startAudioRecord from speechAssist, setOneshotOperate result = ");
                EarphoneAddressStatus earphoneAddressStatus = this.state;
                // A null status appends "null" instead of calling getSetCommandStatus; kind 0
                // prints a null status the same way through StringBuilder.
                stringBuilder2.append(earphoneAddressStatus != null ? Integer.valueOf(earphoneAddressStatus.getSetCommandStatus()) : null);
                return stringBuilder2.toString();
        }
    }
}
