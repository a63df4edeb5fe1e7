/*
 * Serves as a composition step: it ignores its input and starts a new asynchronous chain from the
 * stored view model, key, code and extra. DressDataSupplier runs on the common pool, and
 * CustomAttireZipFunction is composed on its result.
 */
package com.oplus.melody.app.discovery;

import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

/**
 * Loads dress data and then custom attire (mode 0, the one the discovery view model creates).
 */
public final class DiscoveryFlowFunction implements Function {
    public final Object owner;
    /**
     * Declared as Object but set from a String, and cast back to String in apply.
     */
    public final Object extra;
    public final String key;
    public final int code;
    public final int mode;

    public DiscoveryFlowFunction(DiscoveryDialogViewModel discoveryDialogViewModel, String key, int code, String extra) {
        this.mode = 0;
        this.owner = discoveryDialogViewModel;
        this.key = key;
        this.code = code;
        this.extra = extra;
    }

    @Override // java.util.function.Function
    public final Object apply(Object input) {
        // The switch has only a default branch, so every mode reaches it.
        switch (this.mode) {
            default: {
                DiscoveryDialogViewModel viewModel = (DiscoveryDialogViewModel) this.owner;
                String key = this.key;
                int code = this.code;
                String extra = (String) this.extra;
                return CompletableFuture.supplyAsync(new DressDataSupplier(viewModel, key, code, extra, 0)).thenCompose(new CustomAttireZipFunction(viewModel, key, code, extra));
            }
        }
    }
}
