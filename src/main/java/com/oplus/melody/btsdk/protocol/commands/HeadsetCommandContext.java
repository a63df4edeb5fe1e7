/*
 * Bundles the handler, core service, looper, per-address state map and shared PacketFactory
 * instance that command code works with. Both constructors bind stateManager to the same
 * PacketFactory.Holder.INSTANCE. Only the second constructor also sets handler and service.
 */
package com.oplus.melody.btsdk.protocol.commands;

import android.os.Handler;
import android.os.Looper;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.PacketFactory;

import java.util.concurrent.ConcurrentHashMap;

public final class HeadsetCommandContext {
    public Handler handler;
    public HeadsetCoreService service;
    public final PacketFactory stateManager;
    public Looper looper;
    /** Per-address command state of the service. */
    public ConcurrentHashMap<String, Object> map;

    /** BtsdkInitManager sets looper, service and map after construction. */
    public HeadsetCommandContext() {
        this.stateManager = PacketFactory.Holder.INSTANCE;
    }

    /**
     * Looper and map are still null after this constructor, so they must be assigned before
     * anything reads them.
     */
    public HeadsetCommandContext(HeadsetCoreService headsetCoreService, Handler handler) {
        this.handler = handler;
        this.service = headsetCoreService;
        this.stateManager = PacketFactory.Holder.INSTANCE;
    }
}
