/*
 * One Function class whose behaviour is chosen by kind. Kind 0 reads a state's loop time. Kind 1
 * parses a discovery config file and resolves the titles of its states. Kind 2 returns null. Kind
 * 3, like any other kind, logs the Throwable it receives and returns null.
 */
package com.oplus.melody.app.discovery;

import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.model.zipdata.MelodyResourceDO;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Function;

import app.settings.resource.ConnectedState;
import app.settings.resource.DiscoveryStates;
import androidx.collection.ArrayMap;
import app.ai.helpers.ZipConfigUtils;

public final class DiscoveryStateFunction implements Function {
    /**
     * Fixed per instance; the argument passed to apply must have the type this kind casts to, or
     * the cast fails.
     */
    public final int kind;

    public DiscoveryStateFunction(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((ConnectedState) obj).getLoopTime();
            case 1:
                File file = (File) obj;
                // Seven slots, one per discovery state from init to error, so all of them go
                // through one loop.
                ConnectedState[] connectedStateArr = new ConnectedState[7];
                DiscoveryResult parseConfig = ZipConfigUtils.parseConfig(file, DiscoveryResult.class);
                // String table loaded from the same parsed config and used to resolve title
                // references.
                ArrayMap loadStrings = ZipConfigUtils.loadStrings(parseConfig);
                DiscoveryStates discoveryStates = parseConfig.getDiscoveryStates();
                connectedStateArr[0] = discoveryStates.getInitState();
                connectedStateArr[1] = discoveryStates.getReadyState();
                connectedStateArr[2] = discoveryStates.getPairingState();
                connectedStateArr[3] = discoveryStates.getConnectingState();
                connectedStateArr[4] = discoveryStates.getConnectedState();
                connectedStateArr[5] = discoveryStates.getBackConnectedState();
                connectedStateArr[6] = discoveryStates.getErrorState();
                Iterator it = Arrays.asList(connectedStateArr).iterator();
                while (it.hasNext()) {
                    ConnectedState connectedState = (ConnectedState) it.next();
                    // States absent from the config are null and skipped.
                    if (connectedState != null) {
                        MelodyResourceDO titleRes = connectedState.getTitleRes();
                        // A state with a title resource has its text resolved in place; one with
                        // only a plain title gets a new resource holding the resolved text, so
                        // afterwards every non-null state that had a title can be read through
                        // getTitleRes.
                        if (titleRes != null) {
                            titleRes.setText(ZipConfigUtils.resolveStringRef(titleRes.getText(), loadStrings));
                        } else if (connectedState.getTitle() != null) {
                            MelodyResourceDO melodyResourceDO = new MelodyResourceDO();
                            melodyResourceDO.setText(ZipConfigUtils.resolveStringRef(connectedState.getTitle(), loadStrings));
                            connectedState.setTitleRes(melodyResourceDO);
                        }
                    }
                }
                // Returns the same parsed object, now with resolved titles in its states.
                return parseConfig;
            case 2:
                return null;
            case 3:
                // Kind 3 and the default differ only in log tag and message, so the kind decides
                // which caller an error is attributed to.
                LogUtil.error("DiscoveryViewStateInitImpl", "onBindEarphone", (Throwable) obj);
                return null;
            default:
                LogUtil.error("DiscoveryViewStatePairingImpl", "onEnter", (Throwable) obj);
                return null;
        }
    }
}
