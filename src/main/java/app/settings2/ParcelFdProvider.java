/*
 * Supplies a ParcelFileDescriptor; callers must handle a checked Exception.
 */
package app.settings2;

import android.os.ParcelFileDescriptor;

public interface ParcelFdProvider {
    ParcelFileDescriptor getParcelFileDescriptor() throws Exception;
}
