package com.oplus.melody.model.db;

import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.AppContext;

import java.util.Collections;

/**
 * The earphones' stored settings as the app sees them, over MelodyEquipmentDao: addresses are
 * stored encrypted (DbEncryptUtil). getInstance is null where the database can't be opened.
 */
public final class MelodyEquipmentEncryptDao {
    private static volatile MelodyEquipmentEncryptDao sInstance;

    public final MelodyEquipmentDao innerDao;

    private MelodyEquipmentEncryptDao(MelodyEquipmentDao dao) {
        this.innerDao = dao;
    }

    public static MelodyEquipmentEncryptDao getInstance() {
        if (sInstance == null) {
            synchronized (MelodyEquipmentEncryptDao.class) {
                if (sInstance == null) {
                    MelodyDatabase database = MelodyDatabase.getInstance(AppContext.context);
                    if (database != null) {
                        sInstance = new MelodyEquipmentEncryptDao(database.melodyEquipmentDao());
                    }
                }
            }
        }
        return sInstance;
    }

    /** A copy of the equipment with its address encrypted, as it is stored. */
    public static MelodyEquipmentEntity encryptEntity(MelodyEquipmentEntity entity) {
        MelodyEquipmentEntity copy = BtEventData.copyOf(entity, MelodyEquipmentEntity.class);
        if (copy != null) {
            copy.setMacAddress(DbEncryptUtil.encrypt(entity.getMacAddress()));
        }
        return copy;
    }

    /** Stores the equipment, replacing what is stored under its address. */
    public void insert(MelodyEquipmentEntity entity) {
        innerDao.insertAll(Collections.singletonList(encryptEntity(entity)));
    }

    /**
     * Sets the channel switch (1: channels swapped) of the equipment stored under the plain address;
     * an address with no row yet gets one.
     */
    public void update(int channelSwitch, String address) {
        innerDao.updateChannelSwitch(channelSwitch, row(address));
    }

    /** Saves the auto OTA switch (1 on) of the equipment stored under the plain address; an address with no row yet gets one. */
    public void save(int autoOTASwitch, String address) {
        innerDao.updateAutoOtaSwitch(autoOTASwitch, row(address));
    }

    /** Sets the reconnect pop-up switch (0 off) of the equipment stored under the plain address; an address with no row yet gets one. */
    public void updateReconnectPopup(int reconnectPopupSwitch, String address) {
        innerDao.updateReconnectPopupSwitch(reconnectPopupSwitch, row(address));
    }

    /** The equipment stored under the plain address, or null. */
    public MelodyEquipmentEntity query(String address) {
        return innerDao.queryByAddress(DbEncryptUtil.encrypt(address));
    }

    /** The stored (encrypted) address of the equipment, with a row made for it where none is. */
    private String row(String address) {
        MelodyEquipmentEntity entity = new MelodyEquipmentEntity();
        entity.setMacAddress(DbEncryptUtil.encrypt(address));
        innerDao.insert(Collections.singletonList(entity));
        return entity.getMacAddress();
    }
}
