/*
 * One OneArgFunction whose behaviour is picked by kind: it passes a noise-reduction click on for
 * tracking, reads carousel dress rows, writes one switch column of melody_equipment, or handles
 * the result of a carousel apply. carouselId and payload are reused per kind. carouselId serves as
 * the mode, the colorId, the switch value, or only a log field, and payload as the source name,
 * productId, MAC address or view model. Each database kind prepares a statement on the given
 * connection, binds, steps, and closes the statement in finally.
 */
package app.callbacks2

import app.func.OneArgFunction
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import app.util.SharedUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.CarouselDressEntity
import com.oplus.melody.model.db.MelodyTypeConverters
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressListViewModel

// 按 kind 分派的多用途回调：降噪埋点、轮播装扮查询、设备开关更新、轮播应用结果处理
class EarphoneCarouselAction(payload: Any?, val carouselId: Int, val kind: Int) : OneArgFunction {

    /**
     * Held untyped and cast at each use; a payload of the wrong type makes the cast throw
     * ClassCastException.
     */
    val payload: Any? = payload

    /**
     * Same fields in another parameter order, for callers holding an Int and a String;
     * sendNoiseReductionAsync uses it to pass mode and dump with kind 0.
     */
    constructor(carouselId: Int, payload: String?, kind: Int) : this(payload, carouselId, kind)

