/*
 * Listener receiving ManuCheckData updates addressed by category key and item key.
 */
package com.oplus.melody.diagnosis.manual.checkitem;

public interface ICheckDataUpdate {
    void onCheckDataUpdate(String categoryKey, String itemKey, ManuCheckData checkData);
}
