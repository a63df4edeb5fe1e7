package app.callbacks;

import app.firmware.upgrade.FirmwareUpgradeFragment;

import java.util.function.Supplier;

/**
 * Log text built only when debug logging asks for it, picked by kind. Kind 16: the firmware page
 * found a new version; the text names it next to the version the page showed before.
 */
public final class DiagnosisAnalyzeValueFunction implements Supplier<String> {
    public final int kind;
    public final String value;
    public final Object target;

    public DiagnosisAnalyzeValueFunction(int kind, String value, Object target) {
        this.kind = kind;
        this.value = value;
        this.target = target;
    }

    @Override
    public final String get() {
        switch (this.kind) {
            case 16: {
                FirmwareUpgradeFragment fragment = (FirmwareUpgradeFragment) this.target;
                return "onFirmwareVersionFound version: " + this.value + ", previous: " + fragment.getMFoundVersion();
            }
            default:
                throw new IllegalArgumentException("DiagnosisAnalyzeValueFunction kind " + this.kind);
        }
    }
}
