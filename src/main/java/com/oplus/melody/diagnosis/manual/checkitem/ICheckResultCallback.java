/*
 * Receives an integer detection result; CheckItem's version posts it to a handler thread.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

public interface ICheckResultCallback {
    void onDetectComplete(int result);
}
