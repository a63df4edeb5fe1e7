/*
 * Lifecycle hooks for a detail page: onDestroy is required, while onHiddenChanged defaults to
 * doing nothing.
 */
package app.detail;

public interface DetailPageLifecycle {
    void onDestroy();

    default void onHiddenChanged(boolean hidden) {
    }
}
