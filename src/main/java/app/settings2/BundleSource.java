/*
 * Marker-style Bundle source; settings entries implementing it get an icon URI.
 */
package app.settings2;

import android.os.Bundle;

public interface BundleSource {
    Bundle getBundle();
}
