package app.action

import app.async.BluetoothHelper
import app.bluetooth.BluetoothController
import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import app.melody.mapper.EarphoneDtoMapper
import viewmodel.closeable.MultiTaskHelper

/**
 * Behaviour depends on kind. 0 decides whether the LE audio init loading dialog should show. 1
 * reads one equipment row for address. 2 applies dress "0" when given true. Any other kind merges
 * address with a string.
 */
class MultiCaseInvoker(val address: String?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(o1: Any?): Any? {
        if (this.kind == 0) {
            val b1: Boolean = o1 as Boolean
            // This is logged as isLeAudioConnected. It is true only when the state for profile 22
            // equals 2.
            val boolean1: Boolean =
                BluetoothHelper.getRemoteDeviceByAddress(this.address)?.let { BluetoothController.getInstance().getProfileState(22, it) } == 2
            val earphoneDto: EarphoneDTO? = EarphoneRepository2.getInstance().getEarphoneByAddress(this.address)
            var initCmdCompleted = false
            if (earphoneDto != null) {
                initCmdCompleted = earphoneDto.isInitCmdCompleted
            } else {
                return false
            }
            // An earphone must be known for address. A null lookup returns false above.
            val aclConnectionState: Int = earphoneDto.getAclConnectionState()
            val connectionState: Int = earphoneDto.connectionState
            val leAudioConnectionStateMap: MutableMap<String?, Int?>? = earphoneDto.leAudioConnectionStateMap

            val stringBuilder1 = StringBuilder()
            stringBuilder1.append("checkAndShowInitLoadingDialog, isLeAudioOpen: ")
            stringBuilder1.append(b1)
            stringBuilder1.append(", isLeAudioConnected: ")
            stringBuilder1.append(boolean1)
            stringBuilder1.append(", isInitCmdCompleted: ")
            stringBuilder1.append(initCmdCompleted)
            stringBuilder1.append(", addr: ")
            stringBuilder1.append(this.address)
            stringBuilder1.append(", aclState: ")
            MultiTaskHelper.appendAll(
                stringBuilder1,
                aclConnectionState,
                ", conState: ",
                connectionState,
                ", leStateMap: "
            )
            stringBuilder1.append(leAudioConnectionStateMap)
            LogUtil2.info("m_bt_le.LeAudioDialogHelper", stringBuilder1.toString())
            // The dialog shows only when LE audio is open and connected and the init commands have
            // not completed.
            return if (b1 && boolean1 && !initCmdCompleted) true else false
        }
        var objectObject: Any?
        if (this.kind != 1) {
            if (this.kind != 2) {
                var str: String? = this.address
                val str1: String = o1 as String
                // When str1 is not empty, the longer string is kept, and str1 also wins a tie. For
                // example, address "AB" with "ABCD" gives "ABCD". Otherwise the two are
                // concatenated. This branch needs a non-null address.
                if (str1.isNotEmpty()) {
                    if (str1.length >= str!!.length) {
                        str = str1
                    }
                } else {
                    str = EarphoneDtoMapper.concat(str, str1)
                }
                return str
            } else {
                objectObject = o1 as Boolean
                if (objectObject) {
                    PersonalDressRepository.getInstance().applyDress(this.address, "0", false, false)
                }
                return objectObject
            }
        } else {
            objectObject = null
            val melodyEquipmentEntity: MelodyEquipmentEntity?
            val ofPrepared: androidx.sqlite.SQLiteStatement =
                (o1 as androidx.sqlite.SQLiteConnection).prepare("SELECT * FROM melody_equipment WHERE macAddress = ?")
            try {
                // Parameter 1 is bound through bindNull for a null address and through bindText otherwise.
                if (this.address == null) {
                    ofPrepared.bindNull(1)
                } else {
                    ofPrepared.bindText(1, this.address)
                }
                // All column indexes are resolved before any row is read. A missing column throws
                // here, and the finally block still closes the statement.
                val i1: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "macAddress")
                val i2: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "productId")
                val i3: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "colorId")
                val i4: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "name")
                val i5: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "autoOTASwitch")
                val i6: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "channelSwitch")
                val i7: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "popTheme")
                val i8: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "multiConversationSwitch")
                val i9: Int = SharedUtils.getColumnIndexOrThrow(ofPrepared, "reconnectPopupSwitch")
                // Only the first matching row is read. No match returns null.
                if (ofPrepared.step()) {
                    val melodyEquipmentEntity2 = MelodyEquipmentEntity()
                    if (!ofPrepared.isNull(i1)) {
                        objectObject = ofPrepared.getText(i1)
                    }
                    melodyEquipmentEntity2.macAddress = (objectObject as String?)
                    // The scratch variable is reset before each nullable column so a value from
                    // the previous column cannot carry over.
                    objectObject = null
                    if (!ofPrepared.isNull(i2)) {
                        objectObject = ofPrepared.getText(i2)
                    }
                    melodyEquipmentEntity2.productId = (objectObject as String?)
                    melodyEquipmentEntity2.colorId = ofPrepared.getLong(i3).toInt()
                    objectObject = null
                    if (!ofPrepared.isNull(i4)) {
                        objectObject = ofPrepared.getText(i4)
                    }
                    melodyEquipmentEntity2.name = (objectObject as String?)
                    melodyEquipmentEntity2.autoOTASwitch = ofPrepared.getLong(i5).toInt()
                    melodyEquipmentEntity2.channelSwitch = ofPrepared.getLong(i6).toInt()
                    if (ofPrepared.isNull(i7)) {
                        objectObject = null
                    } else {
                        objectObject = ofPrepared.getText(i7)
                    }
                    melodyEquipmentEntity2.popTheme = (objectObject as String?)
                    melodyEquipmentEntity2.multiConversationSwitch = ofPrepared.getLong(i8).toInt()
                    melodyEquipmentEntity2.reconnectPopupSwitch = ofPrepared.getLong(i9).toInt()
                    melodyEquipmentEntity = melodyEquipmentEntity2
                } else {
                    melodyEquipmentEntity = null
                }
            } finally {
                // The statement is closed on every path, including when a lookup or read throws.
                ofPrepared.close()
            }
            return melodyEquipmentEntity
        }
    }
}
