/*
 * Builds one of three log strings about a CheckCategory only when get is called, so no text is
 * built unless the logger asks for it. Kind 0 uses CheckCategory.describeNullItem, kind 1
 * CheckCategoryManager.describeIgnoredSkip, and every other value
 * CheckCategoryFactory.describeCategoryItem.
 */
package com.oplus.melody.diagnosis.manual;

import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryFactory;

import java.util.function.Supplier;

// Lazily builds a log message about a category; kind selects which one.
public final class CategorySupplier implements Supplier {
    public final int kind;
    public final CheckCategory category;

    public CategorySupplier(CheckCategory checkCategory, int kind) {
        this.kind = kind;
        this.category = checkCategory;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                return CheckCategory.describeNullItem(this.category);
            case 1:
                return CheckCategoryManager.describeIgnoredSkip(this.category);
            default:
                return CheckCategoryFactory.describeCategoryItem(this.category);
        }
    }
}
