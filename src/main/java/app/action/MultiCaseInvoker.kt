/*
 * Holds an address and a kind and runs one of four tasks for that address when called with one
 * argument. Kind 0 decides from a LE Audio switch flag and the stored earphone state whether the
 * init loading dialog is due; it logs every input and returns a Boolean. Kind 1 reads the first
 * matching equipment row for the address from a SQLite connection into an entity, or returns null.
 * Kind 2 applies a dress when given true. Every other kind merges the address with a string
 * argument.
 */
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

class MultiCaseInvoker(val address: String?, val kind: Int) : (Any?) -> Any? {
    override fun invoke(arg: Any?): Any? {
        if (this.kind == 0) {
            // arg must be a non-null Boolean.
            val isLeAudioOpen: Boolean = arg as Boolean
            // True only when a device is found for the address and getProfileState(22, device)
            // returns 2. A null device makes the comparison false.
            val isLeAudioConnected: Boolean =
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

            val sb = StringBuilder()
            sb.append("checkAndShowInitLoadingDialog, isLeAudioOpen: ")
            sb.append(isLeAudioOpen)
            sb.append(", isLeAudioConnected: ")
            sb.append(isLeAudioConnected)
            sb.append(", isInitCmdCompleted: ")
            sb.append(initCmdCompleted)
            sb.append(", addr: ")
            sb.append(this.address)
            sb.append(", aclState: ")
            // Appends the ACL state, the connection state and the label before the map, in that
            // order, so the log line reads in field order.
            MultiTaskHelper.appendAll(
                sb,
                aclConnectionState,
                ", conState: ",
                connectionState,
                ", leStateMap: "
            )
            sb.append(leAudioConnectionStateMap)
            LogUtil2.info("m_bt_le.LeAudioDialogHelper", sb.toString())
            // All three conditions must hold. For example, open and connected but with init
            // commands already completed gives false.
            return if (isLeAudioOpen && isLeAudioConnected && !initCmdCompleted) true else false
        }
        var objectObject: Any?
        if (this.kind != 1) {
            if (this.kind != 2) {
                var merged: String? = this.address
                val other: String = arg as String
                // When other is not empty, the longer string is kept, and other also wins a tie. For
                // example, address "AB" with "ABCD" gives "ABCD". Otherwise the two are
                // concatenated. This branch needs a non-null address.
                if (other.isNotEmpty()) {
                    if (other.length >= merged!!.length) {
                        merged = other
                    }
                } else {
                    merged = EarphoneDtoMapper.concat(merged, other)
                }
                return merged
            } else {
                // arg must be a non-null Boolean. It is returned unchanged whether or not a dress
                // was applied.
                objectObject = arg as Boolean
                if (objectObject) {
                    // Applies dress "0" for this address, with both flags false.
                    PersonalDressRepository.getInstance().applyDress(this.address, "0", false, false)
                }
                return objectObject
            }
        } else {
            objectObject = null
            val melodyEquipmentEntity: MelodyEquipmentEntity?
            val statement: androidx.sqlite.SQLiteStatement =
                (arg as androidx.sqlite.SQLiteConnection).prepare("SELECT * FROM melody_equipment WHERE macAddress = ?")
            // The finally block closes the statement even when binding, a column lookup or a read
            // throws.
            try {
                // Parameter 1 is bound through bindNull for a null address and through bindText otherwise.
                if (this.address == null) {
                    statement.bindNull(1)
                } else {
                    statement.bindText(1, this.address)
                }
                // All nine column indices are resolved by name before stepping, so a missing
                // column fails before any row is read.
                val macAddressIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "macAddress")
                val productIdIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "productId")
                val colorIdIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "colorId")
                val nameIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "name")
                val autoOtaSwitchIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "autoOTASwitch")
                val channelSwitchIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "channelSwitch")
                val popThemeIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "popTheme")
                val multiConversationSwitchIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "multiConversationSwitch")
                val reconnectPopupSwitchIndex: Int = SharedUtils.getColumnIndexOrThrow(statement, "reconnectPopupSwitch")
                // Only the first row is read. When the query matches no row, the result is null.
                if (statement.step()) {
                    val entity = MelodyEquipmentEntity()
                    // objectObject is reset to null before each text column is read, so a NULL
                    // column yields null instead of the previous column's value.
                    if (!statement.isNull(macAddressIndex)) {
                        objectObject = statement.getText(macAddressIndex)
                    }
                    entity.macAddress = (objectObject as String?)
                    objectObject = null
                    if (!statement.isNull(productIdIndex)) {
                        objectObject = statement.getText(productIdIndex)
                    }
                    entity.productId = (objectObject as String?)
                    // Integer columns are read as Long and narrowed with toInt, so a value outside
                    // the Int range wraps.
                    entity.colorId = statement.getLong(colorIdIndex).toInt()
                    objectObject = null
                    if (!statement.isNull(nameIndex)) {
                        objectObject = statement.getText(nameIndex)
                    }
                    entity.name = (objectObject as String?)
                    entity.autoOTASwitch = statement.getLong(autoOtaSwitchIndex).toInt()
                    entity.channelSwitch = statement.getLong(channelSwitchIndex).toInt()
                    if (statement.isNull(popThemeIndex)) {
                        objectObject = null
                    } else {
                        objectObject = statement.getText(popThemeIndex)
                    }
                    entity.popTheme = (objectObject as String?)
                    entity.multiConversationSwitch = statement.getLong(multiConversationSwitchIndex).toInt()
                    entity.reconnectPopupSwitch = statement.getLong(reconnectPopupSwitchIndex).toInt()
                    melodyEquipmentEntity = entity
                } else {
                    melodyEquipmentEntity = null
                }
            } finally {
                statement.close()
            }
            return melodyEquipmentEntity
        }
    }
}
