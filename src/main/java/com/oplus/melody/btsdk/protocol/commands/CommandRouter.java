package com.oplus.melody.btsdk.protocol.commands;

import android.os.Handler;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

/**
 * Command part of the core service, run on its handler.
 */
public final class CommandRouter {
    public final HeadsetCoreService service;
    public final Handler handler;

    public CommandRouter(HeadsetCoreService service, Handler handler) {
        this.service = service;
        this.handler = handler;
    }
}
