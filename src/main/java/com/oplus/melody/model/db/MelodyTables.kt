package com.oplus.melody.model.db

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

/**
 * The tables of MelodyDatabase as the DAO implementations use them: for each entity its columns
 * (how a value is bound and read), the CREATE statement, and the insert, update and delete
 * statements built from them. Values always go in as bound parameters.
 */
internal class Column<T>(
    val name: String,
    val type: String,
    val bind: (SQLiteStatement, Int, T) -> Unit,
    val read: (SQLiteStatement, Int, T) -> Unit,
)

internal fun <T> textColumn(name: String, get: (T) -> String?, set: (T, String?) -> Unit): Column<T> =
    Column(name, "TEXT", { stmt, index, entity ->
        val value = get(entity)
        if (value == null) stmt.bindNull(index) else stmt.bindText(index, value)
    }, { stmt, index, entity -> set(entity, if (stmt.isNull(index)) null else stmt.getText(index)) })

internal fun <T> longColumn(name: String, get: (T) -> Long, set: (T, Long) -> Unit): Column<T> =
    Column(name, "INTEGER NOT NULL", { stmt, index, entity -> stmt.bindLong(index, get(entity)) },
        { stmt, index, entity -> set(entity, stmt.getLong(index)) })

internal fun <T> intColumn(name: String, get: (T) -> Int, set: (T, Int) -> Unit): Column<T> =
    longColumn(name, { get(it).toLong() }, { entity, value -> set(entity, value.toInt()) })

internal class Table<T>(
    val name: String,
    private val factory: () -> T,
    /** The primary key; the first column. */
    val columns: List<Column<T>>,
    /** The key is an INTEGER that the database gives when the entity holds 0. */
    private val autoKey: Boolean,
) {
    private val key: Column<T> = columns[0]
    private val names: String = columns.joinToString(",") { "`${it.name}`" }

    val createSql: String =
        if (autoKey) {
            "CREATE TABLE IF NOT EXISTS `$name` (`${key.name}` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                columns.drop(1).joinToString(", ") { "`${it.name}` ${it.type}" } + ")"
        } else {
            "CREATE TABLE IF NOT EXISTS `$name` (" + columns.joinToString(", ") { col ->
                "`${col.name}` ${if (col === key && col.type == "TEXT") "TEXT NOT NULL" else col.type}"
            } + ", PRIMARY KEY(`${key.name}`))"
        }

    val columnNames: Set<String> = columns.map { it.name }.toSet()

    /** Inserts every column; conflict is IGNORE, REPLACE or ABORT. */
    fun insertAdapter(conflict: String): EntityInsertAdapter<T> = object : EntityInsertAdapter<T>() {
        override fun createQuery(): String {
            val values = columns.joinToString(",") { if (autoKey && it === key) "nullif(?, 0)" else "?" }
            return "INSERT OR $conflict INTO `$name` ($names) VALUES ($values)"
        }

        override fun bind(statement: SQLiteStatement, entity: T) {
            columns.forEachIndexed { index, column -> column.bind(statement, index + 1, entity) }
        }
    }

    /** Writes every column of the row with the entity's key. */
    fun updateAdapter(conflict: String): EntityDeleteOrUpdateAdapter<T> = object : EntityDeleteOrUpdateAdapter<T>() {
        override fun createQuery(): String =
            "UPDATE OR $conflict `$name` SET " + columns.joinToString(",") { "`${it.name}` = ?" } +
                " WHERE `${key.name}` = ?"

        override fun bind(statement: SQLiteStatement, entity: T) {
            columns.forEachIndexed { index, column -> column.bind(statement, index + 1, entity) }
            key.bind(statement, columns.size + 1, entity)
        }
    }

    /** Deletes the row with the entity's key. */
    fun deleteAdapter(): EntityDeleteOrUpdateAdapter<T> = object : EntityDeleteOrUpdateAdapter<T>() {
        override fun createQuery(): String = "DELETE FROM `$name` WHERE `${key.name}` = ?"

        override fun bind(statement: SQLiteStatement, entity: T) {
            key.bind(statement, 1, entity)
        }
    }

    /** Every row that the prepared SELECT * statement gives, one entity each. */
    fun readAll(stmt: SQLiteStatement): MutableList<T> {
        val indexes = columns.map { column -> stmt.getColumnNames().indexOf(column.name) }
        val result = ArrayList<T>()
        while (stmt.step()) {
            val entity = factory()
            columns.forEachIndexed { i, column ->
                if (indexes[i] >= 0) {
                    column.read(stmt, indexes[i], entity)
                }
            }
            result.add(entity)
        }
        return result
    }

    /** Runs the query with its arguments bound in order (String, Int or Long) and reads the rows. */
    fun query(connection: SQLiteConnection, sql: String, vararg args: Any?): MutableList<T> {
        val stmt = connection.prepare(sql)
        try {
            bindArgs(stmt, args)
            return readAll(stmt)
        } finally {
            stmt.close()
        }
    }
}

