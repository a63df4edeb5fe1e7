/*
 * Listener kept in a holder; cancelDownload calls its onCancel.
 */
package app.firmware;

public interface UpgradeCallback {
    void onCancel();

    void onError(String reason);
}
