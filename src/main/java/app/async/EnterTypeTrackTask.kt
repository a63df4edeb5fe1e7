/*
 * Acts as a one-argument function whose branch is chosen by kind. Kind 0 builds a DetailTask from
 * the stored values and the call argument and runs it on the payload executor. Any other kind
 * fills an analytics event with the entry type, earbuds id, hashed address and device parameters,
 * then sends it. The constructor slots change meaning from one kind to the other, so callers must
 * pass the types that the chosen branch casts to, or the cast throws.
 */
package app.async

import event.AnalyticsEventBuilder
import app.detail.DetailTask
import app.func.OneArgFunction
import app.device.DeviceUtils
import n0.EarphoneFieldMapper
import java.io.Serializable
import java.util.concurrent.Executor

class EnterTypeTrackTask(
    private val kind: Int,
    private val p3: Serializable?,
    private val payload: Any?,
    private val p2: Any?,
    private val p5: Any?
) : OneArgFunction {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(trackUtilBuilder: Any?): Any? {
        when (kind) {
            0 -> {
                (payload as Executor).execute(
                    DetailTask(
                        p2 as androidx.arch.core.util.Function<Any?, Any?>, trackUtilBuilder, p3 as kotlin.jvm.internal.Ref.BooleanRef,
                        p5 as androidx.lifecycle.MediatorLiveData<Any?>, 6
                    )
                )
                // Returns Unit at once, while the DetailTask only runs later on the executor, so
                // its effects are not yet visible to the caller.
                return Unit
            }

            else -> {
                val trackUtilBuilder2 = trackUtilBuilder as AnalyticsEventBuilder

                val type = StringBuilder("getEnterType: ")
                val entryPoint = payload as String?
                androidx.media3.session.EarphoneFieldFunction.appendAndLog(type, "$entryPoint", "TrackUtils")

                // Turns the launch source into a code, for example DiscoveryDialogActivity gives
                // 1, and null or any unlisted source falls back to 0.
                val entryType = when (entryPoint) {
                    "DiscoveryDialogActivity" -> 1
                    "android-app://com.oplus.wirelesssettings" -> 2
                    "android-app://com.heytap.mydevices" -> 3
                    "android-app://com.heytap.headset" -> 4
                    else -> 0
                }

                trackUtilBuilder2.put(entryType, "entry_type")
                trackUtilBuilder2.put(p2 as String?, "earbuds_id")
                trackUtilBuilder2.put(DeviceUtils.hashData(p3 as String?), "earbuds_addr_id")
                // putDeviceParams gets the builder and the earbuds version from p5, and its return
                // value is stored under app_version.
                trackUtilBuilder2.put(
                    EarphoneFieldMapper.putDeviceParams(
                        trackUtilBuilder2, "earbuds_version", p5 as String?, "device_id", "os_version"
                    ),
                    "app_version"
                )
                trackUtilBuilder2.send()
                return Unit
            }
        }
    }
}
