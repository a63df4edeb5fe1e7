/*
 * Builds one of two log strings about a CheckCategoryManager only when get is called. Kind 0
 * returns describeInitCategories and every other value describeFilterCatCount, both static methods
 * of CheckCategoryManager given the stored manager.
 */
package com.oplus.melody.diagnosis.manual;

import java.util.function.Supplier;

// Lazily builds a log message about the manager; kind selects which one.
public final class CheckCategoryManagerSupplier implements Supplier {
    public final int kind;
    public final CheckCategoryManager manager;

    public CheckCategoryManagerSupplier(CheckCategoryManager checkCategoryManager, int kind) {
        this.kind = kind;
        this.manager = checkCategoryManager;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return CheckCategoryManager.describeInitCategories(this.manager);
            default:
                return CheckCategoryManager.describeFilterCatCount(this.manager);
        }
    }
}
