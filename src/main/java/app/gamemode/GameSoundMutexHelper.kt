/*
 * Manages one process-wide "mutex notice" dialog for game sound features, together with
 * per-address flag maps. dealMutexNoticeDialog replaces any existing dialog and picks its text
 * from the mutex type. It then wires the Continue and Cancel buttons to listeners that receive the
 * caller's MutexDialogListener. When the hosting FragmentActivity can be found, it also registers
 * a lifecycle observer that closes the dialog on ON_DESTROY. lifecycleObserver, dialogActivityRef
 * and mutexDialog are shared state: a new call clears the previous observer before installing its
 * own.
 */
package app.gamemode

import android.content.Context
import android.content.ContextWrapper
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.adapter.MidEndView
import app.dispatch4.NegativeDialogClickListener
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.manual.utils.ClearDialogDismissListener
import com.oplus.melody.ui.component.detail.gamemode.GameSetViewModel
import java.lang.ref.WeakReference
import java.util.concurrent.ConcurrentHashMap

object GameSoundMutexHelper {
    /** Host Activity 上的生命周期观察，Activity 销毁时关闭互斥弹窗 */
    var lifecycleObserver: LifecycleEventObserver? = null
    /**
     * Held weakly so that the helper does not keep a destroyed activity reachable. It is paired
     * with lifecycleObserver and cleared together with it.
     */
    var dialogActivityRef: WeakReference<LifecycleOwner>? = null

    /**
     * Detaches the current observer from its activity if both still exist, then always resets both
     * references. This also applies when the activity was already collected. A failing removal is
     * logged and does not stop the reset.
     */
    fun clearMutexDialogLifecycle() {
        val observer = lifecycleObserver
        val owner: LifecycleOwner? = dialogActivityRef?.get()
        if (observer != null && owner != null) {
            try {
                owner.lifecycle.removeObserver(observer)
            } catch (e: Exception) {
                LogUtils.printLog(5, "GameSoundMutexHelper", "clearMutexDialogLifecycle removeObserver", e)
            }
        }
        lifecycleObserver = null
        dialogActivityRef = null
    }

    @JvmField var mutexDialog: AlertDialog? = null

    /** Dismisses the mutex dialog if it is still showing. */
    @JvmStatic
    fun dismissMutexDialog() {
        mutexDialog?.takeIf { it.isShowing }?.dismiss()
    }
    /**
     * These flags are keyed by device address. The ConcurrentHashMap type allows access from
     * several threads.
     */
    val mainEnabledMap = ConcurrentHashMap<String, Boolean>()
    val mutexEnabledMap = ConcurrentHashMap<String, Boolean>()
    val lowLatencyMap = ConcurrentHashMap<String, Boolean>()
    val gameSoundMap = ConcurrentHashMap<String, Boolean>()

    /**
     * Returns false for every host package other than the two named here. Otherwise it returns the
     * stored flag, with false for an unknown address.
     */
    fun isMutexEnabled(address: String): Boolean {
        val packageName = AppContext.context.packageName
        if (!"com.heytap.headset".equals(packageName) && !"com.oneplus.twspods".equals(packageName)) {
            return false
        }
        return mutexEnabledMap.getOrDefault(address, false)
    }

