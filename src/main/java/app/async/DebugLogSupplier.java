/*
 * Builds debug log lines about the feature flags, the messenger binding state and the process
 * name, choosing the text by the kind given at construction. Each case reads the static values at
 * the moment get is called, not when the supplier is made. So the text of kind 0 shows whatever
 * FeatureOptions.init has stored by then.
 */
package app.async;

import app.hearing2.SessionCallbacks;
import app.process.Logger2;


import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Supplier;

public final class DebugLogSupplier implements Supplier {
    public final int kind;

    public DebugLogSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object get() {
        // Kinds 0 to 2 each select one message. Any other value, negative ones included, falls to
        // the default.
        switch (kind) {
            case 0: //java.lang.String
                StringBuilder sb2 = new StringBuilder("init, sLeAudioSupport = ");
                sb2.append(FeatureOptions.leAudioSupport);
                sb2.append(", metaSupport = ");
                sb2.append(FeatureOptions.metaSupport);
                sb2.append(", sSpatialHogpSupport = ");
                sb2.append(FeatureOptions.spatialHogpSupport);
                sb2.append(", sIsTrialVersion = ");
                sb2.append(FeatureOptions.trialVersion);
                sb2.append(", sFlavorRegion = ");
                sb2.append(FeatureOptions.flavorRegion);
                sb2.append(", sLeaWhiteListEnable = ");
                sb2.append(FeatureOptions.leaWhiteListEnable);
                sb2.append(", sBrLeCoexist = ");
                sb2.append(FeatureOptions.brLeCoexist);
                return sb2.toString();
            case 1: //java.lang.String
                AtomicInteger atomicInteger = MessengerClientHelper.bindCount;
                LinkedList pendingIds = MessengerClientHelper.getPendingIds();
                StringBuilder sb3 = new StringBuilder("unbind id=");
                sb3.append(MessengerClientHelper.pid);
                sb3.append(" count=");
                // The AtomicInteger appends its current count as a number. The LinkedList appends
                // in list form, for example "[3, 7]".
                sb3.append(atomicInteger);
                sb3.append(" codes=");
                sb3.append(pendingIds);
                return sb3.toString();
            case 2: //java.lang.String
                return "getProcessName Running " + Logger2.processName;
            // Any kind above 2 returns this fixed text.
            default: //java.lang.String
                return "m_bt_le.isLeAudioOpen true, isLeAudioConnected = true, ";
        }
    }
}
