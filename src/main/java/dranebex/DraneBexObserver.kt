/*
 * A LiveData observer whose constructor int selects its handling. Type 0 receives the clean-tip
 * list, keeps the enabled entries and notifies for the one with the smallest mTime. Type 1 only
 * logs a safe-remind value, and any other type ignores changes.
 */
package dranebex

import androidx.lifecycle.Observer

import app.finddevice.EarphoneSafeRemind
import app.tasks.ListLogMessage
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.volumecheck.SwitchSupplier
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO

/**
 * Observer whose type picks the branch.
 */
class DraneBexObserver : Observer<Any?> {

    private val type: Int

    constructor(param: Int, owner: Any?) {
        this.type = param
    }

    override fun onChanged(value: Any?) {
        when (type) {
            0 -> {
                // The value must be a non-null list here, or the cast throws.
                val list = value as ArrayList<HeadsetTipCleanDTO>
                LogUtil.logLazy(
                    DraneBexNotifier.TAG,
                    ListLogMessage(list, 1)
                )
                // For example, enabled tips with mTime 30 and 10 choose the one with 10, and a tie
                // keeps whichever comes first in the list.
                val enabledList = ArrayList<HeadsetTipCleanDTO>()
                for (i in list) {
                    val dto = i
                    if (dto.enable) {
                        enabledList.add(dto)
                    }
                }
                // the enabled tip with the earliest time is the one notified
                val earliestDto = enabledList.minByOrNull { it.mTime }
                LogUtil.logLazy(
                    DraneBexNotifier.TAG,
                    CleanTipSupplier(earliestDto, 1)
                )
                // An empty or all-disabled list gives null, so no notification is posted.
                if (earliestDto != null) {
                    DraneBexNotifier.Companion.notifyCleanTip(earliestDto.mAddress)
                }
            }

            1 -> {
                // This is a nullable cast, so a null value is only logged.
                val safeRemind = value as EarphoneSafeRemind?
                LogUtil.logLazy(
                    "FindDeviceFragment",
                    SwitchSupplier(28, safeRemind)
                )
            }
        }
    }
}
