package soundplay;

/**
 * Where the sound play panel is in its open/close motion.
 */
public enum PanelState {
    OPENING,
    OPENED,
    CLOSING,
    CLOSED
}