    /**
     * Shows the notice for one address. The disabled and type values travel to the positive-button
     * listener unchanged. The method creates and shows a dialog, so it needs a Context that can
     * host one.
     */
    fun dealMutexNoticeDialog(
        context: Context,
        viewModel: GameSetViewModel,
        address: String,
        disabled: Boolean,
        type: Int,
        callback: MutexDialogListener
    ) {
        LogUtils.log(
            "GameSoundMutexHelper",
            "dealMutexNoticeDialog, address: $address, lowLatencyDisabled: $disabled mutexType: $type"
        )
        // Clearing first stops an observer from an earlier dialog and activity from staying
        // registered.
        clearMutexDialogLifecycle()
        val title: Int
        val message: String
        // Types 1 and 3 share the binocular text and type 4 uses the noise-reduce text. Any other
        // value, such as 0 or 2, falls back to the low-latency text.
        when (type) {
            1, 3 -> {
                title = R.string.melody_ui_game_sound_mutex_title_binocular
                message = context.getResources()
                    .getString(R.string.melody_ui_game_sound_mutex_msg_binocular)
            }

            4 -> {
                title = R.string.melody_ui_low_latency_close_tip_title_noice_reduce
                message = context.getResources()
                    .getString(R.string.melody_ui_low_latency_close_tip_msg_noice_reduce)
            }

            else -> {
                title = R.string.melody_ui_game_sound_mutex_title_lowlatency
                message = context.getResources()
                    .getString(R.string.melody_ui_game_sound_mutex_msg_lowlatency)
            }
        }
        try {
            // The old dialog's dismiss listener is removed before dismissing it, so that listener
            // does not run for a dialog that is being replaced. Errors are logged and ignored.
            mutexDialog?.setOnDismissListener(null)
            mutexDialog?.takeIf { it.isShowing }?.dismiss()
        } catch (e: Exception) {
            LogUtils.printLog(5, "GameSoundMutexHelper", "releaseCurrentMutexDialog dismiss", e)
        }
        mutexDialog = null
        val fragView = MidEndView(context)
        fragView.setTitle(title)
        fragView.setMessage(message)
        fragView.setPositiveButton(R.string.melody_common_continue, MutexDialogClickListener(viewModel,address,disabled,type,callback))
        // Both buttons receive the same callback, so the caller learns the outcome from either
        // choice.
        fragView.setNegativeButton(R.string.melody_common_cancel, NegativeDialogClickListener(19, callback))

        // The dialog is built as non-cancelable, so it closes only through its buttons or through
        // the code here.
        mutexDialog = fragView
            .setCancelable(false)
            .create()
        mutexDialog?.setOnDismissListener(ClearDialogDismissListener(1))

        // Unwraps the ContextWrapper chain through baseContext until a FragmentActivity appears.
        // The loop stops at the first context that is not a wrapper. If no activity is found, the
        // dialog is still shown but has no lifecycle link.
        var activityOwner: FragmentActivity? = null
        var current: Context = context
        while (current is ContextWrapper) {
            if (current is FragmentActivity) {
                activityOwner = current
                break
            }
            current = current.baseContext
        }
        val owner = activityOwner
        if (owner != null) {
            // On ON_DESTROY the observer always unregisters itself. It clears the shared state and
            // dismisses the dialog only if it is still the current observer, so a stale observer
            // left from an earlier call cannot close a newer dialog.
            val observer = object : LifecycleEventObserver {
                override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                    if (event == Lifecycle.Event.ON_DESTROY) {
                        try {
                            source.lifecycle.removeObserver(this)
                        } catch (e: Exception) {
                            LogUtils.printLog(
                                5,
                                "GameSoundMutexHelper",
                                "mutex dialog lifecycle removeObserver",
                                e
                            )
                        }
                        if (lifecycleObserver === this) {
                            lifecycleObserver = null
                            dialogActivityRef = null
                            try {
                                mutexDialog?.takeIf { it.isShowing }?.dismiss()
                            } catch (e: Exception) {
                                LogUtils.printLog(
                                    5,
                                    "GameSoundMutexHelper",
                                    "mutex dialog lifecycle ON_DESTROY dismiss",
                                    e
                                )
                            }
                            mutexDialog = null
                        }
                    }
                }
            }
            // The observer is stored before it is added, so the identity check in onStateChanged
            // can match it.
            lifecycleObserver = observer
            dialogActivityRef = WeakReference(owner)
            owner.lifecycle.addObserver(observer)
        }
        // The dialog is shown only after the buttons, dismiss listener and lifecycle link are all
        // set up.
        mutexDialog?.show()
    }

    /**
     * The caller's hook for the user's decision. It is passed to both dialog button listeners.
     */
    interface MutexDialogListener {
        fun onConfirm()
        fun onCancel()
    }
}
