// Stand-in for the system IPC library's service entry (vendor IPC library, not served): a named
// service that can be created for a context and released again.
package entries;

import android.content.Context;

public interface Entry {
    boolean matches(String name);

    Object create(Context context);

    void release(Context context);
}
