/*
 * Box cover check item. startDetect binds the item to CheckItemController, so later controller
 * calls reach its proxy. One second later it runs prepareEnableBoxCover, which sends the box cover
 * enable command through the current activity's DiagnosisViewModel. If the earphones are known not
 * to be both in the box, it also shows a notice dialog. When the check completes, onDetectComplete
 * hands the report to CheckCategoryManager's earDetection.
 */
package com.oplus.melody.diagnosis.manual.covercheck

import com.oplus.melody.R
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.data.model.EnableCommand
import java.util.concurrent.TimeUnit

/**
 * 仓盖检测项
 *
 */

open class BoxCoverItem : CheckItemImpl() {
    companion object {
        /** The log line of onDetectComplete. */
        @JvmStatic
        fun describeEventComplete(result: Int, diagnosisData: DiagnosisReport?): String =
            "onDetectComplete, KEY = $KEY, result = $result, diagnosisData = $diagnosisData, earDetection = ${CheckCategoryManager.getInstance().earDetection}"

        /** Logs a failed box cover enable reply. */
        @JvmStatic
        fun logPrepareEnableBoxCoverError(info: app.diagnosis.DiagnosisRequest?, throwable: Throwable?) {
            LogUtil2.logE(TAG, { "prepareEnableBoxCover.BOX_COVER enable, info: $info" }, throwable)
        }

        /** The log line of the box cover enable reply. */
        @JvmStatic
        fun describePrepareEnableBoxCover(info: app.diagnosis.DiagnosisRequest?): String =
            "prepareEnableBoxCover.BOX_COVER enable, info: $info"

        /** The log line of getTitle. */
        @JvmStatic
        fun describeTitle(item: BoxCoverItem): String =
            "getTitle, title = " + item.getContext().resources.getString(R.string.melody_diagnosis_box_cover_title)

        /** The delayed step of startDetect: enables the cover check on the earphone. */
        @JvmStatic
        fun runPrepareEnableBoxCover(item: BoxCoverItem) {
            item.prepareEnableBoxCover()
        }

        /** The log line of getCustomViewName. */
        @JvmStatic
        fun describeCustomViewName(): String =
            "getCustomViewName, KEY = $KEY, getName = ${BoxCoverCustomView::class.java.name}"

        /** The log line of getKey. */
        @JvmStatic
        fun describeKey(): String = "getKey, KEY = $KEY"

        /** The log line of stopDetect. */
        @JvmStatic
        fun describeStopDetect(): String = "stopDetect, KEY = $KEY"

        private const val TAG = "BoxCoverItem"
        /**
         * Returned by getKey; ICheckItem requires every item's key to be unique.
         */
        private const val KEY = "cat_cover"
    }

    override fun getKey(): String {
        LogUtil2.logD(TAG) { "getKey, KEY = $KEY" }
        return KEY
    }

    /**
     * Reads the string through getContext, so the item must already be attached.
     */
    override fun getTitle(): String {
        val title = getContext().resources.getString(R.string.melody_diagnosis_box_cover_title)
        LogUtil2.logD(TAG) { "getTitle, title = $title" }
        return title
    }

    /**
     * Unlike the empty default, this returns BoxCoverCustomView's fully qualified class name.
     */
    override fun getCustomViewName(): String {
        val name = BoxCoverCustomView::class.java.name
        LogUtil2.logD(TAG) { "getCustomViewName, KEY = $KEY, getName = $name" }
        return name
    }

    override fun onChangeToBackground() {
        LogUtil2.logD(TAG) { "onChangeToBackground, KEY = $KEY" }
    }

    override fun onChangeToForeground() {
        LogUtil2.logD(TAG) { "onChangeToForeground, KEY = $KEY" }
    }

    /**
     * Passes the report and its itemNo to earDetection.dealManualResult; when earDetection is
     * null, the result is only logged.
     */
    override fun onDetectComplete(result: Int, diagnosisData: DiagnosisReport) {
        LogUtil2.logD(TAG) { "onDetectComplete, KEY = $KEY, result = $result, diagnosisData = $diagnosisData, earDetection = ${CheckCategoryManager.getInstance().earDetection}" }
        if (CheckCategoryManager.getInstance().earDetection != null) {
            CheckCategoryManager.getInstance().earDetection?.dealManualResult(diagnosisData.itemNo, diagnosisData)
        }
    }

    override fun startDetect() {
        // Binding comes first so that finishCheck and getDiagnosisData, called while this check
        // runs, act on this item's proxy.
        CheckItemController.bind(this)
        LogUtil2.logD(TAG) { "startDetect, KEY = $KEY" }
        // The step runs on the main thread 1000 ms later (TimeUnit.SECONDS.toMillis(1)), and the
        // posted lambda holds this item until then.
        MelodyThreads.MainThread.mainHandler.postDelayed({ prepareEnableBoxCover() }, TimeUnit.SECONDS.toMillis(1L))
    }

    /**
     * Only logs; it removes no callback posted by startDetect.
     */
    override fun stopDetect() {
        LogUtil2.logD(TAG) { "stopDetect, KEY = $KEY" }
    }

    /**
     * 开启仓盖检测，耳机未都在仓内时弹出入仓提示
     */
    private fun prepareEnableBoxCover() {
        val activity = ManualCheckActivity.getCurrentActivity()
        val addr = CheckCategoryManager.getInstance().address
        LogUtil2.logI(TAG, "prepareEnableBoxCover, KEY = $KEY, addr = $addr, activity = $activity")
        // Nothing is sent and no dialog is shown unless the current activity is an
        // AppCompatActivity and the address is non-empty.
        if (activity is AppCompatActivity && !TextUtils.isEmpty(addr)) {
            val viewModel = ViewModelProvider(activity)[DiagnosisViewModel::class.java]

            val command = JsonUtils.toJsonString(EnableCommand(DiagnosisIds.DiagnosisCommand.BOX_COVER.cmd, true))
            // The reply is only logged and is not awaited, so the ear status check below runs
            // before any reply arrives.
            viewModel.sendDiagnosisCommand(addr, command).whenComplete { info, throwable ->
                LogUtil2.logE(TAG, { "prepareEnableBoxCover.BOX_COVER enable, info: $info" }, throwable)
            }
            val earphoneDTO = DiagnosisViewModel.getEarphoneByAddress(addr)
            val earStatus = earphoneDTO?.earStatus
            // The dialog appears only when a status is known; with no earphone or no status for
            // the address, none is shown.
            if (earStatus != null && !earStatus.bothInBox()) {
                LogUtil2.logW(TAG, "prepareEnableBoxCover not bothInBox, showEarInBoxNoticeDialog. earStatus = ${LogUtil2.logOf(earStatus)}")
                DiagnosisDialogUtil.showEarInBoxNoticeDialog(activity, null)
            }
        }
    }
}
