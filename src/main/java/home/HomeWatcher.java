package home;

/**
 * Watches the system keys that leave the current screen.
 */
public final class HomeWatcher {
    /**
     * Told when the home key or the recent-apps key is pressed.
     */
    public interface Callback {
        void onHomeClick();

        void onRecentClick();
    }
}
