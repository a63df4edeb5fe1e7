package app.widget;

/**
 * Tells a listener that a clickable part of a view was tapped.
 */
public final class ClickNotifier {
    private ClickNotifier() {
    }

    /** Called once for each tap. */
    public interface Listener {
        void onClick();
    }
}
