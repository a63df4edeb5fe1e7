/*
 * Registers a manual diagnosis check item under the key "cat_wear", with EarWearControlCustomView
 * as its view and a title taken from resources. Starting detection binds the item to
 * CheckItemController, then one second later on the main thread checks whether both earphones of
 * the current device are in the box. If the status shows they are not, it shows a notice dialog.
 * Completed results go to the earDetection object shared through CheckCategoryManager. The
 * foreground, background and stop callbacks only log, and the companion exposes the log texts
 * through describe* functions.
 */
package com.oplus.melody.diagnosis.manual.wearcheck

import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import app.data.model.DiagnosisReport
import java.util.concurrent.TimeUnit

class EarWearControlItem : CheckItemImpl() {
    override fun getCustomViewName(): String {
        LogUtil2.debugLazy(TAG) { buildCustomViewNameLog() }
        return EarWearControlCustomView::class.java.name
    }

    override fun getKey(): String {
        LogUtil2.debugLazy(TAG) { buildGetKeyLog() }
        return KEY
    }

    override fun getTitle(): String {
        LogUtil2.debugLazy(TAG) { buildTitleLog(this) }
        // The string is read from the item's context on every call and nothing is cached.
        return getContext().resources.getString(R.string.melody_diagnosis_wear_control_title)
    }

    override fun onChangeToBackground() {
        LogUtil2.debugLazy(TAG) { buildChangeToBackgroundLog() }
    }

    override fun onChangeToForeground() {
        LogUtil2.debugLazy(TAG) { buildChangeToForegroundLog() }
    }

    /**
     * result only appears in the log; the report and its itemNo are forwarded, and when
     * earDetection is null the report is dropped without error.
     */
    override fun onDetectComplete(result: Int, diagnosisData: DiagnosisReport) {
        LogUtil2.debugLazy(TAG) { buildDetectCompleteLog(result, diagnosisData) }
        val earDetection = CheckCategoryManager.getInstance().earDetection
        earDetection?.dealManualResult(diagnosisData.itemNo, diagnosisData)
    }

    override fun startDetect() {
        LogUtil2.debugLazy(TAG) { buildStartDetectLog() }
        // The check is posted to the main handler, so the activity lookup and the dialog run on
        // the UI thread one second after binding.
        CheckItemController.bind(this)
        //延迟1秒检查耳机是否都在盒中
        MelodyThreads.MainThread.mainHandler.postDelayed({ checkEarInBox() }, TimeUnit.SECONDS.toMillis(1L))
    }

    override fun stopDetect() {
        LogUtil2.debugLazy(TAG) { buildStopDetectLog() }
    }

    companion object {
        /** The log line of onDetectComplete. */
        @JvmStatic
        fun describeDetectComplete(result: Int, diagnosisData: DiagnosisReport): String =
            buildDetectCompleteLog(result, diagnosisData)

        /**
         * The value getKey returns, also embedded in every log line of this item.
         */
        private const val KEY = "cat_wear"
        private const val TAG = "EarWearControlItem"

        @JvmStatic
        fun describeGetKey(): String = buildGetKeyLog()

        @JvmStatic
        fun describeStopDetect(): String = buildStopDetectLog()

        @JvmStatic
        fun describeStartDetect(): String = buildStartDetectLog()

        @JvmStatic
        fun describeCustomViewName(): String = buildCustomViewNameLog()

        @JvmStatic
        fun describeChangeToForeground(): String = buildChangeToForegroundLog()

        @JvmStatic
        fun describeChangeToBackground(): String = buildChangeToBackgroundLog()

        private fun buildDetectCompleteLog(result: Int, diagnosisData: DiagnosisReport): String {
            // earDetection is read when the message is built, so the log shows whatever the
            // singleton holds at that moment.
            return "onDetectComplete, KEY = $KEY, result = $result, diagnosisData = $diagnosisData" +
                    ", earDetection = ${CheckCategoryManager.getInstance().earDetection}"
        }

        private fun buildStopDetectLog(): String {
            return "stopDetect, KEY = $KEY"
        }

        private fun buildStartDetectLog(): String {
            return "startDetect, KEY = $KEY"
        }

        private fun buildCustomViewNameLog(): String {
            return "getCustomViewName, KEY = $KEY" +
                    ", getName = ${EarWearControlCustomView::class.java.name}"
        }

        private fun buildChangeToForegroundLog(): String {
            return "onChangeToForeground, KEY = $KEY"
        }

        @JvmStatic
        fun buildTitleLog(item: EarWearControlItem): String {
            return "getTitle, title = ${
                item.getContext().resources.getString(R.string.melody_diagnosis_wear_control_title)
            }"
        }

        private fun buildChangeToBackgroundLog(): String {
            return "onChangeToBackground, KEY = $KEY"
        }

        private fun buildGetKeyLog(): String {
            return "getKey, KEY = $KEY"
        }
    }

    /**
     * Runs only when the current manual-check activity is an AppCompatActivity and the address is
     * neither null nor empty; otherwise it only logs.
     */
    private fun checkEarInBox() {
        val currentActivity = ManualCheckActivity.getCurrentActivity()
        val address = CheckCategoryManager.getInstance().address
        LogUtil2.info(
            TAG,
            "checkEarInBox, KEY = $KEY, addr = $address, activity = $currentActivity"
        )
        if (currentActivity is AppCompatActivity && !TextUtils.isEmpty(address)) {
            val viewModel: DiagnosisViewModel =
                ViewModelProvider(currentActivity).get(
                    DiagnosisViewModel::class.java
                )
            // The lookup is by address; a null result means no earphone is known for it and no
            // dialog is shown.
            val earphoneDTO = DiagnosisViewModel.getEarphoneByAddress(address)
            if (earphoneDTO != null) {
                val earStatus = earphoneDTO.earStatus
                // A null status counts as unknown and shows nothing; the dialog appears only for a
                // known status that is not both-in-box, for example one bud out of the case.
                if (earStatus != null && !earStatus.bothInBox()) {
                    LogUtil2.warn(
                        TAG,
                        "checkEarInBox not bothInBox, showEarInBoxNoticeDialog. earStatus = ${LogUtil2.toLogString(earStatus)}"
                    )
                    DiagnosisDialogUtil.showEarInBoxNoticeDialog(currentActivity, null)
                }
            }
        }
    }
}
