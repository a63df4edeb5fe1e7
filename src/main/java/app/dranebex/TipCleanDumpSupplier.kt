/*
 * Builds one debug log line for a handled tip event, only when the supplier is invoked. It masks
 * the address, formats the event time, joins the stored timestamps through ModuleInitializer(7),
 * and renders the repository's current clean list.
 */
package app.dranebex

import app.ai.helpers.DateFormats
import app.model.ModuleInitializer
import com.oplus.melody.btsdk.api.data.HeadsetTipInfo
import com.oplus.melody.common.util.LogUtil2
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

class TipCleanDumpSupplier(
    val tipInfo: HeadsetTipInfo,
    val timestampMillis: Long,
    val currentGap: Long,
    val timesArray: Ref.ObjectRef<Array<Long>?>,
    val repository: DraneBexCleanRepository
) : Supplier<Any> {

    override fun get(): Any {
        val address = LogUtil2.maskAddress(tipInfo.address)
        val formattedTime = DateFormats.timeFormat.format(timestampMillis)
        // The !! relies on filterBluetoothData having set a non-null array before it creates this
        // supplier.
        val timesString = timesArray.element!!.joinToString { ModuleInitializer(7).invoke(it) as CharSequence }
        val cleanData = DateFormats.toLogString(repository.tipCleanLiveData.getValue())
        return "handTipClean address:" + address + " currentTime:" + formattedTime + " currentGap:" + currentGap + " timesArray:[" + timesString + "] \n tipCleanData:" + cleanData
    }
}
