/*
 * Acts as a one-argument function chosen by kind. Kind 0 runs a MultiTaskRunnable, built from the
 * stored function, live data, flag and the call argument, on the payload executor. Any other kind
 * fills an analytics event with the result value, earbuds id, hashed address and device
 * parameters, then sends it.
 */
package app.async

import androidx.media3.session.MultiTaskRunnable
import event.AnalyticsEventBuilder
import app.device.DeviceUtils
import n0.EarphoneFieldMapper
import java.io.Serializable
import java.util.concurrent.Executor

class ReportResultTask(
    private val kind: Int,
    private val p4: Serializable?,
    private val payload: Any?,
    private val p2: Any?,
    private val p5: Any?
) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(param: Any?): Any? {
        when (kind) {
            0 -> {
                val instance = p2 as androidx.arch.core.util.Function<Any?, Any?>
                val liveData = p5 as androidx.lifecycle.MediatorLiveData<Any?>
                val ref = p4 as kotlin.jvm.internal.Ref.BooleanRef
                (payload as Executor).execute(MultiTaskRunnable(instance, param, liveData, ref, 7))
                return Unit
            }

            else -> {
                // In this branch p4 is the earbuds version string, while in kind 0 the same slot
                // is the BooleanRef, so each branch casts the slots differently.
                val receiverAdd = param as AnalyticsEventBuilder
                receiverAdd.put(payload as String?, "result_value")
                receiverAdd.put(p2 as String?, "earbuds_id")
                receiverAdd.put(DeviceUtils.hashData(p5 as String?), "earbuds_addr_id")
                receiverAdd.put(
                    EarphoneFieldMapper.putDeviceParams(
                        receiverAdd, "earbuds_version", p4 as String?, "device_id", "os_version"
                    ),
                    "app_version"
                )
                receiverAdd.send()
                return Unit
            }
        }
    }
}
