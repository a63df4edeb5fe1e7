// Stand-in for the system IPC library's build flags (vendor IPC library, not served): whether the
// system's service broker ("master") may be used. This stand-in has no broker, so it is off and
// callers fall back to the plain system services.
package base;

public final class Flags {
    private Flags() {
    }

    public static boolean isEnabled() {
        return false;
    }
}
