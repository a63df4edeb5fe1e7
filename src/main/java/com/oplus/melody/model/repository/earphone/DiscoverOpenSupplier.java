/*
 * Builds the discovery-open log line only when get is called. The rssi is appended directly, and
 * the mac goes through SessionCallbacks.appendLogTag, whose return value is the message.
 */
package com.oplus.melody.model.repository.earphone;

import app.hearing2.SessionCallbacks;

import java.util.function.Supplier;

public final class DiscoverOpenSupplier implements Supplier {

    public final float rssi;
    public final String mac;

    public DiscoverOpenSupplier(float rssi, String mac) {
        this.rssi = rssi;
        this.mac = mac;
    }

    @Override
    public final Object get() {
        StringBuilder builder = new StringBuilder();
        builder.append("discoverOpen rssi=");
        builder.append(this.rssi);
        builder.append(" mac=");
        return SessionCallbacks.appendLogTag(this.mac, builder);
    }
}
