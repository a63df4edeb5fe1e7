package com.oplus.melody.btsdk.protocol.commands;

import android.os.Handler;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.PacketFactory;

public final class HeadsetCommandContext {
    public final Handler handler;
    public final HeadsetCoreService service;
    public final PacketFactory stateManager;

    public HeadsetCommandContext(HeadsetCoreService headsetCoreService, Handler handler) {
        this.handler = handler;
        this.service = headsetCoreService;
        // Every context shares the one PacketFactory.Holder.INSTANCE; no context gets its own
        // factory.
        this.stateManager = PacketFactory.Holder.INSTANCE;
    }
}
