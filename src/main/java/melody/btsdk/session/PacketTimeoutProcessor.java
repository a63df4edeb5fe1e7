/*
 * Holds together the headset core service, the packet factory and the looper it works with. All
 * three are set once in the constructor and never change afterwards.
 */
package melody.btsdk.session;

import android.os.Looper;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import io.packet.PacketFactory;

/**
 * Watches sent packets for the core service on the given looper.
 */
public final class PacketTimeoutProcessor {
    public final HeadsetCoreService service;
    public final PacketFactory packetFactory;
    public final Looper looper;

    public PacketTimeoutProcessor(HeadsetCoreService service, PacketFactory packetFactory, Looper looper) {
        this.service = service;
        this.packetFactory = packetFactory;
        this.looper = looper;
    }
}
