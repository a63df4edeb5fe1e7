/*
 * Builds one of four log strings only when get is called, chosen by type. Each case casts source
 * to the type that case expects, so a source of another type throws ClassCastException when the
 * message is built, not when the supplier is created.
 */
package app.earphone

import android.os.SystemClock
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import java.util.function.Supplier
import kotlin.jvm.internal.Ref

class MessageSupplier(val time: Long, val source: Any?, val type: Int) : Supplier<Any>  {

    /**
     * Takes source first and only reorders the arguments into the primary constructor.
     */
    constructor(source: Any?, time: Long, type: Int) : this(time, source, type)

    override fun get(): Any {
        when (type) {
            0 -> return "handleJudgeRetry mRetryCount ${(source as BluetoothConnection).retryCount}  delayTime ${time}"
            1 -> return "${time}|${(source as EarphoneDTO).connectionState}"
            2 ->{
                val whitelistContentDO = (source as Ref.ObjectRef<*>).element as WhitelistContentDO?
                val versionCode = whitelistContentDO?.versionCode
                // For type 2, time is an uptime start stamp, so this is elapsed milliseconds. For
                // example, a start of 1000 and a current uptime of 1250 gives 250.
                val readLocalTime = SystemClock.uptimeMillis() - time
                return "readLocalWhitelistFile: ver=$versionCode time=$readLocalTime"
            }
            else -> return  "retryDelayed delayMillis=${time} from ${source as String?}"
        }
    }
}
