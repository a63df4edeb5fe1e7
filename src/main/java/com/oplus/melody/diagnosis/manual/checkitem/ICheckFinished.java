/*
 * Callback reporting that checking finished, with a boolean result.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

public interface ICheckFinished {
    void onCheckFinished(boolean result);
}
