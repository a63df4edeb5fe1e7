/*
 * Outcome callback for an operation; failWrite calls onFailure for a failed write.
 */
package app.bluetooth.spp;

public interface ResultCallback<T> {
    void onFailure();
    void onSuccess();
}
