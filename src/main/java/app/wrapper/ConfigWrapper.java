/*
 * Holds the ConfigSource passed at construction as a public final delegate field.
 */
package app.wrapper;

import app.config.ConfigSource;
import app.func.FourArgFunction;

public final class ConfigWrapper implements FourArgFunction {
    public final ConfigSource delegate;

    public ConfigWrapper(ConfigSource delegate) {
        this.delegate = delegate;
    }
}
