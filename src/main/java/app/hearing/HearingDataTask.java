package app.hearing;

import com.oplus.melody.btsdk.api.data.HearingDetectingInfo;
import com.oplus.melody.btsdk.api.data.HearingEnhancementEarScanResult;
import com.oplus.melody.btsdk.api.data.HearingEnhancementInfo;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO;
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository2;

import java.util.ArrayList;

/**
 * A hearing event of the earphone, handled on the main thread for the repository. Kind 7: a
 * hearing enhancement record (its detection results, uid and name): the results are published as
 * the detection result, and the saved profile of the uid takes them (a record the app doesn't hold
 * yet is saved as a new profile). Kind 8 (any other): an ear scan result: the saved profile of its
 * unique id takes the scan data.
 */
public final class HearingDataTask implements Runnable {
    public final int kind;
    public final HearingEnhancementRepository2 repository;
    public final Object data;

    public HearingDataTask(int kind, HearingEnhancementRepository2 repository, Object data) {
        this.kind = kind;
        this.repository = repository;
        this.data = data;
    }

    @Override
    public void run() {
        if (kind == 7) {
            HearingEnhancementInfo info = (HearingEnhancementInfo) data;
            ArrayList<HearingDetectInfoDTO> results = new ArrayList<>();
            if (info.getHearingDetectingInfoList() != null) {
                for (HearingDetectingInfo detecting : info.getHearingDetectingInfoList()) {
                    HearingDetectInfoDTO dto = new HearingDetectInfoDTO();
                    dto.setDeviceType(detecting.getDeviceType());
                    dto.setType(detecting.getType());
                    dto.setDbValue(detecting.getDbValue());
                    results.add(dto);
                }
            }
            repository.dataListener.onDetectResult(results);
            HearingEnhancementEntity saved = info.getUid() == null ? null : repository.entities.get(info.getUid());
            HearingEnhancementEntity entity;
            if (saved == null) {
                entity = new HearingEnhancementEntity();
                entity.setUid(info.getUid());
                entity.setName(info.getName());
                entity.setAddress(info.getAddress());
                entity.setCreateTime(System.currentTimeMillis());
            } else {
                entity = BtEventData.copyOf(saved, HearingEnhancementEntity.class);
            }
            HearingEnhanceDataDTO dataDTO = entity.getData() == null ? new HearingEnhanceDataDTO() : entity.getData();
            dataDTO.setHearingEnhancementList(results);
            entity.setData(dataDTO);
            if (info.getUid() != null && !entity.equals(saved)) {
                repository.saveEntity(entity);
            }
        } else {
            HearingEnhancementEarScanResult result = (HearingEnhancementEarScanResult) data;
            HearingEnhancementEntity saved = repository.entities.get(String.valueOf(result.getUniqueId()));
            if (saved == null) {
                return;
            }
            HearingEnhancementEntity entity = BtEventData.copyOf(saved, HearingEnhancementEntity.class);
            HearingEnhanceDataDTO dataDTO = entity.getData() == null ? new HearingEnhanceDataDTO() : entity.getData();
            dataDTO.setEarScanData(result.getResultData());
            entity.setData(dataDTO);
            if (!entity.equals(saved)) {
                repository.saveEntity(entity);
            }
        }
    }
}
