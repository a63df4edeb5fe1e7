/*
 * Checked exception that may carry a message; it adds no state.
 */
package app.version;

public final class VersionException extends Exception {
    public VersionException(String message) {
        super(message);
    }

    public VersionException() {
    }
}
