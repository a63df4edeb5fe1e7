// Stand-in for the system IPC library's named service entry (vendor IPC library, not served).
package entries;

import android.text.TextUtils;

public abstract class MutableEntry implements Entry {
    public String name;

    @Override
    public boolean matches(String name) {
        return TextUtils.equals(this.name, name);
    }
}
