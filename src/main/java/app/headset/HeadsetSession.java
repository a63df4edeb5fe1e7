/*
 * Groups a headset service and its handler with two shared holders and three counters for retries,
 * failures and timeouts, all starting at zero.
 */
package app.headset;

import android.os.Handler;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.PacketFactory;

import melody.btsdk.session.SupportedFeatureCache;

public final class HeadsetSession {
    public final HeadsetCoreService service;

    public final Handler handler;

    public final PacketFactory stateHolder;

    public final SupportedFeatureCache deviceHolder;

    public int retryCount = 0;
    public int failCount;
    public int timeoutCount;

    public HeadsetSession(HeadsetCoreService headsetService, Handler handler) {
        this.service = headsetService;
        this.handler = handler;
        // Both holders are INSTANCE singletons, so every session refers to the same two objects.
        this.stateHolder = PacketFactory.Holder.INSTANCE;
        this.deviceHolder = SupportedFeatureCache.Holder.INSTANCE;
        this.failCount = 0;
        this.timeoutCount = 0;
    }
}
