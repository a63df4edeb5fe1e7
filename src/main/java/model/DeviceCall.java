package model;

/**
 * A device-card SDK call that answers later (query, fetch, update, remove device data).
 */
public final class DeviceCall {
    private DeviceCall() {
    }

    /** Receives the answer of one call. */
    public interface Callback {
    }
}
