// Stand-in for the system IPC library's default service entry (vendor IPC library, not served): the
// service is the context's system service of that name.
package entries;

import android.content.Context;

public final class DefaultEntry extends MutableEntry {
    @Override
    public Object create(Context context) {
        return context.getSystemService(this.name);
    }

    @Override
    public void release(Context context) {
        // A system service handle is owned by the system; there is nothing of it to release.
    }
}
