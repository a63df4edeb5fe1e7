/*
 * Works as one of three functions picked by kind. Kinds 0 and 1 turn a String key into a new empty
 * LatestValueLiveData. Any other kind returns a copy of a MelodyEquipmentEntity whose MAC address
 * is replaced by DbEncryptUtil's encryption of the source entity's address.
 */
package com.oplus.melody.model.db;

import app.events2.LatestValueLiveData;
import com.oplus.melody.common.data.BtEventData;

import java.util.function.Function;

public final class EncryptedEquipmentMapper implements Function {
    public final int kind;

    /**
     * The dao argument is never read; this constructor only selects kind 2, the encrypting copy.
     */
    public EncryptedEquipmentMapper(MelodyEquipmentEncryptDao melodyEquipmentEncryptDao) {
        this.kind = 2;
    }

    public EncryptedEquipmentMapper(int kind) {
        this.kind = kind;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int kind = this.kind;
        switch (kind) {
            case 0:
                obj = (String) obj;
                return new LatestValueLiveData();
            case 1:
                obj = (String) obj;
                return new LatestValueLiveData();
            default:
                // Input that is not a MelodyEquipmentEntity throws ClassCastException here.
                MelodyEquipmentEntity melodyEquipmentEntity = (MelodyEquipmentEntity) obj;
                MelodyEquipmentEntity melodyEquipmentEntityCopyOf = BtEventData.copyOf(melodyEquipmentEntity, MelodyEquipmentEntity.class);
                melodyEquipmentEntityCopyOf.setMacAddress(DbEncryptUtil.encrypt(melodyEquipmentEntity.getMacAddress()));
                return melodyEquipmentEntityCopyOf;
        }
    }
}
