/*
 * Logs the second element of a stored Pair when get is called; kind 0 labels it restore data, and
 * every other kind labels it a spine range result.
 */
package app.callbacks;

import android.util.Pair;

import java.util.function.Supplier;

public final class PairLogSupplier implements Supplier {
    public final int kind;
    public final Pair pair;

    public PairLogSupplier(Pair pair, int i) {
        this.kind = i;
        this.pair = pair;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                return "MSG_RECEIVE_EAR_RESTORE_DATA_INFO, restoreDataList: " + this.pair.second;
        }
        return "onReceiveSpineRelatedData MSG_RECEIVE_SPINE_RANGE_DETECTION_RESULT: " + this.pair.second;
    }
}
