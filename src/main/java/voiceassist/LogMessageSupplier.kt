/*
 * Supplies log text only when the logger asks for it, choosing the message format by kind and
 * reporting elapsed time as the current clock reading minus startTime. The payload is cast to the
 * type each kind expects, so a mismatched payload throws ClassCastException from get. Of the shown
 * kinds, only kind 3 accepts a null payload.
 */
package voiceassist

import android.os.SystemClock
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import kotlin.jvm.internal.Ref.BooleanRef
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

/**
 * Builds the log text lazily. startTime must come from the clock each kind reads: kinds 0 and 5
 * use currentTimeMillis, 1 and 3 use uptimeMillis, and 2 uses nanoTime.
 */
class LogMessageSupplier (val payload: Any? , val startTime: Long, val kind: Int) : Supplier<Any?> {
    override fun get(): Any? {
        when(kind){
            0 -> {
                val isAssistInit = (payload as VoiceAssistFragment2).isAssistInit
                return "initVoiceAssist ok, isAssistInit: $isAssistInit, cost: ${(System.currentTimeMillis() - startTime)}"
            }
            1 -> return "queryAll size=${(payload as List<*>).size} time=${(SystemClock.uptimeMillis() - startTime)}"
            2 -> {
                val resId = (payload as ZenModeInfoDO).resId
                // The conversion truncates: a difference of 2,700,000 ns is logged as time=2.
                val time = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)
                return "downloadSceneV2 LOCAL $resId time=$time"
            }
            3 -> {
                val defaultWhitelistFile = payload as WhitelistContentDO?
                return "readDefaultWhitelistFile: ver=${defaultWhitelistFile?.versionCode} time=${SystemClock.uptimeMillis() - startTime}"
            }
            else -> return "bindService bindResult = ${(payload as BooleanRef).element}, cost:${(System.currentTimeMillis() - startTime)}"
        }
    }
}
