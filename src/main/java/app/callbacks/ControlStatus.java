package app.callbacks;

/**
 * Result of a control command sent to the earphone.
 */
public enum ControlStatus {
    CONTROL_SUCCESS,
    CONTROL_FAIL,
    CONTROL_UNKNOWN_ERROR
}
