// Stand-in for the seedling card SDK's SeedlingTool (vendor SDK, not served): no card host here, so data is only kept and logged.
package com.oplus.pantanal.seedling.util

import com.oplus.pantanal.seedling.bean.SeedlingCard
import org.json.JSONObject
import java.util.concurrent.ConcurrentHashMap

object SeedlingTool {
    /** The last data sent for each card, by unique key. */
    val lastData = ConcurrentHashMap<String, JSONObject>()

    @JvmStatic
    fun updateData(card: SeedlingCard, data: JSONObject) {
        lastData[card.getCardUniqueKey()] = data
        Logger.d("SeedlingTool", "updateData card:${card.getCardUniqueKey()} data:$data")
    }
}
