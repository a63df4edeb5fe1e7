/*
 * Process-wide holder that lets code with no reference to the running check item still reach it.
 * An item's startDetect calls bind, and later finishCheck, getDiagnosisData and resetDiagnosisData
 * look that item up and act on its proxy's result callback or shared report.
 */
package com.oplus.melody.diagnosis.manual.checkitem

import com.oplus.melody.common.util.LogUtil2
import app.data.model.DiagnosisReport
import java.lang.ref.WeakReference

object CheckItemController {
    private const val TAG = "CheckItemController"
    /**
     * Weak, so this holder never keeps a finished item alive. Any access before the first bind
     * throws, and once the item is collected the calls do nothing or return null.
     */
    private lateinit var checkItem: WeakReference<CheckItemImpl>

    fun bind(target: CheckItemImpl) {
        LogUtil2.logD(TAG) { "bind, checkItem: $target" }
        checkItem = WeakReference(target)
    }

    /** The log line of a finished check (the diagnosis data is not part of it). */
    @JvmStatic
    fun describeFinishCheck(result: Int): String = "finishCheck, result: $result"

    /** The log line of a bind, built only when a lazy logger asks for it. */
    @JvmStatic
    fun describeBind(target: CheckItemImpl): String {
        return "bind, checkItem: $target"
    }

    /**
     * Only the result code reaches the callback; if the proxy returns no callback, the result is
     * dropped.
     */
    fun finishCheck(result: Int) {
        LogUtil2.logD(TAG) { "finishCheck, result: $result, diagnosisData: ${checkItem.get()?.mProxy?.diagnosisData}" }
        checkItem.get()?.let {
            it.mProxy?.let { proxy ->
                proxy.obtainCheckResultCallback()?.onDetectComplete(result)
            }
        }
    }

    fun getDiagnosisData(): DiagnosisReport? {
        return checkItem.get()?.let { it: CheckItemImpl ->
            it.mProxy?.let { proxy ->
                proxy.diagnosisData
            }
        }
    }

    /**
     * Empties the existing report in place rather than replacing it, so every holder of that
     * report object sees it cleared.
     */
    fun resetDiagnosisData() {
        LogUtil2.logD(TAG) { "resetDiagnosisData, checkItem: ${checkItem.get()}" }
        checkItem.get()?.let {
            it.mProxy?.let { proxy ->
                proxy.diagnosisData?.run {
                    diagnosisResult = null
                    errors.clear()
                    trackMsg.clear()
                }
            }
        }
    }
}
