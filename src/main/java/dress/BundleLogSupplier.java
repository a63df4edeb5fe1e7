/*
 * Builds one of five log texts from a possibly null Bundle, picked by type, only when get is
 * called.
 */
package dress;

import android.os.Bundle;

import com.oplus.melody.backup.MelodyBRRestorePlugin;

import text.StringConcat;

import java.util.function.Supplier;

public final class BundleLogSupplier implements Supplier {
    // Selects which log message is built from the bundle
    public final int type;
    public final Bundle bundle;

    public BundleLogSupplier(int type, Bundle bundle) {
        this.type = type;
        this.bundle = bundle;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        Bundle bundle = this.bundle;
        switch (this.type) {
            case 0:
                // Only this case reads from the bundle, so it guards against null and passes null
                // to concat when no bundle is present.
                return StringConcat.concat("getPopPersonalResource value=", bundle != null ? bundle.getString("value") : null);
            case 1:
                // Logs whether the bundle is null instead of reading its contents.
                return StringConcat.withBoolean("onCreate savedInstanceState==null:", bundle == null);
            case 2:
                // Cases 2 and 3 give the same text, and concatenation prints "null" for a missing
                // bundle.
                return "onCreate " + bundle;
            case 3:
                return "onCreate " + bundle;
            default:
                // Type 4 and any other unlisted value hand the bundle to the restore plugin's
                // logMessage.
                return MelodyBRRestorePlugin.logMessage(bundle);
        }
    }
}
