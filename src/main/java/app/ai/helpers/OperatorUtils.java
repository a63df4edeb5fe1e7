/*
 * Debounces operations by id: a repeat of the same id within 600 ms of its last accepted call is
 * logged and reported as repeated.
 */
package app.ai.helpers;

import android.os.SystemClock;
import android.util.SparseLongArray;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2;

public final class OperatorUtils {
    public static final SparseLongArray lastOperationTimes = new SparseLongArray();

    public static boolean isRepeatedOperation(int operation) {
        long uptimeMillis = SystemClock.uptimeMillis();
        SparseLongArray sparseLongArray = lastOperationTimes;
        // A rejected call keeps the old timestamp, e.g. accepted at 1000, rejected at 1400,
        // accepted again at 1700. An id never seen before reads as time 0.
        if (uptimeMillis - sparseLongArray.get(operation, 0L) < 600L) {
            LogUtil2.debugLazy("OperatorUtils", new LogMessageSupplier2(operation, 17));
            return true;
        }
        sparseLongArray.put(operation, uptimeMillis);
        return false;
    }
}
