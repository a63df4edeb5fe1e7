/*
 * Single-method source of a Bundle for callers that need one on demand.
 */
package app.settings2;

import android.os.Bundle;

public interface BundleProvider {
    Bundle getBundle();
}
