/*
 * Moves paired-device records and hearing-enhancement rows from legacy storage into the current
 * stores. needsMigration reads this.context, which setContext assigns, and the database field,
 * which only setContext opens. It pairs the product and colour id strings from the old shared
 * preferences by MAC and builds one EquipmentItem per MAC. Each item goes to
 * AbsDataMigratePolicy.execute with the encrypted equipment DAO. The rows of
 * hearing_detection_info are then turned into HearingEnhancementEntity objects and dispatched the
 * same way, while migrate only logs.
 */
package app.migrate

import app.bluetooth6.BtServiceHelper
import app.devicecard4.WhitelistRepository
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import dispatch.DispatchRunnable
import dispatch.DispatchTask
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.text.TextUtils

class EquipmentTableMigration : AbsDataMigratePolicy() {
    companion object {
        private const val TAG = "TableMigrate"

        /** Parses "key#value&key#value" into an ordered map. */
        @JvmStatic
        fun parsePairs(value: String): LinkedHashMap<String, String> {
            val map = LinkedHashMap<String, String>()
            if (value.isEmpty()) return map
            // Empty segments and segments without '#' are skipped, and parts after a second '#'
            // are dropped, so "a#1&&b&c#2#3" yields {a=1, c=2}. A repeated key takes the later
            // value but keeps its first position.
            val splits = value.split("&")
            if (splits.isNotEmpty()) {
                var i = 0
                val size = splits.size
                while (i < size) {
                    if (!TextUtils.isEmpty(splits[i])) {
                        val pair = splits[i].split("#")
                        if (pair.size > 1) {
                            map[pair[0]] = pair[1]
                        }
                    }
                    i++
                }
            }
            return map
        }
    }

    /**
     * Stays null unless setContext finds onepluspods.db and one of the tried versions opens, in
     * which case the hearing-enhancement step is skipped.
     */
    @JvmField
    var database: SQLiteDatabase? = null
    override fun needsMigration(): Boolean {
        LogUtil2.debug(TAG, "migrate start")
        val srcPrefs = this.context.getSharedPreferences("onepluspods", 0)
        val productIds = srcPrefs.getString("onepluspods_address_productids", "")
        val colorIds = srcPrefs.getString("address_colorids", "")
        if (productIds.isNullOrEmpty() || colorIds.isNullOrEmpty()) {
            LogUtil2.debug(TAG, "no device, no need migrate")
        }
        val equipmentDao = MelodyEquipmentEncryptDao.getInstance()
        val migrateList = mutableMapOf<String, EquipmentItem>()
        val productIdMap = parsePairs(productIds!!)
        val colorIdMap = parsePairs(colorIds!!)
        // One OTA status is read once and applied to every migrated item: 1 when the legacy
        // preference is on, otherwise 0.
        var otaStatus = 0
        val source = this.context.getSharedPreferences("com.oneplus.twspods_preferences", 0)
        if (source.getBoolean("ota_device_support_enable_preference", false)) otaStatus = 1
        val deviceItemMap = mutableMapOf<String, String>()
        // Only MACs that have both a product id and a colour id are kept, and the value carried
        // forward is the product id string.
        for ((key, value) in productIdMap) {
            if (colorIdMap.keys.contains(key)) {
                deviceItemMap[key] = value
            }
        }
        for ((key, value) in deviceItemMap) {
            // The product id must parse as a decimal Int. The name falls back to "" when the
            // whitelist has no config for it.
            val config = WhitelistRepository.getInstance().getConfigById(value.toInt(), null)
            val deviceItem = EquipmentItem(
                key,
                config?.name ?: "",
                BtServiceHelper.intToHex(value.toInt()),
                colorIdMap[key]!!,
                otaStatus
            )
            // Keys are already unique from deviceItemMap, so this keeps one item per MAC.
            migrateList.putIfAbsent(key, deviceItem)
        }
        for (toAdd in migrateList.entries) {
            // Each map entry is dispatched together with the DAO, with no check on the result.
            AbsDataMigratePolicy.execute(DispatchTask(3, toAdd, equipmentDao))
        }
        val db = database
        if (db == null) {
            LogUtil2.debug(TAG, "enhancementTable do not need to migrate")
        } else {
            runCatching {
                // Every column of every row is read, and the cursor is closed by use on exit.
                db.query("hearing_detection_info", null, null, null, null, null, null).use { cursor ->
                    if (cursor == null) {
                        LogUtil2.debug(TAG, "do not need to migrate migrateHearingEnhancementTable")
                        // This return leaves needsMigration directly through the inline lambdas,
                        // so the success log is not written.
                        return true
                    }
                    while (cursor.moveToNext()) {
                        val entity = HearingEnhancementEntity()
                        entity.uid = cursor.getString(cursor.getColumnIndex("u_id"))
                        entity.name = cursor.getString(cursor.getColumnIndex("name"))
                        entity.address = cursor.getString(cursor.getColumnIndex("address"))
                        // create_time is stored as text and must parse as a Long. A failure here
                        // is caught by runCatching, which logs it and drops the remaining rows,
                        // while rows already dispatched stay dispatched.
                        entity.createTime = cursor.getString(cursor.getColumnIndex("create_time")).toLong()
                        entity.localIndex = cursor.getString(cursor.getColumnIndex("local_index"))
                        val data = cursor.getString(cursor.getColumnIndex("data"))
                        var isDataValid = true

                        // An empty data column leaves entity.data unset and the row is still
                        // migrated. Non-empty data must parse and carry all three lists, or else
                        // the row is skipped.
                        if (TextUtils.isEmpty(data).not()) {
                            entity.data = JsonUtils.parseDataObject(HearingEnhanceDataDTO::class.java, data)
                            val obj = entity.data
                            if (obj == null || obj.hearingEnhancementList == null || obj.frequencyLeftCurveData == null || obj.frequencyRightCurveData == null) {
                                LogUtil2.warn(TAG, "run: restore hearing enhancement data error, entity: $entity, data: $data")
                                isDataValid = false
                            }
                        }

                        if (isDataValid) {
                            AbsDataMigratePolicy.execute(
                                DispatchRunnable(
                                    2,
                                    entity
                                )
                            )
                        }
                    }
                }
            }.onFailure { LogUtil2.error(TAG, "migrate", it) }.onSuccess { LogUtil2.info(TAG, "migrate success") }
        }
        // Returns true whether or not anything was found or migrated.
        return true
    }

    data class EquipmentItem(val mac: String, val name: String, val productId: String, val colorId: String, val otaStatus: Int)

    override fun migrate() {
        LogUtil2.debug(TAG, "cleanUp")
    }

    override fun setContext(context: Context) {
        this.context = context
        val dbFile = context.getDatabasePath("onepluspods.db")
        if (!dbFile.exists()) {
            LogUtil2.debugLazy(TAG) { "oldDb not exist" }
            return
        }
        // Try opening the legacy database from the newest schema version down to version 2
        for (version in 13 downTo 2) {
            // Each failed attempt writes null back, so database ends null when no version from 13
            // down to 2 opens.
            database = openDatabase(version, "onepluspods.db")
            if (database != null) {
                return
            }
        }
    }
}