    override fun invoke(arg: Any?): Any? {
        val kind = this.kind
        // kind also fixes the type of arg: EarphoneDTO for 0, SQLiteConnection for 1 to 4,
        // and Boolean otherwise. A wrong type throws on the cast.
        when (kind) {

            0 -> {
                val noiseReductionSetting = arg as EarphoneDTO
                // carouselId carries the mode and payload the source name, which
                // NoiseReductionUtils maps to a feature type; the branch returns Unit.
                NoiseReductionUtils.saveNoiseReductionSetting(
                    carouselId,
                    noiseReductionSetting, payload as String?
                )
                return Unit
            }

            1 -> {
                val queryDress: SQLiteStatement =
                    (arg as SQLiteConnection).prepare("SELECT * FROM carousel_dress WHERE productId = ? AND colorId = ?")
                // The try spans binding, column lookup and stepping, so the statement is closed on
                // any throw and also after the return from inside the loop.
                try {
                    // A null productId binds SQL NULL, and productId = NULL is never true in SQL,
                    // so that query returns an empty list.
                    val productId = payload as String?
                    if (productId == null) {
                        queryDress.bindNull(1)
                    } else {
                        queryDress.bindText(1, productId)
                    }
                    queryDress.bindLong(2, (carouselId.toLong()).toLong())
                    val queryDress2 = queryDress
                    val queryDress3 = "carouselId"
                    // Column positions are resolved by name once, before the first step, and
                    // reused for every row.
                    val queryDress4 = SharedUtils.getColumnIndexOrThrow(queryDress2, queryDress3)
                    val queryDress5 = "productId"
                    val columnIndexOrThrow2 =
                        SharedUtils.getColumnIndexOrThrow(queryDress, queryDress5)
                    val queryDress6 = "colorId"
                    val columnIndexOrThrow3 =
                        SharedUtils.getColumnIndexOrThrow(queryDress, queryDress6)
                    val queryDress7 = "name"
                    val columnIndexOrThrow4 =
                        SharedUtils.getColumnIndexOrThrow(queryDress, queryDress7)
                    val queryDress8 = "carouselType"
                    val columnIndexOrThrow5 =
                        SharedUtils.getColumnIndexOrThrow(queryDress, queryDress8)
                    val queryDress9 = "themeIdList"
                    val columnIndexOrThrow6 =
                        SharedUtils.getColumnIndexOrThrow(queryDress, queryDress9)
                    val yArr = ArrayList<Any?>()
                    while (true) {
                        val stepResult = queryDress.step()
                        if (!stepResult) {
                            // step returns false after the last row, so the list holds every
                            // matching row in cursor order, or is empty.
                            return yArr
                        }
                        // carouselId, colorId and carouselType are read as Long and narrowed to
                        // Int; productId, name and themeIdList are checked with isNull first and
                        // may be null.
                        val isNull = queryDress.getLong(queryDress4).toInt()
                        val isNull1 =
                            if (queryDress.isNull(columnIndexOrThrow2)) null else queryDress.getText(
                                columnIndexOrThrow2
                            )
                        val isNull2 = queryDress.getLong(columnIndexOrThrow3).toInt()
                        val isNull3 =
                            if (queryDress.isNull(columnIndexOrThrow4)) null else queryDress.getText(
                                columnIndexOrThrow4
                            )
                        val isNull4 = queryDress.getLong(columnIndexOrThrow5).toInt()
                        val isNull5 =
                            if (queryDress.isNull(columnIndexOrThrow6)) null else queryDress.getText(
                                columnIndexOrThrow6
                            ) as String?
                        val themeIds = MelodyTypeConverters.toStringList(isNull5)
                        yArr.add(CarouselDressEntity(isNull, isNull1, isNull2, isNull3, isNull4, themeIds))
                    }

                } finally {
                    queryDress.close()
                }
            }

            // Kinds 2, 3 and 4 differ only in the column they write. Each binds carouselId as the
            // new value and payload as the MAC address, runs one step, and returns null whatever
            // the number of rows changed.
            2 -> {
                val queryDress2 =
                    (arg as SQLiteConnection).prepare("UPDATE melody_equipment SET multiConversationSwitch = ? WHERE macAddress = ?")
                try {
                    exec(this, queryDress2, carouselId)

                    queryDress2.step()
                } finally {
                    queryDress2.close()
                }
                return null
            }
            3 -> {

                val queryDress2 =
                    (arg as SQLiteConnection).prepare("UPDATE melody_equipment SET channelSwitch = ? WHERE macAddress = ?")
                try {
                    exec(this, queryDress2, carouselId)
                    queryDress2.step()
                } finally {
                    queryDress2.close()
                }
                return null
            }
            4 -> {
                val compileStatement =
                    (arg as SQLiteConnection).prepare("UPDATE melody_equipment SET reconnectPopupSwitch = ? WHERE macAddress = ?")
                try {
                    exec(this, compileStatement, carouselId)
                    compileStatement.step()
                } finally {
                    compileStatement.close()
                }
                return null
            }
            else -> {

                // arg is the success flag of the apply and payload the CarouselDressListViewModel;
                // carouselId only appears in the log messages.
                val success = arg as Boolean
                if (success) {
                    LogUtil2.d(
                        "CarouselDressListViewModel",
                        LogMessageSupplier2(carouselId, 9)
                    )
                    val sourcemodelId = (payload as CarouselDressListViewModel).productId
                    // On success, dress "0" is applied again for the view model's productId, and
                    // that result is returned.
                    return PersonalDressRepository.Companion.getInstance().applyDress(
                        sourcemodelId,
                        "0",
                        false,
                        false
                    )

                } else {
                    // A failure is only logged with carouselId; nothing is retried and Unit is
                    // returned.
                    LogUtil2.w(
                        "CarouselDressListViewModel",
                        "applyEquipmentCarousel failed: carouselId=$carouselId "
                    )
                    return Unit
                }
            }
        }
    }

    // 绑定开关值（参数 1）和 macAddress（参数 2）
    private fun exec(action: EarphoneCarouselAction, queryDress2: SQLiteStatement, intValue: Int) {
        // Parameter 1 is the switch value widened to Long, so a carouselId of 1 writes 1 into the
        // chosen column.
        queryDress2.bindLong(1, (intValue.toLong()).toLong())
        val macAddress = action.payload as String?
        if (macAddress == null) {
            // A null payload binds NULL for macAddress, which no row equals under SQL, so the
            // UPDATE changes nothing.
            queryDress2.bindNull(2)
        } else {
            queryDress2.bindText(2, macAddress)
        }
    }
}
