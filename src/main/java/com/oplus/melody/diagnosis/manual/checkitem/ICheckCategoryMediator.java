/*
 * Callback asking the mediator to move on to the next check category.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

public interface ICheckCategoryMediator {
    void onNextCheckCategory();
}
