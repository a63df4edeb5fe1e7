/*
 * Builds the log text for a debug-feature record on demand. Kind 0 gives the handleRecv wording
 * and any other kind the onReceive wording, each ending with the record's string form.
 */
package app.headset;

import com.oplus.melody.btsdk.api.data.DebugFeatureInfo;

import java.util.function.Supplier;

public final class DebugFeatureMessage implements Supplier {
    public final int kind;

    public final DebugFeatureInfo featureInfo;

    public DebugFeatureMessage(DebugFeatureInfo featureInfo, int kind) {
        this.kind = kind;
        this.featureInfo = featureInfo;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            default:
                return "onReceiveDebugFeature, debugFeatureInfo: " + this.featureInfo;
            case 0:
                return "handleRecvDebugFeature, featureInfo: " + this.featureInfo;
        }
    }
}
