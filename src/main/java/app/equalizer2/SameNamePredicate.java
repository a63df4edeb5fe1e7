/*
 * Matches an EqData whose name equals the given one, case-sensitively, but whose id differs, so an
 * entry never clashes with its own name.
 */
package app.equalizer2;

import app.equalizer.EqData;

import java.util.function.Predicate;

public final class SameNamePredicate implements Predicate {
    public final int eqId;
    public final String name;

    public SameNamePredicate(int eqId, String name) {
        this.eqId = eqId;
        this.name = name;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        EqData equalizeInfo = (EqData) obj;
        return equalizeInfo.getEqId() != this.eqId && equalizeInfo.getName().equals(this.name);
    }
}
