/*
 * Serves as the dismissing-button listener for many unrelated dialogs: each instance pairs a kind
 * with a target, and onClick casts target to the type that kind expects before acting on it, so a
 * target of another type makes the cast throw ClassCastException.
 */
package app.dispatch4

import android.app.Activity
import android.content.DialogInterface
import app.callbacks3.MelodyListPreferenceDialogFragment
import app.detail2.AISummaryFragment
import app.gamemode.GameSoundMutexHelper
import app.hearing3.DetectingRetryClickListener
import app.hearing3.HearingEnhancementDetectingFragment
import app.multiselect.BaseMultiSelectDialog
import app.obveto.ObveToDialogFragment
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.onespace.OneSpaceContentFragment
import com.oplus.melody.onespace.OneSpacePanelFragment
import lorvetro.LorveTroDetailFragment
import java.util.concurrent.CompletableFuture

/**
 * Click listener of the dialogs' dismissing buttons. kind picks how target is cast and what the
 * click does.
 */
class NegativeDialogClickListener(@JvmField val kind: Int, @JvmField val target: Any?) : DialogInterface.OnClickListener {

    /**
     * which is the index of the clicked button or list row, passed through unchanged to the kinds
     * that forward the click.
     */
    override fun onClick(dialog: DialogInterface?, which: Int) {
        when (kind) {
            // A row of the single-choice list: the row is taken as the choice and the dialog
            // closes as if confirmed.
            1 -> with(target as MelodyListPreferenceDialogFragment) {
                selectedIndex = which
                onClick(dialog, DialogInterface.BUTTON_POSITIVE)
                dialog?.dismiss()
            }
            2 -> with(target as BaseMultiSelectDialog) {
                applyChanges()
                dismiss()
            }
            4 -> with(target as AISummaryFragment) {
                LogUtil2.info("AISummaryFragment", "notice dialog refused, address: $mAddress")
                // Refusing the notice also unchecks the summary switch, so the setting does not
                // stay on after the user declines.
                mAISummarySwitchPreference.isChecked = false
                dialog?.dismiss()
            }
            6 -> {
                // Whoever waits on the future receives false; if it was already completed,
                // complete has no effect and the earlier value stays.
                @Suppress("UNCHECKED_CAST")
                (target as CompletableFuture<Boolean?>).complete(false)
            }
            10 -> {
                LogUtil2.info("LowStorageHelper", "low storage dialog cancelled")
                dialog?.dismiss()
            }
            // The click is handed to a new DetectingRetryClickListener of kind 0 for the same
            // fragment, with the same dialog and which.
            12 -> DetectingRetryClickListener(target as HearingEnhancementDetectingFragment, 0).onClick(dialog, which)
            16 -> with(target as OneSpaceContentFragment) {
                LogUtil2.info("ContentFragment", "remove " + LogUtil2.maskAddress(deviceAddress))
                dialog?.dismiss()
                activity?.finish()
            }
            17 -> with(target as OneSpacePanelFragment) {
                LogUtil2.info("OneSpacePanelFragment", "remove " + LogUtil2.maskAddress(deviceMacInfo))
                // The fragment's own pending dialog is dismissed and its reference cleared, so it
                // is not dismissed again or held after the activity finishes.
                pendingDialog?.dismiss()
                pendingDialog = null
                activity?.finish()
            }
            18 -> (target as ObveToDialogFragment).dismiss()
            19 -> {
                // The dialog closes before the listener's onCancel runs.
                dialog?.dismiss()
                (target as GameSoundMutexHelper.MutexDialogListener).onCancel()
            }
            20 -> (target as LorveTroDetailFragment).dialog.dismiss()
            // 13, 14 and any other kind only close the dialog.
            else -> dialog?.dismiss()
        }
    }
}
