/*
 * Formats hearing-enhancement log lines on demand; the type given at construction picks the label
 * and the class the payload is cast to, with types 0 to 2 for Bluetooth events and any other type
 * reading the repository.
 */
package com.oplus.melody.model.repository.hearingenhance;

import com.oplus.melody.btsdk.api.data.HearingEnhanceEarScanStatusInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult;
import com.oplus.melody.btsdk.api.data.HearingStatusInfo;

import java.util.function.Supplier;

public final class HearingEventLogSupplier implements Supplier {

    public final int type;
    public final Object payload;

    public HearingEventLogSupplier(int type, Object payload) {
        this.type = type;
        this.payload = payload;
    }


    @Override
    public final Object get() {
        int type = this.type;
        Object payload = this.payload;
        switch (type) {
            case 0:
                return "EVENT_ID_BT_HEARING_ENHANCE_STATUS_CHANGED, statusInfo: " + ((HearingStatusInfo) payload);
            case 1:
                return "EVENT_ID_BT_EAR_SCAN_STATUS_CHANGED, statusInfo: " + ((HearingEnhanceEarScanStatusInfo) payload);
            case 2:
                return "EVENT_ID_BT_EAR_SCAN_DATA, earScanResult: " + ((HearingEnhancementEarScanResult) payload);
            default:
                // The map size is read when get runs, not at construction, so the count is taken
                // at that moment.
                HearingEnhancementRepository2 repository = (HearingEnhancementRepository2) payload;
                return "HearingEnhancementRepository, mEntityMap.size: " + repository.entities.size();
        }
    }
}
