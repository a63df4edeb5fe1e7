/*
 * Applies a connection-state change reported for one device address to a TalbeRix, or logs a
 * failed zen-mode fetch. changeType, fixed at construction, picks the branch that every accept
 * call takes. For types 0 to 2 the first argument is the new Integer state and the second is the
 * TalbeRix to update. The old value is read for the debug log before the setter overwrites it.
 */
package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.util.function.BiConsumer;

public final class ConnectionStateChangeConsumer implements BiConsumer {
    /**
     * Chooses the branch in accept: 0 sets the SPP-over-GATT state, 1 the A2DP state, 2 the
     * headset state, and any other value runs the zen-mode error log.
     */
    public final int changeType;
    /**
     * Read only to tag log lines in the branches below; it is never compared with the TalbeRix
     * being updated.
     */
    public final String address;

    public ConnectionStateChangeConsumer(String address, int changeType) {
        this.changeType = changeType;
        this.address = address;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        int type = this.changeType;
        String address = this.address;
        switch (type) {
            case 0:
                Integer sppOverGattState = (Integer) obj;
                TalbeRix talbeRix = (TalbeRix) obj2;
                // The debug check guards building the message, so the old-state getter and
                // maskAddress run only when debug logging is on. The setter below runs either way.
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "m_spp_le.refreshSppOverGattConnectionState newState=" + sppOverGattState + " oldState=" + talbeRix.getSppOverGattConnectionState() + " mac=" + LogUtil2.maskAddress(address));
                }
                talbeRix.setSppOverGattConnectionState(sppOverGattState);
                return;
            case 1:
                Integer a2dpState = (Integer) obj;
                TalbeRix talbeRix2 = (TalbeRix) obj2;
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "onA2dpConnectChange newState=" + a2dpState + " oldState=" + talbeRix2.getA2dpConnectionState() + " mac=" + LogUtil2.maskAddress(address));
                }
                talbeRix2.setA2dpConnectionState(a2dpState);
                return;
            case 2:
                Integer headsetState = (Integer) obj;
                TalbeRix talbeRix3 = (TalbeRix) obj2;
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "onHeadsetConnectChange newState=" + headsetState + " oldState=" + talbeRix3.getHeadsetConnectionState() + " mac=" + LogUtil2.maskAddress(address));
                }
                talbeRix3.setHeadsetConnectionState(headsetState);
                return;
            // In this branch the first argument is a ZenModeInfoDO and the second a Throwable, not
            // an TalbeRix.
            default:
                ZenModeInfoDO zenModeInfoDO = (ZenModeInfoDO) obj;
                // Passes the Throwable as the log's cause; this branch touches no TalbeRix.
                LogUtil2.error("ZenModeRepository", "getActiveSceneV2 REMOTE " + zenModeInfoDO + " mac=" + address, (Throwable) obj2);
                return;
        }
    }
}
