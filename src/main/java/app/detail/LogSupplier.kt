/*
 * Builds log text lazily, so formatting and timing happen only when the message is actually
 * produced. The type picks both the message and what startTime means. Types 0, 2 and the default
 * case treat it as a timestamp and measure elapsed time at call time. Types 1 and 3 print it as
 * is, and type 4 subtracts an animation position from it.
 */
package app.detail

import android.os.Message
import app.hearing3.GoldHearingDetectFragment
import app.hearing2.SessionCallbacks
import app.firmware.FirmwareValueHolder
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.model.net.data.ZenModeInfoDO
import java.util.concurrent.TimeUnit
import java.util.function.Supplier

class LogSupplier(
    private val startTime: Long,
    private val payload: Any?,
    private val type: Int
) : Supplier<Any?> {

    /**
     * Takes the same fields with payload first. Both argument orders build identical suppliers.
     */
    constructor(payload: Any?, startTime: Long, type: Int) : this(startTime, payload, type)

    override fun get(): Any? {
        when (type) {
            0 -> {
                // This is wall-clock elapsed time. For example, start 1000 and now 1250 gives
                // totalTime 250.
                val totalTime = System.currentTimeMillis() - startTime
                return "startRequestPersonalDressSeriesDto ok, totalTime: $totalTime" +
                        ", seriesData: ${(payload as List<*>).size}"
            }
            1 -> {
                val holder = payload as FirmwareValueHolder
                // Here startTime is the delay value itself, not a timestamp.
                val builder = StringBuilder("setAutoUpgradeRunnable delay ").append(startTime)
                builder.append(" address=")
                return SessionCallbacks.appendLogTag(holder.address, builder)
            }
            2 -> {
                // startTime must come from System.nanoTime here, because the difference is
                // converted from nanoseconds. For example, a gap of 5,000,000 ns prints time=5.
                return "downloadSceneV2 REMOTE ${(payload as ZenModeInfoDO).resId} time=" +
                        "${TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)}"
            }
            3 -> {
                val message = payload as Message
                return DataMapper.buildIntMessage(
                    message.what, message.arg1, "handleCallback complete ", " id=", "_"
                ).append(message.arg2).append(" time=")
                    .append(startTime).toString()
            }
            4 -> {
                val fragment = payload as GoldHearingDetectFragment
                // mAnimView is lateinit and throws when not yet initialized
                val position = fragment.mAnimView.getCurrentPosition()
                // Prints startTime minus the current playback position. For example, 3000 - 1200
                // prints 1800.
                return "onVideoEndDelayed postDelayed, = " +
                        "${startTime - position}" +
                        ", isStopped: ${fragment.stopped}"
            }
            else -> {
                val cost = System.currentTimeMillis() - startTime
                // This covers every type above 4. A null payload prints as null.
                return "onServiceConnected establishSession result: ${payload as Int?}, cost:$cost"
            }
        }
    }
}
