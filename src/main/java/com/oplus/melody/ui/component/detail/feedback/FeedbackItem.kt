package com.oplus.melody.ui.component.detail.feedback

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import app.ai.helpers.MelodyPreferences2
import app.async.MelodyThreads
import app.devicecard3.ActionRunnable
import app.feedback2.FeedbackRepository
import app.feedback2.LogMessageSupplier
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import kotlin.jvm.internal.Ref

/**
 * About row of the detail page that opens the feedback page (added when the device's config offers
 * feedback). The row's summary tells of new feedback replies.
 */
class FeedbackItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {

    /** Unread feedback replies as last reported; 0 when none. */
    var mReplyCount = 0

    init {
        key = "FeedbackItem"
        setTitle(R.string.melody_ui_feedback_title)
        setOnPreferenceClickListener {
            // The page opens once the tap has been handled.
            MelodyThreads.MainThread.mainHandler.post(ActionRunnable(10, viewModel))
            true
        }
    }

    companion object {
        private const val TAG = "FeedbackItem"

        /**
         * Opens the feedback page over the detail page, with the network and image access
         * consents the user gave before.
         */
        @JvmStatic
        fun openFeedback(viewModel: DetailMainViewModel) {
            val preferences = MelodyPreferences2.getPreferences("melody-model-settings")
            val networkAccess = Ref.BooleanRef()
            networkAccess.element = preferences.getBoolean("is_feedback_network_access_agree", false)
            val imageAccess = Ref.BooleanRef()
            imageAccess.element = preferences.getBoolean("is_feedback_image_access_agree", false)
            LogUtil2.log(TAG, LogMessageSupplier(networkAccess, imageAccess, 0))
            val activity = viewModel.fragmentManagerRef?.get()?.fragments?.firstOrNull()?.activity
            val helper = FeedbackRepository.helper
            if (activity == null || helper == null) {
                LogUtil2.warn(TAG, "openFeedback: no page or feedback not initialized")
                return
            }
            helper.openFeedback(activity, networkAccess.element, imageAccess.element)
        }

        /** A new reply state: a positive count shows in the summary, 0 or null clears it. */
        @JvmStatic
        fun onFeedbackStateChanged(item: FeedbackItem, state: Int?): Any {
            updateReplyCount(item, state ?: 0)
            return Unit
        }

        @JvmStatic
        fun onFeedbackValueChanged(item: FeedbackItem, value: Int): Any {
            updateReplyCount(item, value)
            return Unit
        }

        private fun updateReplyCount(item: FeedbackItem, count: Int) {
            item.mReplyCount = count
            item.summary = if (count > 0) {
                item.context.resources.getQuantityString(R.plurals.melody_ui_feedback_new_reply, count, count)
            } else {
                null
            }
        }
    }
}
