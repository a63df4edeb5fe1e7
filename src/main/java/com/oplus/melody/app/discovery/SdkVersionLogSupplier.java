package com.oplus.melody.app.discovery;

import java.util.function.Supplier;

/**
 * Builds a log line about the SDK version when it is read. Kind 23 tells that the discovery
 * capsule is not used because the SDK is too old.
 */
public final class SdkVersionLogSupplier implements Supplier<String> {
    public final int sdkVersion;
    public final int kind;

    public SdkVersionLogSupplier(int sdkVersion, int kind) {
        this.sdkVersion = sdkVersion;
        this.kind = kind;
    }

    @Override
    public String get() {
        switch (kind) {
            case 23:
                return "shouldUseCapsuleInsteadOfDialog false sdkVersion=" + sdkVersion;
            default:
                return "sdkVersion=" + sdkVersion;
        }
    }
}
