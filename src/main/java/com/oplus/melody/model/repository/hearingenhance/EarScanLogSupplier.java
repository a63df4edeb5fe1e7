/*
 * Formats a log line for an ear-scan Bluetooth event only when get is called; the type given at
 * construction picks the event label and the class the event data is cast to.
 */
package com.oplus.melody.model.repository.hearingenhance;

import com.oplus.melody.btsdk.api.data.HearingEnhanceFreqPacketInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult;
import com.oplus.melody.common.data.BtEventData;

import java.util.function.Supplier;

public final class EarScanLogSupplier implements Supplier {
    public final int type;
    public final BtEventData eventData;

    public EarScanLogSupplier(BtEventData btEventData, int type) {
        this.type = type;
        this.eventData = btEventData;
    }

    @Override
    public final Object get() {
        int type = this.type;
        BtEventData btEventData = this.eventData;
        switch (type) {
            case 0:
                return "EVENT_ID_BT_EAR_SCAN_RESULT, earScanResult: " + ((HearingEnhancementEarScanResult) btEventData);
            // Every type other than 0 lands here, so the event data must then be a
            // HearingEnhanceFreqPacketInfo.
            default:
                return "EVENT_ID_BT_EAR_SCAN_FREQ_PARAMS, packetInfo: " + ((HearingEnhanceFreqPacketInfo) btEventData);
        }
    }
}
