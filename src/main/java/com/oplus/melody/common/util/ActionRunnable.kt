/*
 * Runs one of several UI or transfer operations, chosen by an integer action code, against a
 * target object whose type that code dictates. run() casts target to the class the code expects
 * and calls into it, so a mismatched pair throws ClassCastException. Codes with no branch do
 * nothing. Being a Runnable, an instance can be handed to anything that executes Runnables, and
 * the work happens whenever that runs it.
 */
package com.oplus.melody.common.util


import com.oplus.melody.ui.component.detail.equalizer.EqualizerItem
import app.video.SummaryFragment
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity

import com.coui.appcompat.edittext.COUIEditText
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.oplus.melody.R
import com.oplus.melody.diagnosis.manual.ManualCheckFragment
import com.oplus.melody.diagnosis.manual.audiocheck.DiagnosisAudioFragment
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.buttoncheck.BoxButtonItem
import com.oplus.melody.diagnosis.manual.buttoncheck.DiagnosisBoxButtonFragment
import com.oplus.melody.diagnosis.manual.covercheck.BoxCoverItem
import app.logcollect.TransferState
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.ui.component.detail.dress.custom.CustomAdjustPreferenceFragment

import app.dress.PersonalDressAdapter
import app.dress.PersonalDressFragment
import app.collectlogs.CollectLogsFragment
import collectlogs.CollectLogsManager
import collectlogs.CollectLogsRepository
import ui.fragment.ZenModeFragment

/**
 * action and target are fixed at construction and must match: for example, action 4 needs a
 * BoxButtonItem, and action 21 needs a COUIEditText.
 */
class ActionRunnable(val action: Int, val target: Any) : Runnable {
    override fun run() {
        // There is no else branch, so codes such as 7 to 11, 19, 20, 22, 24, 25 or anything above
        // 27 fall through silently.
        when (action) {
            0 -> {
                val activity = target as FragmentActivity
                // Only an exception from adding the window flag is logged and swallowed. A failing
                // cast happens before the try and still propagates.
                try {
                    activity.window.addFlags(128)
                } catch (e: Exception) {
                    LogUtils.e("PhoneUtils", "keepScreenOn", e)
                }
            }

            1 -> ManualCheckFragment.refreshViews(target as ManualCheckFragment)
            2 -> DiagnosisAudioFragment.retryRequestAudioFocus(target as DiagnosisAudioFragment)
            3 -> DiagnosisBatteryFragment.runFinishDetect(target as DiagnosisBatteryFragment)
            4 -> (target as BoxButtonItem).startDetect()
            5 -> DiagnosisBoxButtonFragment.finishCountDown(target as DiagnosisBoxButtonFragment)
            6 -> BoxCoverItem.runPrepareEnableBoxCover(target as BoxCoverItem)
            12 -> {
                val personalDressViewHolder = target as PersonalDressAdapter.PersonalDressViewHolder
                // The width is the item width minus the title's start margin minus the tag
                // container's width. For example, 300 − 16 − 80 = 204. It depends on both views
                // already having measured widths.
                personalDressViewHolder.titleText.setMaxWidth(
                    personalDressViewHolder.itemView.getWidth() - (personalDressViewHolder.titleText.getLayoutParams() as ConstraintLayout.LayoutParams).getMarginStart() - personalDressViewHolder.tagContainer.getWidth()
                )
            }

            13 -> {
                val personalDressFragment = target as PersonalDressFragment
                // Skips all work once the fragment is no longer attached to an activity.
                if (personalDressFragment.getActivity() != null) {
                    // Counts the ellipsized characters on the summary's last line. A value above 0
                    // means the text is truncated.
                    val ellipsisCount: Int =
                        personalDressFragment.mSummaryTv.getLayout().getEllipsisCount(
                            personalDressFragment.mSummaryTv.getLineCount() - 1
                        )
                    // The expand container gets visibility 0 when the text is truncated or runs
                    // past two lines. Otherwise it gets 8.
                    personalDressFragment.mExpandContainer.setVisibility(if (ellipsisCount > 0) 0 else if (personalDressFragment.mSummaryTv.getLineCount() > 2) 0 else 8)
                    // The indicator reads as expanded only when nothing is ellipsized. The label
                    // then shows the hide string, and while truncated it shows the expand string.
                    personalDressFragment.mExpandIndicator.setExpanded(ellipsisCount <= 0)
                    personalDressFragment.mExpandTv.setText(
                        if (ellipsisCount > 0) personalDressFragment.getString(
                            R.string.melody_common_dress_expand
                        ) else personalDressFragment.getString(R.string.melody_common_dress_hide)
                    )
                }
            }

            14 -> {
                val imageView = (target as SummaryFragment).imageView
                // imageView can be null, in which case nothing is changed.
                if (imageView != null) {
                    imageView.setVisibility(8)
                }
            }
            15 -> {
                val collectLogsFragment = target as CollectLogsFragment
                // Resets the toolbar (menu, title style, title) and the up button before
                // setLayoutParams runs.
                collectLogsFragment.toolbar.getMenu().clear()
                collectLogsFragment.toolbar.setIsTitleCenterStyle(false)
                collectLogsFragment.toolbar.setTitle(R.string.melody_ui_remove_settings)
                collectLogsFragment.actionBar.setDisplayHomeAsUpEnabled(true)
                collectLogsFragment.setLayoutParams()
            }

            16 -> {
                val instance = CollectLogsManager.instance
                // deviceMac may be null and is passed to startTransfer unchanged.
                val deviceMac: String? = instance.deviceMac
                val collectLogsRepository = target as CollectLogsRepository
                collectLogsRepository.startTransfer(2, 4, 255, deviceMac)
                // Observers get a copy, not the repository's own collectLogsDTO instance.
                collectLogsRepository.collectLogsLiveData.setValueIfChanged(BtEventData.copyOf(collectLogsRepository.collectLogsDTO, TransferState::class.java))
            }

            17 -> {
                val customAdjustPreferenceFragment = target as CustomAdjustPreferenceFragment
                val customAdjustViewModel = customAdjustPreferenceFragment.mViewModel
                val textView = customAdjustPreferenceFragment.mEditText
                // str is null when either the edit field or its text is null, and that null is
                // still forwarded to inputText.
                val str =
                    if (textView == null || textView.getText() == null) null else textView.getText()
                        .toString()
                customAdjustViewModel.inputText.setValueIfChanged(str)
            }

            18 -> {
                val zenModeFragment = target as ZenModeFragment
                // The permission request is launched only while the fragment is added. Otherwise
                // the call is dropped.
                if (zenModeFragment.isAdded) {
                    zenModeFragment.activityResultLauncher.launch("android.permission.READ_PHONE_STATE")
                }
            }

            21 -> {
                val editText = target as COUIEditText
                val text: CharSequence? = editText.getText()
                // Moves the cursor to the end only for non-empty text. Null or empty text is left
                // untouched.
                if (text != null && text.length > 0) {
                    editText.setSelection(text.length)
                }
            }

            23 -> EqualizerItem.refreshState(target as EqualizerItem)
            26 -> FeedbackActivity.d(target as FeedbackActivity)
            27 -> FeedbackActivity.feedbackf.a(target as FeedbackActivity.feedbackf)
        }
    }
}
