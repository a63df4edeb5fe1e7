/*
 * Implements a one-argument callback whose branch is chosen by kind and which uses one integer and
 * one untyped captured value. Kind 0 requests a control resource and returns the result. Kinds 1
 * and 2 each run one UPDATE on the given SQLite connection. Kind 3 sends an analytics error event.
 * Any other kind handles an earphone command status for a OneSpaceListFragment held in the untyped
 * slot.
 */
package app.guide

import android.text.TextUtils
import app.async.MelodyThreads
import app.devicecard5.DispatchTask
import app.download.DownloadRepository
import event.AnalyticsEventBuilder
import app.model.ModelTaskSupplier
import app.callbacks2.NoiseReductionUtils
import app.track.EventParamsHelper
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.onespace.OneSpaceListFragment
import kotlin.jvm.internal.Ref

class DatabaseActionFunction(private val stringValue: Any?, val intValue: Int, private val kind: Int) : (Any?) -> Any? {

    /**
     * Only reorders the arguments; the kind is kept.
     */
    constructor(intValue: Int, stringValue: String?, kind: Int) : this(stringValue, intValue, kind)

    override fun invoke(obj: Any?): Any? {
        when (kind) {
            0 -> {

                LogUtil2.debugLazy("EarDetectViewModel", ModelTaskSupplier(10))
                // Returns the repository's result. Every other branch returns null or Unit.
                return DownloadRepository.getInstance().controlResource(intValue, stringValue as String?)
            }
            1 -> {
                (obj as androidx.sqlite.SQLiteConnection).prepare("UPDATE melody_equipment SET autoOTASwitch = ? WHERE macAddress = ?")
                        .use {
                            // Parameters are bound by 1-based index, and the Int is widened to
                            // Long.
                            it.bindLong(1, intValue.toLong())
                            val str = stringValue as String?
                            if (str == null) {
                                // A null address is bound as NULL. In SQL the test macAddress =
                                // NULL is never true, so no row is updated.
                                it.bindNull(2)
                            } else {
                                it.bindText(2, str)
                            }
                            // One step runs the update; the result is ignored and the branch
                            // returns null.
                            it.step()
                        }
                return null
            }

            2 -> {
                (obj as androidx.sqlite.SQLiteConnection).prepare("UPDATE provisional_whitelist SET fastDiscovery = ? WHERE pid = ?")
                        .use {
                            it.bindLong(1, intValue.toLong())
                            val str = stringValue as String?
                            if (str == null) {
                                it.bindNull(2)
                            } else {
                                it.bindText(2, str)
                            }
                            it.step()
                        }
                return null
            }
            3 -> {
                (obj as AnalyticsEventBuilder).run {
                    // put takes the value first and the key second.
                    put(intValue, "error_type")
                    put(EventParamsHelper.putDeviceParams(this, "error_msg", stringValue as String?, "device_id", "os_version"),
                            "app_version")
                    send()
                }
                return Unit
            }
            else -> {
                (obj as EarphoneAddressStatus?)?.run {
                    if (TextUtils.isEmpty(this.address)) {
                        return@run
                    }
                    val fragment = this@DatabaseActionFunction.stringValue as OneSpaceListFragment
                    // The comparison is case-sensitive, so "AA:BB" does not match "aa:bb".
                    if (this.address.equals(fragment.deviceMacAddress, false)) {
                        val status = Ref.IntRef()
                        status.element = setCommandStatus
                        // A non-zero status is handed, wrapped in an IntRef, to a task posted on
                        // the main-thread handler. Zero instead sends the noise reduction value
                        // held in intValue for the fragment's address, tagged "one_space".
                        if (status.element != 0) {
                            MelodyThreads.MainThread.mainHandler.post(DispatchTask(8, fragment, status))
                        } else {
                            NoiseReductionUtils.sendNoiseReductionAsync(
                                intValue,
                                fragment.deviceMacAddress,
                                "one_space"
                            )
                        }
                    }
                }
                return Unit
            }
        }
    }
}