internal fun bindArgs(stmt: SQLiteStatement, args: Array<out Any?>) {
    args.forEachIndexed { i, arg ->
        when (arg) {
            null -> stmt.bindNull(i + 1)
            is String -> stmt.bindText(i + 1, arg)
            is Int -> stmt.bindLong(i + 1, arg.toLong())
            is Long -> stmt.bindLong(i + 1, arg)
            else -> stmt.bindText(i + 1, arg.toString())
        }
    }
}

/** Runs a statement that changes rows and gives how many it changed. */
internal fun execute(connection: SQLiteConnection, sql: String, vararg args: Any?): Int {
    val stmt = connection.prepare(sql)
    try {
        bindArgs(stmt, args)
        stmt.step()
    } finally {
        stmt.close()
    }
    val changes = connection.prepare("SELECT changes()")
    try {
        return if (changes.step()) changes.getLong(0).toInt() else 0
    } finally {
        changes.close()
    }
}

internal object MelodyTables {
    val carouselDress = Table("carousel_dress", { CarouselDressEntity() }, listOf(
        intColumn("carouselId", { it.carouselId }, { e, v -> e.carouselId = v }),
        textColumn("productId", { it.productId }, { e, v -> e.productId = v }),
        intColumn("colorId", { it.colorId }, { e, v -> e.colorId = v }),
        textColumn("name", { it.name }, { e, v -> e.name = v }),
        intColumn("carouselType", { it.carouselType }, { e, v -> e.carouselType = v }),
        textColumn("themeIdList", { MelodyTypeConverters.fromStringList(it.themeIdList) },
            { e, v -> e.themeIdList = MelodyTypeConverters.toStringList(v) }),
    ), true)

    val dataCollect = Table("data_collect", { DataCollectEntity() }, listOf(
        longColumn("mId", { it.mId }, { e, v -> e.mId = v }),
        intColumn("mDataType", { it.mDataType }, { e, v -> e.mDataType = v }),
        longColumn("mTime", { it.mTime }, { e, v -> e.mTime = v }),
        intColumn("mDataContentType", { it.mDataContentType }, { e, v -> e.mDataContentType = v }),
        textColumn("mDataContent", { it.mDataContent }, { e, v -> e.mDataContent = v }),
    ), true)

    val provisionalWhitelist = Table("provisional_whitelist", { ProvisionalWhitelistEntity() }, listOf(
        textColumn("pid", { it.pid }, { e, v -> e.pid = v ?: "" }),
        textColumn("name", { it.name }, { e, v -> e.name = v }),
        textColumn("type", { it.type }, { e, v -> e.type = v }),
        textColumn("brand", { it.brand }, { e, v -> e.brand = v }),
        textColumn("uuid", { it.uuid }, { e, v -> e.uuid = v }),
        intColumn("fastDiscovery", { it.fastDiscovery }, { e, v -> e.fastDiscovery = v }),
    ), false)

    val spineHistory = Table("spine_history_data", { SpineHistoryEntity() }, listOf(
        intColumn("utc_time", { it.utc }, { e, v -> e.utc = v }),
        textColumn("product_name", { it.productName }, { e, v -> e.productName = v }),
        textColumn("product_id", { it.productId }, { e, v -> e.productId = v }),
        textColumn("product_mac", { it.macAddress }, { e, v -> e.macAddress = v }),
        intColumn("normal_times", { it.normalTimes }, { e, v -> e.normalTimes = v }),
        intColumn("mild_times", { it.mildTimes }, { e, v -> e.mildTimes = v }),
        intColumn("bad_times", { it.badTimes }, { e, v -> e.badTimes = v }),
        intColumn("unknown_times", { it.unKnowns }, { e, v -> e.unKnowns = v }),
    ), false)

