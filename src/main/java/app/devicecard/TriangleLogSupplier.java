/*
 * Formats a deferred log line from the repository's current state through
 * SessionCallbacks.concatWithInt.
 */
package app.devicecard;

import app.hearing2.SessionCallbacks;
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryServerImpl;

import java.util.function.Supplier;

public final class TriangleLogSupplier implements Supplier {
    public final int caseIndex;
    /**
     * Read when get() runs, so the text shows the repository's values at logging time.
     */
    public final TriangleMyDeviceRepositoryServerImpl repository;

    public TriangleLogSupplier(TriangleMyDeviceRepositoryServerImpl triangleMyDeviceRepositoryServerImpl, int i) {
        this.caseIndex = i;
        this.repository = triangleMyDeviceRepositoryServerImpl;
    }

    @Override
    public final Object get() {
        // Case 0 reports secondaryState as set by TriangleInitTask; any other index reports the
        // size of pendingDeviceIds.
        switch (this.caseIndex) {
            case 0:
                return SessionCallbacks.concatWithInt(this.repository.secondaryState, "init isMyDeviceStatementAccepted is ");
            default:
                int size = this.repository.pendingDeviceIds.size();
                return SessionCallbacks.concatWithInt(size, "onDatabaseChange, newUpdateToInvalidDeviceIds.size = ");
        }
    }
}
