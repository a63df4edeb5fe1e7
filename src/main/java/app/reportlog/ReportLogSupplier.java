/*
 * Text is built only when get runs; kind is stored but never changes the result.
 */
package app.reportlog;

import java.util.function.Supplier;

/** Lazy log text for a diagnosis report. */
public final class ReportLogSupplier implements Supplier<Object> {
    public final int kind;
    public final Object report;

    public ReportLogSupplier(int kind, Object report) {
        this.kind = kind;
        this.report = report;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // Concatenation uses the report's toString, or "null" when report is null.
        return "diagnosis report passed: " + this.report;
    }
}
