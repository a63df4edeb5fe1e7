/*
 * Holds the result of a 3D model support check (support flag, GL version and performance level).
 * It formats them into one log line only when get() is called, so no string is built unless the
 * text is requested.
 */
package app.callbacks3;

import com.oplusos.vfxmodelviewer.view.PerformanceChecker;

import java.util.function.Supplier;

public final class ModelSupportMessageSupplier implements Supplier {

    public final boolean supported;

    public final float glVersion;

    public final PerformanceChecker.PerformanceLevel level;

    public ModelSupportMessageSupplier(boolean supported, float glVersion, PerformanceChecker.PerformanceLevel performanceLevel) {
        this.supported = supported;
        this.glVersion = glVersion;
        this.level = performanceLevel;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        return "is3DModelSupported, support: " + this.supported + ", glVersion: " + this.glVersion + ", level: " + this.level;
    }
}
