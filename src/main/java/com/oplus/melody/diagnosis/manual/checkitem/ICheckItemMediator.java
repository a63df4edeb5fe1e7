/*
 * Mediator a CheckItem takes its category key from and asks for the next item.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

public interface ICheckItemMediator {
    String getCategoryKey();

    void onNextCheckItem();
}