    val personalDressSeries = Table("personal_dress_series", { PersonalDressSeriesEntity() }, listOf(
        intColumn("primaryId", { it.primaryId }, { e, v -> e.primaryId = v }),
        textColumn("mProductId", { it.mProductId }, { e, v -> e.mProductId = v }),
        intColumn("mColorId", { it.mColorId }, { e, v -> e.mColorId = v }),
        intColumn("id", { it.id }, { e, v -> e.id = v }),
        textColumn("identifyId", { it.identifyId }, { e, v -> e.identifyId = v }),
        textColumn("seriesName", { MelodyTypeConverters.fromStringMap(it.seriesName) },
            { e, v -> e.seriesName = MelodyTypeConverters.toStringMap(v) }),
        textColumn("summary", { MelodyTypeConverters.fromStringMap(it.summary) },
            { e, v -> e.summary = MelodyTypeConverters.toStringMap(v) }),
        intColumn("priority", { it.priority }, { e, v -> e.priority = v }),
        intColumn("themeCount", { it.themeCount }, { e, v -> e.themeCount = v }),
        textColumn("bannerImgUrl", { it.bannerImgUrl }, { e, v -> e.bannerImgUrl = v }),
        longColumn("createTime", { it.createTime }, { e, v -> e.createTime = v }),
        longColumn("updateTime", { it.updateTime }, { e, v -> e.updateTime = v }),
        textColumn("bottomColor", { it.bottomColor }, { e, v -> e.bottomColor = v }),
        textColumn("themeIdList", { MelodyTypeConverters.fromStringList(it.themeIdList) },
            { e, v -> e.themeIdList = MelodyTypeConverters.toStringList(v) }),
    ), true)

    val personalDress = Table("personal_dress", { PersonalDressEntity() }, listOf(
        longColumn("mRowId", { it.mRowId }, { e, v -> e.mRowId = v }),
        textColumn("mProductId", { it.mProductId }, { e, v -> e.mProductId = v }),
        intColumn("mColorId", { it.mColorId }, { e, v -> e.mColorId = v }),
        textColumn("id", { it.id }, { e, v -> e.id = v }),
        textColumn("themeId", { it.themeId }, { e, v -> e.themeId = v }),
        textColumn("title", { it.title }, { e, v -> e.title = v }),
        textColumn("summary", { it.summary }, { e, v -> e.summary = v }),
        textColumn("tags", { it.tags }, { e, v -> e.tags = v }),
        textColumn("animUrl", { it.animUrl }, { e, v -> e.animUrl = v }),
        textColumn("animSHA256", { it.animSHA256 }, { e, v -> e.animSHA256 = v }),
        textColumn("darkAnimUrl", { it.darkAnimUrl }, { e, v -> e.darkAnimUrl = v }),
        textColumn("darkAnimSHA256", { it.darkAnimSHA256 }, { e, v -> e.darkAnimSHA256 = v }),
        textColumn("previewAnim", { it.previewAnim }, { e, v -> e.previewAnim = v }),
        textColumn("previewAnimSHA256", { it.previewAnimSHA256 }, { e, v -> e.previewAnimSHA256 = v }),
        textColumn("darkPreviewAnim", { it.darkPreviewAnim }, { e, v -> e.darkPreviewAnim = v }),
        textColumn("darkPreviewAnimSHA256", { it.darkPreviewAnimSHA256 }, { e, v -> e.darkPreviewAnimSHA256 = v }),
        textColumn("previewDetailImgUrl", { it.previewDetailImgUrl }, { e, v -> e.previewDetailImgUrl = v }),
        textColumn("previewListImgUrl", { it.previewListImgUrl }, { e, v -> e.previewListImgUrl = v }),
        textColumn("toneUrl", { it.toneUrl }, { e, v -> e.toneUrl = v }),
        textColumn("toneSHA256", { it.toneSHA256 }, { e, v -> e.toneSHA256 = v }),
        textColumn("tonePreviewUrl", { it.tonePreviewUrl }, { e, v -> e.tonePreviewUrl = v }),
        textColumn("tonePreviewSHA256", { it.tonePreviewSHA256 }, { e, v -> e.tonePreviewSHA256 = v }),
        textColumn("cardZipUrl", { it.cardZipUrl }, { e, v -> e.cardZipUrl = v }),
        textColumn("cardZipSHA256", { it.cardZipSHA256 }, { e, v -> e.cardZipSHA256 = v }),
        intColumn("animStatic", { it.animStatic }, { e, v -> e.animStatic = v }),
        intColumn("materialType", { it.materialType }, { e, v -> e.materialType = v }),
        intColumn("publishStatus", { it.publishStatus }, { e, v -> e.publishStatus = v }),
        intColumn("priority", { it.priority }, { e, v -> e.priority = v }),
        intColumn("downloadCount", { it.downloadCount }, { e, v -> e.downloadCount = v }),
        intColumn("animSize", { it.animSize }, { e, v -> e.animSize = v }),
        intColumn("darkAnimSize", { it.darkAnimSize }, { e, v -> e.darkAnimSize = v }),
        intColumn("previewAnimSize", { it.previewAnimSize }, { e, v -> e.previewAnimSize = v }),
        intColumn("darkPreviewAnimSize", { it.darkPreviewAnimSize }, { e, v -> e.darkPreviewAnimSize = v }),
        intColumn("toneSize", { it.toneSize }, { e, v -> e.toneSize = v }),
        intColumn("tonePreviewSize", { it.tonePreviewSize }, { e, v -> e.tonePreviewSize = v }),
        longColumn("animUploadTime", { it.animUploadTime }, { e, v -> e.animUploadTime = v }),
        longColumn("darkAnimUploadTime", { it.darkAnimUploadTime }, { e, v -> e.darkAnimUploadTime = v }),
        longColumn("toneUploadTime", { it.toneUploadTime }, { e, v -> e.toneUploadTime = v }),
        longColumn("activity", { if (it.activity) 1L else 0L }, { e, v -> e.activity = v != 0L }),
    ), true)

