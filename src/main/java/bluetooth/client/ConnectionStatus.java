package bluetooth.client;

/**
 * Whether a client connection is in use: UNKNOWN until first set, ACTIVE while the app keeps it
 * (also set before a deliberate close), INACTIVE once it was dropped and may be reconnected.
 */
public enum ConnectionStatus {
    UNKNOWN,
    ACTIVE,
    INACTIVE
}
