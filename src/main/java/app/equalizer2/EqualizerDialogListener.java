/*
 * Callbacks a host implements to hear from an equalizer dialog; FrequencyEqualizerDialog calls
 * onApply and onSaveName.
 */
package app.equalizer2;

public interface EqualizerDialogListener {
    void onApply(String name, int[] values);

    void onSectionChanged(int progress, int value);

    void onSaveName(String content);
}
