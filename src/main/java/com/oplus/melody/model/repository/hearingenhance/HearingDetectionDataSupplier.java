package com.oplus.melody.model.repository.hearingenhance;

import java.util.ArrayList;
import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Sends the processed data of a hearing detection (type 3: the record's uid, name and tested
 * points) to the earphone on each get; the future holds the earphone's answer.
 */
public final class HearingDetectionDataSupplier implements Supplier<CompletableFuture> {
    public final String address;
    public final int uid;
    public final String name;
    public final ArrayList<HearingDetectInfoDTO> detectInfos;

    public HearingDetectionDataSupplier(String address, int uid, String name, ArrayList<HearingDetectInfoDTO> detectInfos) {
        this.address = address;
        this.uid = uid;
        this.name = name;
        this.detectInfos = detectInfos;
    }

    @Override
    public CompletableFuture get() {
        return HearingEnhancementRepository.getInstance().detectEarphone(this.address, 3, this.uid, this.name, this.detectInfos);
    }
}
