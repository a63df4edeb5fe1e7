package com.oplus.melody.model.repository.earphone;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.ZenModeInfoDO;

import java.util.function.BiConsumer;

/**
 * Handles one kind of state change for the address captured at construction. The address is used
 * only in log text.
 */
public final class ConnectionStateChangeConsumer implements BiConsumer {
    public final int changeType;
    public final String address;

    public ConnectionStateChangeConsumer(String str, int i) {
        this.changeType = i;
        this.address = str;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        int type = this.changeType;
        String str = this.address;
        switch (type) {
            case 0:
                Integer num = (Integer) obj;
                TalbeRix talbeRix = (TalbeRix) obj2;
                if (LogUtil2.isDebugEnabled()) {
                    // Logging happens before the setter so the message can still show the old
                    // state next to the new one.
                    LogUtil2.debug("EarphoneRepository", "m_spp_le.refreshSppOverGattConnectionState newState=" + num + " oldState=" + talbeRix.getSppOverGattConnectionState() + " mac=" + LogUtil2.maskAddress(str));
                }
                talbeRix.setSppOverGattConnectionState(num);
                return;
            case 1:
                Integer num2 = (Integer) obj;
                TalbeRix talbeRix2 = (TalbeRix) obj2;
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "onA2dpConnectChange newState=" + num2 + " oldState=" + talbeRix2.getA2dpConnectionState() + " mac=" + LogUtil2.maskAddress(str));
                }
                talbeRix2.setA2dpConnectionState(num2);
                return;
            case 2:
                Integer num3 = (Integer) obj;
                TalbeRix talbeRix3 = (TalbeRix) obj2;
                if (LogUtil2.isDebugEnabled()) {
                    LogUtil2.debug("EarphoneRepository", "onHeadsetConnectChange newState=" + num3 + " oldState=" + talbeRix3.getHeadsetConnectionState() + " mac=" + LogUtil2.maskAddress(str));
                }
                talbeRix3.setHeadsetConnectionState(num3);
                return;
            // In this branch the first argument is a ZenModeInfoDO and the second a Throwable, not
            // an TalbeRix.
            default:
                ZenModeInfoDO zenModeInfoDO = (ZenModeInfoDO) obj;
                LogUtil2.error("ZenModeRepository", "getActiveSceneV2 REMOTE " + zenModeInfoDO + " mac=" + str, (Throwable) obj2);
                return;
        }
    }
}
