/*
 * Supplies a log line, built only when get is called, that reports the luminance captured at
 * construction for showFullBackground.
 */
package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

public final class LuminanceLogSupplier implements Supplier {
    public final double luminance;
    public LuminanceLogSupplier(double d){
        this.luminance = d;
    }
    @Override
    public final Object get() {
        return "showFullBackground luminance:" + luminance;
    }
}
