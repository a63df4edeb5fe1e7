package app.devicecard3

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import app.ai.helpers.MelodyPreferences2
import app.async.LiveDataRecord
import app.hearing3.ProgressTimerTask
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.onespace.items.OneSpaceHeaderPreference
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.util.SeedlingTool
import guide.GuideShowHelper
import seedling.BatteryWidgetState
import seedling.SeedlingManager
import java.util.function.BooleanSupplier

/**
 * A task posted to a thread, chosen by kind; payload is what that kind works on. The
 * (condition, task) form runs the task only once the condition holds.
 */
class TaskRunnable(private val kind: Int, private val payload: Any?) : Runnable {
    private var condition: BooleanSupplier? = null

    constructor(condition: BooleanSupplier, task: Runnable) : this(KIND_WHEN, task) {
        this.condition = condition
    }

    override fun run() {
        when (kind) {
            3 -> {
                // Removes the record's observer; must run on the main thread.
                @Suppress("UNCHECKED_CAST")
                val record = payload as LiveDataRecord<Any?>
                (record.liveData as LiveData<Any?>?)?.removeObserver(record.observer as Observer<Any?>)
            }
            9 -> {
                // The control guide was confirmed: the guide the helper started is over.
                (payload as GuideShowHelper).detailViewModel?.updateState(GUIDE_SHOWING, 0)
            }
            12 -> {
                // Brings up the keyboard for the text field that just took the focus.
                val view = payload as View
                val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
                imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
            }
            13 -> {
                // The hearing test's progress ran out of time: stop counting and drop its dialogs.
                val fragment = (payload as ProgressTimerTask).fragment
                if (isAlive(fragment.context)) {
                    fragment.timeoutTimer?.cancel()
                    fragment.timeoutTimer = null
                    fragment.musicInterruptDialog?.dismiss()
                    fragment.musicInterruptDialog = null
                    fragment.wearStatusDialog?.dismiss()
                    fragment.wearStatusDialog = null
                }
            }
            15 -> {
                // The one-space page stayed in the background too long: it closes.
                val activity = payload as OneSpaceDetailActivity
                LogUtil2.debug("OneSpaceDetailActivity", "timeout finish")
                activity.finish()
            }
            17 -> {
                // A header lookup failed (or a newer one cancelled it): the built-in picture is shown where the header
                // shows none, so the earphone's picture stays.
                val preference = payload as OneSpaceHeaderPreference
                if (preference.iconView?.drawable == null) {
                    preference.updateDeviceImage()
                }
            }
            20 -> {
                // Pushes the battery state to every battery card that is shown.
                val state = payload as BatteryWidgetState
                val allowed = MelodyPreferences2.isBasicFunctionsAllowed() && PermissionUtils.hasPermission()
                val data = if (allowed) SeedlingManager.toJson(state) else SeedlingManager.defaultJson()
                for (card in SeedlingManager.listeners) {
                    if (card is SeedlingCard && card.cardId == BATTERY_CARD_ID) {
                        SeedlingTool.updateData(card, data)
                    }
                }
            }
            KIND_WHEN -> {
                if (condition?.asBoolean == true) {
                    (payload as Runnable).run()
                }
            }
        }
    }

    private fun isAlive(context: Context?): Boolean {
        var ctx = context
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                return !ctx.isFinishing && !ctx.isDestroyed
            }
            ctx = ctx.baseContext
        }
        return false
    }

    companion object {
        private const val KIND_WHEN = -1
        /** The detail page's state bit set while a control guide is up. */
        private const val GUIDE_SHOWING = 128
        private const val BATTERY_CARD_ID = 268454151
    }
}
