/*
 * Formats one of two log lines from four stored integers. Kind 0 describes a layout change of the
 * upgrade progress view. Any other kind describes an asynchronous state move with its item count
 * and trace hash. Both list the values in the same order and differ in their labels and in how the
 * last value is appended.
 */
package app.firmware.upgrade;

import java.util.function.Supplier;

import n0.EarphoneStateMapper;

public final class StateMoveLogSupplier implements Supplier {
    public final int fromState;
    public final int itemCount;
    public final int kind;
    public final int toState;
    public final int traceHash;

    /**
     * The parameter order is from, to, count, hash and then kind, which differs from the order in
     * which the fields are declared.
     */
    public StateMoveLogSupplier(int fromState, int toState, int itemCount, int traceHash, int kind) {
        this.kind = kind;
        this.fromState = fromState;
        this.toState = toState;
        this.itemCount = itemCount;
        this.traceHash = traceHash;
    }

    @Override
    public final Object get() {
        int traceHash = this.traceHash;
        int itemCount = this.itemCount;
        int toState = this.toState;
        int fromState = this.fromState;
        switch (kind) {
            case 0:
                StringBuilder sb2 = new StringBuilder("mUpgradeProgress.onLayoutChange (");
                sb2.append(fromState);
                sb2.append(", ");
                sb2.append(toState);
                sb2.append(", ");
                sb2.append(itemCount);
                sb2.append(", ");
                // The helper gets the builder with the first three values and their separators
                // already added, plus traceHash and the closing ")". Its return value is the
                // result.
                return EarphoneStateMapper.appendIntAndString(sb2, traceHash, ")");
            default:
                // For example, from 2, to 5, itemCount 3 and traceHash 77 give "moveToStateAsync
                // from 2 to 5 itemCount=3 traceHashCode:77".
                StringBuilder sb3 = new StringBuilder("moveToStateAsync from ");
                sb3.append(fromState);
                sb3.append(" to ");
                sb3.append(toState);
                sb3.append(" itemCount=");
                sb3.append(itemCount);
                sb3.append(" traceHashCode:");
                sb3.append(traceHash);
                return sb3.toString();
        }
    }
}
