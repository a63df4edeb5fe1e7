/*
 * Abstract description of a provider: its authority, an empty file-provider config and a Bundle of
 * extras.
 */
package app.settings2;

import android.os.Bundle;

public abstract class ProviderInfo2 {
    public abstract String getAuthority();

    public abstract EmptyConfig getFileProvider();

    public abstract Bundle getExtras();

    public static final class EmptyConfig {
    }
}
