/*
 * Maps one input object to one result through a step chosen by kind. For kind 0 it returns the int
 * stored under result_code in a Bundle, logging it at debug level. For other kinds it passes a
 * DiscoveryTalbeRix through BtEventData.copyOf, sets either the share audio state or the account
 * binding state on the returned object, and returns that object. A null DiscoveryTalbeRix yields
 * null after a failure log.
 */
package app.tasks;

import android.os.Bundle;


import app.melody.session.DispatchHandler;

import com.oplus.melody.app.discovery.DiscoveryTalbeRix;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Function;

/**
 * Adapts a kind-selected step to Function: kind 0 reads a capsule result code from a Bundle, and
 * any other kind updates a DiscoveryTalbeRix.
 */
public final class TalbeRixFunction implements Function {

    // 0: capsule result, 1: share audio state, otherwise: account binding state
    public final int kind;
    /**
     * Written into the record for kinds other than 0; for kind 0 it only appears in the log line,
     * printed in hex (26 prints as 0x1a).
     */
    public final int state;
    /**
     * Used only in log text, never to look up a device.
     */
    public final String macAddress;

    public TalbeRixFunction(int state, String macAddress, int kind) {
        this.kind = kind;
        this.state = state;
        this.macAddress = macAddress;
    }

    @Override
    public final Object apply(Object object) {
        // The default label comes before case 1, but Java still picks by value, so kind 1 reaches
        // the share audio branch and every kind other than 0 and 1 reaches the account binding
        // branch.
        switch (this.kind) {
            case 0: {
                Bundle bundle = (Bundle)object;
                // Both paths return the same int; the check only skips building the debug string
                // when logging is off, and a missing key gives Bundle.getInt's default of 0.
                if (!LogUtil2.isLoggable()) return bundle.getInt("result_code");
                LogUtil2.debug("MyDeviceInterfaceAgent", "showCapsule 0x" + Integer.toHexString(this.state) + " result=" + HexUtils.bundleToString(bundle) + " mac=" + LogUtil2.maskAddress(this.macAddress));
                return bundle.getInt("result_code");
            }
            default: {
                StringBuilder stringBuilder;
                DiscoveryTalbeRix discoveryTalbeRix = (DiscoveryTalbeRix)object;
                int state = this.state;
                String address = this.macAddress;
                DiscoveryTalbeRix copy = null;
                // A null input is not thrown to the caller: the failure is logged with the address
                // and null is returned.
                if (discoveryTalbeRix == null) {
                    androidx.media3.session.EarphoneFieldFunction.appendAndLog(DispatchHandler.newLabelBuilder(state, "setAccountBindingState ", " failed, earphone is null. macAddress="), address, "DiscoveryDialogViewModel");
                    return copy;
                }
                // The state is set on the object returned by copyOf, not on the input, and that
                // object is the result.
                copy = BtEventData.copyOf(discoveryTalbeRix, DiscoveryTalbeRix.class);
                copy.setAccountBindingState(state);
                // With logging off, the result returns at once; otherwise the debug line adds the
                // masked address and the result's hashCode.
                if (!LogUtil2.isLoggable()) return copy;
                stringBuilder = DispatchHandler.newLabelBuilder(state, "setAccountBindingState ", " macAddress=");
                stringBuilder.append(LogUtil2.maskAddress(address));
                stringBuilder.append(" hashCode=");
                stringBuilder.append(copy.hashCode());
                LogUtil2.debug("DiscoveryDialogViewModel", stringBuilder.toString());
                return copy;
            }
            // Same flow as the account binding branch, but it sets the share audio state and logs
            // under its own label.
            case 1: {
                StringBuilder stringBuilder;
                DiscoveryTalbeRix discoveryTalbeRix = (DiscoveryTalbeRix)object;
                int state = this.state;
                String address = this.macAddress;
                DiscoveryTalbeRix copy = null;
                if (discoveryTalbeRix == null) {
                    androidx.media3.session.EarphoneFieldFunction.appendAndLog(DispatchHandler.newLabelBuilder(state, "setShareAudioState ", " failed, earphone is null. macAddress="), address, "DiscoveryDialogViewModel");
                    return copy;
                }
                copy = BtEventData.copyOf(discoveryTalbeRix, DiscoveryTalbeRix.class);
                copy.setShareAudioState(state);
                if (!LogUtil2.isLoggable()) return copy;
                stringBuilder = DispatchHandler.newLabelBuilder(state, "setShareAudioState ", " macAddress=");
                stringBuilder.append(LogUtil2.maskAddress(address));
                stringBuilder.append(" hashCode=");
                stringBuilder.append(copy.hashCode());
                LogUtil2.debug("DiscoveryDialogViewModel", stringBuilder.toString());
                return copy;
            }
        }
    }
}
