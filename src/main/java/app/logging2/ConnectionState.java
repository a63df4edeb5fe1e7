package app.logging2;

/**
 * Where a GattConnection stands in its connect attempt; GattConnection.connectState holds it.
 */
public enum ConnectionState {
    IDLE,
    WAITING_TO_START_CONNECTING,
    CONNECTING_ACTIVE,
    CONNECTING_PASSIVE,
    CONNECTING_ACTIVE_SUCCESS,
    CONNECTING_PASSIVE_SUCCESS,
    CONNECTING_ACTIVE_TIMED_OUT,
    CONNECTING_ACTIVE_TIMED_OUT_FORCED,
    CONNECTING_PASSIVE_TIMED_OUT
}
