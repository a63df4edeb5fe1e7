package dcs;

/**
 * The bridge that the application hands to the tracking hub once tracking is set up.
 */
public final class DcsTrackAdapter {
    public DcsTrackAdapter() {
    }
}
