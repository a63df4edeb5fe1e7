/*
 * Returns one of two fixed results, picked by which constructor built it.
 */
package com.oplus.melody.model.repository.earphone;

import java.util.stream.Collector;

import java.util.List;
import java.util.function.BiFunction;

public final class PairResultCombiner implements BiFunction {

    public final int caseId;

    public PairResultCombiner() {
        this.caseId = 0;
    }

    /**
     * The collector is not kept; it only selects case 1, which returns input cast to List and
     * ignores extra.
     */
    public PairResultCombiner(Collector listCollector) {
        this.caseId = 1;
    }

    @Override
    public final Object apply(Object input, Object extra) {
        switch (this.caseId) {
            case 0:
                return Boolean.TRUE;
            default:
                return (List) input;
        }
    }

}
