/*
 * Builds one of two log messages about a ZendeDexContentFragment as a Supplier, so the text is
 * made only when get() runs. The kind fixed at construction picks which fragment flag is read.
 */
package app.hearing2;

import app.melody.settings.SettingsValueFunction;

import java.util.function.Supplier;

public final class ConnectStateTask implements Supplier {
    public final int kind;
    public final ZendeDexContentFragment fragment;

    public ConnectStateTask(ZendeDexContentFragment zendeDexContentFragment, int kind) {
        this.kind = kind;
        this.fragment = zendeDexContentFragment;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // The flags are read at get() time, not at construction. Kind 0 reports hasZipConfig, and
        // any other kind reports lowLatencyDisabled.
        switch (this.kind) {
            case 0:
                return SettingsValueFunction.concatBoolean("onCreate, hasZipConfig=", this.fragment.hasZipConfig);
            default:
                return SettingsValueFunction.concatBoolean("mLowLatencyDisabled changed:", this.fragment.lowLatencyDisabled);
        }
    }
}
