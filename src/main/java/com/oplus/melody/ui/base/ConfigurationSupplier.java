/*
 * Lazy log message for configuration changes. Type 0 delegates to
 * BaseActivity.configurationChangeMessage, and any other type builds the text from the
 * configuration directly. The string is built only when get is called.
 */
package com.oplus.melody.ui.base;

import android.content.res.Configuration;

import java.util.function.Supplier;

public final class ConfigurationSupplier implements Supplier {
    public final int type;
    public final Configuration configuration;

    public ConfigurationSupplier(Configuration configuration, int type) {
        this.type = type;
        this.configuration = configuration;
    }

    @Override
    public final Object get() {
        switch (this.type) {
            case 0:
                return BaseActivity.configurationChangeMessage(this.configuration);
            default:
                return "ConfigurationChanged, newConfig: " + this.configuration;
        }
    }
}
