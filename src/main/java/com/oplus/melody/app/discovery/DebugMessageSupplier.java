/*
 * Builds a log message about a DiscoveryTalbeRix only when get is called, chosen by the kind given
 * at construction.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

public final class DebugMessageSupplier implements Supplier {
    public final int kind;
    public final DiscoveryTalbeRix device;
    public DebugMessageSupplier(DiscoveryTalbeRix discoveryTalbeRix,int kind){
        this.kind = kind;
        this.device = discoveryTalbeRix;
    }
    @Override
    public final Object get() {
        // Kind 0 masks the device id through LogUtil2.mask, kind 1 reports the share-audio state,
        // and any other kind reports the connect state.
        switch (kind) {
            case 0:
                return "has tipclean address:" + LogUtil2.mask(device.getId());
            case 1:
                return "click retry shareAudioState:" + device.getShareAudioState();
            default:
                return "mBtnConnect click, vo.getConnectState() = " + device.getConnectState();
        }
    }
}
