/*
 * One Predicate class whose kind, fixed at construction, chooses the test run on each element. The
 * tests cover ABI names, connection state, whitelist visibility, non-empty strings, check items,
 * Bluetooth addresses on entities or plain strings, equipment entries, fit detection results and
 * selected EQ entries. Each kind casts its input to a fixed type, so an element of another type
 * throws ClassCastException.
 */
package app.callbacks3;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.oplus.melody.alive.provider.MelodyAliveWhitelistProvider;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.diagnosis.manual.CheckCategoryManager;
import com.oplus.melody.diagnosis.manual.checkitem.ICheckFinished;
import com.oplus.melody.model.db.HearingEnhancementEntity;
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao;
import com.oplus.melody.model.db.MelodyEquipmentEntity;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.CompactnessDetectionInfoDTO;

import app.equalizer.EqData;
import app.util.SharedUtils;

import java.util.Objects;
import java.util.function.Predicate;

public final class EarphonePredicate implements Predicate {
    public final int kind;

    public EarphonePredicate(int kind) {
        this.kind = kind;
    }

    /**
     * The DAO argument is not stored; this constructor only fixes kind 7, the equipment-entity
     * check.
     */
    public EarphonePredicate(MelodyEquipmentEncryptDao melodyEquipmentEncryptDao) {
        this.kind = 7;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object item) {
        switch (this.kind) {
            case 0:
                return ((String) item).equals("arm64-v8a");
            case 2:
                // Only a connection state equal to exactly 2 passes.
                return ((EarphoneDTO) item).getConnectionState() == 2;
            case 3:
                return MelodyAliveWhitelistProvider.isVisibleItem((WhitelistConfigDTO) item);
            case 4:
                return !TextUtils.isEmpty((String) item);
            case 5:
                return CheckCategoryManager.isActivityListener((ICheckFinished) item);
            case 6:
                return BluetoothAdapter.checkBluetoothAddress(((HearingEnhancementEntity) item).getAddress());
            case 7:
                MelodyEquipmentEntity melodyEquipmentEntity = (MelodyEquipmentEntity) item;
                if (BluetoothAdapter.checkBluetoothAddress(melodyEquipmentEntity.getMacAddress())) {
                    // An entry with an invalid MAC fails before its product id is parsed. The mask
                    // test below also rejects negative values: 0x1A2B passes, while 0x1000000 and
                    // -1 change under & 0xffffff and so fail.
                    int parseHexInt = SharedUtils.parseHexInt(melodyEquipmentEntity.getProductId());
                    // The product id must be non-zero and fit into 24 bits.
                    if (parseHexInt != 0 && (0xffffff & parseHexInt) == parseHexInt) {
                        return true;
                    }
                }
                return false;
            case 8:
                // Only non-null fit detection results pass.
                return Objects.nonNull((CompactnessDetectionInfoDTO) item);
            case 9:
                // Only an entry whose selected flag is exactly 1 passes.
                return ((EqData) item).getIsSelected() == 1;
            default:
                // Kind 1 and every kind above 9 reach this branch, which treats the input as an
                // address string.
                return BluetoothAdapter.checkBluetoothAddress((String) item);
        }
    }
}
