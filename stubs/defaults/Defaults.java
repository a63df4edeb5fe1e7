// Stand-in for the system IPC library's defaults (vendor IPC library, not served): the column names
// of the broker provider's cursor.
package defaults;

public final class Defaults {
    public static final String[] names = {"IBinder"};

    private Defaults() {
    }
}
