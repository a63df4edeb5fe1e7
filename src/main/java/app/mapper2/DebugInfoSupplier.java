package app.mapper2;

import java.util.function.Supplier;

/**
 * Formats the log text only when get() is called. With kind 1 and (true, false, true) it yields "
 * supportBassEngine:true supportIxmeLia:false supportCustomEq:true".
 */
public final class DebugInfoSupplier implements Supplier {
    public final boolean first;
    public final boolean second;
    public final boolean third;
    public final int kind;

    public DebugInfoSupplier(final int kind, final boolean first, final boolean second, final boolean third) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                return "hasHiQualityV2, hiQuality: " + first + ", matchOs: " + second + ", hasAction: " + third;
            default:
                return " supportBassEngine:" + first + " supportIxmeLia:" + second + " supportCustomEq:" + third;
        }
    }
}
