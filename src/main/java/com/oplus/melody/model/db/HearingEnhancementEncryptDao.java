package com.oplus.melody.model.db;

import app.events2.LatestValueLiveData;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.AppContext;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The hearing enhancement profiles as the app sees them, over HearingEnhancementDao: addresses
 * are stored encrypted (DbEncryptUtil) and given back decrypted. getInstance is null where the
 * database can't be opened.
 */
public final class HearingEnhancementEncryptDao {
    private static volatile HearingEnhancementEncryptDao sInstance;

    public final HearingEnhancementDao innerDao;
    /** The profiles the app holds now. */
    public final LatestValueLiveData<List<HearingEnhancementEntity>> entityList = new LatestValueLiveData<>(new ArrayList<>());
    /** The profile lists published by address. */
    public final Map<String, Object> listHolders = new ConcurrentHashMap<>();

    private HearingEnhancementEncryptDao(HearingEnhancementDao dao) {
        this.innerDao = dao;
    }

    public static HearingEnhancementEncryptDao getInstance() {
        if (sInstance == null) {
            synchronized (HearingEnhancementEncryptDao.class) {
                if (sInstance == null) {
                    MelodyDatabase database = MelodyDatabase.getInstance(AppContext.context);
                    if (database != null) {
                        sInstance = new HearingEnhancementEncryptDao(database.hearingEnhancementDao());
                    }
                }
            }
        }
        return sInstance;
    }

    /** A copy of the stored profile with its address decrypted. */
    public static HearingEnhancementEntity decrypt(HearingEnhancementEntity entity) {
        HearingEnhancementEntity copy = BtEventData.copyOf(entity, HearingEnhancementEntity.class);
        if (copy != null) {
            copy.setAddress(DbEncryptUtil.decrypt(entity.getAddress()));
        }
        return copy;
    }

    /** A copy of the profile with its address encrypted, as it is stored. */
    public static HearingEnhancementEntity convertEntity(HearingEnhancementEntity entity) {
        HearingEnhancementEntity copy = BtEventData.copyOf(entity, HearingEnhancementEntity.class);
        if (copy != null) {
            copy.setAddress(DbEncryptUtil.encrypt(entity.getAddress()));
        }
        return copy;
    }

    /** Rewrites the stored profile of the entity's id; the count of rows changed. */
    public int update(HearingEnhancementEntity entity) {
        return innerDao.update(convertEntity(entity));
    }

    /** The stored profiles of the address, addresses decrypted. */
    public List<HearingEnhancementEntity> query(String address) {
        List<HearingEnhancementEntity> result = new ArrayList<>();
        for (HearingEnhancementEntity entity : innerDao.getByAddress(DbEncryptUtil.encrypt(address))) {
            result.add(decrypt(entity));
        }
        return result;
    }
}
