/*
 * Three unrelated callbacks sit behind one OneArgFunction, and type picks which one runs. 0
 * records a spatializer type per address. 1 reads hearing-enhancement rows for the address from a
 * SQLite connection. Any other type turns a result code into a future. The address given at
 * construction is the only state the branches share, and each branch casts its argument to the
 * type it expects.
 */
package app.hearing2

import app.ai.helpers.ActionLogMessage
import app.async.ErrorFactory
import app.async.TimeoutFuture
import app.func.OneArgFunction
import androidx.sqlite.SQLiteConnection
import app.util.SharedUtils
import card.widget.LogMessageSupplier
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import java.util.concurrent.CompletableFuture

// type selects which of the bundled callbacks runs
class HearingEnhanceCallback(val address: String?, val type: Int) :
    OneArgFunction {

    override fun invoke(from: Any?): Any {
        when (type) {
            0 -> {
                // The cast is nullable, so a null argument is stored as null instead of failing.
                val spatialType = from as Int?
                LogUtil2.i(
                    "ZendeDexHelper",
                    "initSpatialViewModel.getSpatializerType, address: $address, spatialType: $spatialType"
                )
                // Writes into the shared map on ZendeDexHelper keyed by address, replacing any
                // earlier value for that address.
                ZendeDexHelper.spatialTypes[address] = spatialType
                return kotlin.Unit
            }
            1 -> {
                // Rows are sorted by name and then create_time, both descending, and the returned
                // list keeps that order.
                val statement = (from as SQLiteConnection)
                    .prepare("SELECT * FROM hearing_enhancement WHERE address = ?  ORDER BY name DESC, create_time DESC")
                try {
                    // A null address binds SQL NULL, and since = never matches NULL, the result is
                    // then an empty list.
                    if (address == null) {
                        statement.bindNull(1)
                    } else {
                        statement.bindText(1, address)
                    }
                    // Column positions are looked up once by name before stepping, so each row is
                    // read by index only.
                    val columnIndexOrThrow = SharedUtils.getColumnIndexOrThrow(statement, "u_id")
                    val columnIndexOrThrow2 =
                        SharedUtils.getColumnIndexOrThrow(statement, "name")
                    val columnIndexOrThrow3 =
                        SharedUtils.getColumnIndexOrThrow(statement, "address")
                    val columnIndexOrThrow4 =
                        SharedUtils.getColumnIndexOrThrow(statement, "data")
                    val columnIndexOrThrow5 =
                        SharedUtils.getColumnIndexOrThrow(statement, "create_time")
                    val columnIndexOrThrow6 =
                        SharedUtils.getColumnIndexOrThrow(statement, "local_index")
                    val arrayList = arrayListOf<HearingEnhancementEntity>()
                    while (statement.step()) {
                        arrayList.add(HearingEnhancementEntity().also { hearingEnhancementEntity ->
                            hearingEnhancementEntity.uid =
                                if (statement.isNull(columnIndexOrThrow)) null else statement.getText(
                                    columnIndexOrThrow
                                )
                            hearingEnhancementEntity.name =
                                if (statement.isNull(columnIndexOrThrow2)) null else statement.getText(
                                    columnIndexOrThrow2
                                )
                            hearingEnhancementEntity.address =
                                if (statement.isNull(columnIndexOrThrow3)) null else statement.getText(
                                    columnIndexOrThrow3
                                )
                            // The data column holds JSON text that is parsed into a
                            // HearingEnhanceDataDTO, and a NULL column passes null to the parser.
                            hearingEnhancementEntity.data = JsonUtils.fromJson(
                                HearingEnhanceDataDTO::class.java,
                                if (statement.isNull(columnIndexOrThrow4)) null else statement.getText(
                                    columnIndexOrThrow4
                                )
                            )
                            hearingEnhancementEntity.createTime = statement.getLong(columnIndexOrThrow5)
                            hearingEnhancementEntity.localIndex = if (statement.isNull(columnIndexOrThrow6)) null else statement.getText(columnIndexOrThrow6)
                        })
                    }
                    return arrayList
                } finally {
                    // The finally block closes the statement both on the normal return and when
                    // reading a row throws.
                    statement.close()
                }
            }
            else -> {
                // The cast is non-null, so this branch needs a real Int result code.
                val resultCode: Int = from as Int
                LogUtil2.d("DeviceSdkHelper", ActionLogMessage(resultCode, 3))
                // Only codes 4 and 5 succeed. For example, 4 runs LogMessageSupplier with the
                // address and 15 on the common ForkJoin pool, while 3 gives a failed future built
                // from ErrorFactory with code 0 and the message "resultCode is 3!".
                return if (resultCode == 4 || resultCode == 5) {
                    CompletableFuture.supplyAsync(LogMessageSupplier(address, 15))
                } else {
                    TimeoutFuture.failedFuture(
                        ErrorFactory.create(
                            0,
                            "resultCode is $resultCode!"
                        )
                    )
                }
            }
        }
    }
}