    /** Keyed by mac_address; the column order is DeviceHistoryInsertAdapter's. */
    val connectedDevice = Table("connected_device", { ConnectedDevice() }, listOf(
        textColumn("mac_address", { it.macAddress }, { e, v -> e.macAddress = v }),
        textColumn("product_id", { it.id }, { e, v -> e.id = v }),
        textColumn("product_name", { it.name }, { e, v -> e.name = v }),
        textColumn("product_brand", { it.brand }, { e, v -> e.brand = v }),
        textColumn("product_type", { it.type }, { e, v -> e.type = v }),
        textColumn("cover_image", { it.coverImage }, { e, v -> e.coverImage = v }),
        longColumn("time", { it.mTime }, { e, v -> e.mTime = v }),
    ), false)

    /** The columns that the first commit's query of the table reads. */
    val hearingEnhancement = Table("hearing_enhancement", { HearingEnhancementEntity() }, listOf(
        textColumn("u_id", { it.uid }, { e, v -> e.uid = v ?: "" }),
        textColumn("name", { it.name }, { e, v -> e.name = v }),
        textColumn("address", { it.address }, { e, v -> e.address = v }),
        textColumn("data", { MelodyTypeConverters.fromHearingEnhanceData(it.data) },
            { e, v -> e.data = MelodyTypeConverters.toHearingEnhanceData(v) }),
        longColumn("create_time", { it.createTime }, { e, v -> e.createTime = v }),
        textColumn("local_index", { it.localIndex }, { e, v -> e.localIndex = v }),
    ), false)

    /** The columns in the order of the first commit's SELECT of the table. */
    val melodyEquipment = Table("melody_equipment", { MelodyEquipmentEntity() }, listOf(
        textColumn("macAddress", { it.macAddress }, { e, v -> e.macAddress = v ?: "" }),
        textColumn("productId", { it.productId }, { e, v -> e.productId = v }),
        intColumn("colorId", { it.colorId }, { e, v -> e.colorId = v }),
        textColumn("name", { it.name }, { e, v -> e.name = v }),
        intColumn("autoOTASwitch", { it.autoOTASwitch }, { e, v -> e.autoOTASwitch = v }),
        intColumn("channelSwitch", { it.channelSwitch }, { e, v -> e.channelSwitch = v }),
        textColumn("popTheme", { it.popTheme }, { e, v -> e.popTheme = v }),
        intColumn("multiConversationSwitch", { it.multiConversationSwitch }, { e, v -> e.multiConversationSwitch = v }),
        intColumn("reconnectPopupSwitch", { it.reconnectPopupSwitch }, { e, v -> e.reconnectPopupSwitch = v }),
    ), false)

    val all: List<Table<*>> = listOf(carouselDress, connectedDevice, dataCollect, hearingEnhancement,
        melodyEquipment, personalDress, personalDressSeries, provisionalWhitelist, spineHistory)
}
