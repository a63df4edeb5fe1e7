/*
 * Callback with one method, updateCategory, taking and returning nothing.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

public interface ICheckCategoryUpdate {
    void updateCategory();
}
