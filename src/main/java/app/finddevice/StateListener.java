package app.finddevice;

/**
 * Callback receiving each connection state change of the device being looked for (2 is
 * connected).
 */
public interface StateListener {

    void onConnectionStateChanged(int state);
}
