/*
 * Runs the manual box button check as a chain of delayed steps posted to the main handler. After a
 * delay, startDetect binds the current activity, the address and the DiagnosisViewModel. If both
 * earbuds are not in the box, it asks the user to put them there. It then waits again, may show a
 * lid notice, and sends the BOX_BUTTON enable command. The reply reaches handleStartCheckResponse,
 * which either reports button_failed to the proxy or opens DiagnosisBoxButtonFragment.
 * onUpdateCheck lets the check screen restart the chain or skip straight to the command.
 */
package com.oplus.melody.diagnosis.manual.buttoncheck

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.data.model.EnableCommand
import app.data.model.RspCommand
import app.diagnosis.DiagnosisRequest
import app.async.MelodyThreads
import java.util.HashMap

open class BoxButtonItem : CheckItemImpl() {
    /**
     * This is the activity that hosts the notice dialogs; bindAndStartDetect takes it from
     * ManualCheckActivity on each run.
     */
    private var mActivity: Activity? = null
    /**
     * An empty or null address halts both bindAndStartDetect and runDoStartDetect, so nothing is
     * sent.
     */
    private var mAddress: String? = null
    /**
     * This is scoped to the hosting activity and assigned only in bindAndStartDetect, so
     * runDoStartDetect needs that step to have run first.
     */
    private var mViewModel: DiagnosisViewModel? = null
    /**
     * stopDetect sets this flag and startDetect clears it. Only handleStartCheckResponse reads it,
     * so steps that are already posted still run after a stop.
     */
    private var mIsStopDetect: Boolean = false

    override fun getKey(): String {
        LogUtils.debug(TAG, { describeKey() })
        return KEY
    }

    override fun getTitle(): String {
        LogUtils.debug(TAG, { describeTitle() })
        return getContext().resources.getString(R.string.melody_ui_box_check_item_title)
    }

    override fun getCustomViewName(): String {
        LogUtils.debug(TAG, { describeCustomViewName() })
        return BoxButtonCustomView::class.java.name
    }

    /**
     * Nothing is sent right away. bindAndStartDetect runs 1000 later, and with no dialog the
     * command follows 2000 after that, so it goes out 3000 after this call.
     */
    override fun startDetect() {
        CheckItemController.bind(this)
        mIsStopDetect = false
        MelodyThreads.MainThread.mainHandler.postDelayed(
            { bindAndStartDetect() }, DELAY_DURATION_CHECK_EAR_IN_BOX
        )
    }

    override fun stopDetect() {
        mIsStopDetect = true
        LogUtils.info(
            TAG,
            "stopDetect, KEY = cat_button, addr = $mAddress, mViewModel = $mViewModel"
        )
    }

    override fun onUpdateCheck(manuCheckData: ManuCheckData) {
        LogUtils.debug(TAG, { describeUpdateCheck(manuCheckData) })
        val dataMap: MutableMap<String, Any>? = manuCheckData.mDataMap
        if (dataMap != null) {
            // button_start repeats the whole chain from the in-box check, while button_skip goes
            // straight to the command. Both wait 1000 first, and any other action value is
            // ignored.
            if (dataMap[BUTTON_ACTION] === BUTTON_START) {
                MelodyThreads.MainThread.mainHandler.postDelayed(
                    { bindAndStartDetect() },
                    DELAY_DURATION_CHECK_EAR_IN_BOX
                )
            } else if (manuCheckData.mDataMap[BUTTON_ACTION] === BUTTON_SKIP) {
                MelodyThreads.MainThread.mainHandler.postDelayed(
                    { runDoStartDetect() },
                    DELAY_DURATION_CHECK_EAR_IN_BOX
                )
            }
        }
    }

    /**
     * The report goes to the ear detection of CheckCategoryManager, keyed by its itemNo; result is
     * only logged.
     */
    override fun onDetectComplete(result: Int, diagnosisData: DiagnosisReport) {
        LogUtils.debug(
            TAG,
            { describeDetectComplete(result, diagnosisData) }
        )
        if (CheckCategoryManager.getInstance().getEarDetection() != null) {
            CheckCategoryManager.getInstance().getEarDetection()
                .dealManualResult(diagnosisData!!.itemNo, diagnosisData)
        }
    }

    override fun onChangeToBackground() {
        LogUtils.debug(TAG, { "onChangeToBackground, KEY = cat_button" })
    }

    override fun onChangeToForeground() {
        LogUtils.debug(TAG, { "onChangeToForeground, KEY = cat_button" })
    }

    private fun describeTitle(): String {
        return "getTitle, title = " + getContext().resources.getString(R.string.melody_ui_box_check_item_title)
    }

    private fun describeUpdateCheck(manuCheckData: ManuCheckData): String {
        return "onUpdateCheck, KEY = cat_button, manuCheckData = $manuCheckData, this: $this"
    }

    /**
     * 入盒按键检测，先检查入盒状态
     */
    private fun checkEarInBox(dialogListener: DiagnosisDialogUtil.DialogListener) {
        LogUtils.info(TAG, "checkEarInBox, KEY = cat_button")
        // The dialog appears only when the earphone is known, its ear status is known and the buds
        // are not both in the box. In every other case the listener is called at once, so a
        // missing status lets the check go on.
        val earphoneByAddress = DiagnosisViewModel.getEarphoneByAddress(mAddress)
        if (earphoneByAddress != null) {
            val earStatusDTO = earphoneByAddress.earStatus
            if (earStatusDTO != null && !earStatusDTO.bothInBox()) {
                LogUtils.warn(
                    TAG,
                    "checkEarInBox not bothInBox, showEarInBoxNoticeDialog. earStatus = $earStatusDTO"
                )
                // The listener is handed to the dialog instead of being called, so the chain goes
                // on only if the dialog calls it.
                DiagnosisDialogUtil.showEarInBoxNoticeDialog(mActivity, dialogListener)
                return
            }
        }
        dialogListener.callback()
    }

    //region runnable
    /**
     * 检测之前，弹出盒盖的弹窗
     */
    private fun showBoxNoticeDialog() {
        // The dialog's callback sends the command, which is the same step the button_skip path
        // reaches directly.
        DiagnosisDialogUtil.showBoxCheckNoticeDialog(
            R.string.melody_ui_box_check_item_title,
            mActivity,
            object : DiagnosisDialogUtil.DialogListener {
                override fun callback() {
                    runDoStartDetect()
                }
            }
        )
    }


    /**
     * runDoStartDetect 真正的发起检测指令，发送任务id-拉起检测，发送后会有启动检测的回复
     */
    private fun runDoStartDetect() {
        LogUtils.info(TAG, "startDetect, KEY = cat_button, addr = $mAddress")
        // Sends an EnableCommand for BOX_BUTTON with true, serialized to JSON. However the send
        // ends, handleStartDetectFailure receives the request and the throwable.
        if (!TextUtils.isEmpty(mAddress)) {
            mViewModel!!
                .sendDiagnosisCommand(
                    mAddress,
                    JsonUtils.toJsonString(
                        EnableCommand(
                            DiagnosisIds.DiagnosisCommand.BOX_BUTTON.cmd,
                            true
                        )
                    )
                )
                .whenComplete { diagnosisRequest, th ->
                    handleStartDetectFailure(diagnosisRequest, th)
                }
        }
    }

    /**
     * runStartDetect 判断是否需要弹盒盖的弹窗
     */
    private fun runStartDetect() {
        // 检测之前，弹出盒盖的弹窗
        if (DiagnosisDialogUtil.needShowBoxNoticeDialog()) {
            // The lid notice is posted 500 later; without the notice, the command goes out within
            // this same call.
            MelodyThreads.MainThread.mainHandler.postDelayed(
                { showBoxNoticeDialog() }, DELAY_DURATION_AFTER
            )
        } else {
            runDoStartDetect()
        }
    }


    /**
     * Waits 2000 after the in-box check passes before deciding whether to show the lid notice.
     */
    private fun runStartDetectDelayed() {
        MelodyThreads.MainThread.mainHandler.postDelayed(
            { runStartDetect() }, DELAY_DURATION_BEFORE
        )
    }
    //endregion runnable


    /**
     * startCheckView：启动检测View
     * 启动 页面DiagnosisBoxButtonFragment
     */
    private fun startCheckView() {
        // Uses the same launch pattern as the ear check views, routed to
        // DiagnosisBoxButtonFragment. It is reached only after a positive reply.
        val intent = Intent()
        intent.setClass(getContext(), BaseManualActivity::class.java)
        intent.putExtra(
            "device_mac_info",
            CheckCategoryManager.getInstance().address
        )
        intent.putExtra(
            "route_class",
            DiagnosisBoxButtonFragment::class.java.name
        )
        intent.addFlags(268435456)
        IntentUtil.startActivity(getContext(), intent)
        LogUtils.debug(
            TAG,
            { describeCheckViewIntent(intent) }
        )
    }

    /**
     * 获取 ViewModel 并检查入盒状态
     * */
    private fun bindAndStartDetect() {
        // Re-reads the activity and the address on every run, so a restart from button_start uses
        // whichever activity is current at that time.
        mActivity = ManualCheckActivity.getCurrentActivity()
        mAddress = CheckCategoryManager.getInstance().address
        LogUtils.info(
            TAG,
            "startDetect, KEY = cat_button, addr = $mAddress, mActivity = $mActivity"
        )
        val topActivity = mActivity
        // Only an AppCompatActivity is used as the ViewModel owner. Any other activity, or an
        // empty address, ends the chain here after the log line above.
        if (topActivity is AppCompatActivity) {
            if (!TextUtils.isEmpty(mAddress)) {
                mViewModel = ViewModelProvider(topActivity).get(
                    DiagnosisViewModel::class.java
                )
                checkEarInBox(object : DiagnosisDialogUtil.DialogListener {
                    override fun callback() {
                        runStartDetectDelayed()
                    }
                })
            }
        }
    }

    /**
     * Ignores the reply when detection was stopped or when the current check item is no longer
     * cat_button. A null request, a null parse result or rsp false all count as failure: a
     * ManuCheckData with button_action set to button_failed goes to the proxy under this item's
     * category and key. Only rsp true opens the check screen.
     */
    internal fun handleStartCheckResponse(diagnosisRequest: DiagnosisRequest?) {
        val curItem: CheckItem? = CheckCategoryManager.getInstance().currentCheckItem
        if (!mIsStopDetect && curItem != null && KEY == curItem.key) {
            val rspCommand = diagnosisRequest?.let {
                JsonUtils.parseDataObject(
                    RspCommand::class.java,
                    it.jsonData
                )
            }
            if (rspCommand == null || !rspCommand.rsp) {
                val manuCheckData = ManuCheckData()
                manuCheckData.mDataMap = HashMap()
                val constMap = manuCheckData.mDataMap
                constMap[BUTTON_ACTION] = BUTTON_FAILED
                mProxy.updateCheckManuData(mProxy.getCategoryKey(), getKey(), manuCheckData)
                return
            }
            startCheckView()
        } else {
            LogUtils.warn(
                TAG,
                ("sendDiagnosticCommand.startCheckView mIsStopDetect: " + mIsStopDetect
                        + ", info: "
                        + diagnosisRequest
                        + ", curItem: "
                        + curItem)
            )
        }
    }

    /**
     * Runs on every completion of the send, success included, so the error-level log carries the
     * request and a throwable that may be null.
     */
    private fun handleStartDetectFailure(
        diagnosisRequest: DiagnosisRequest?,
        th: Throwable?
    ) {
        LogUtils.error(
            TAG,
            { describeStartInfo(diagnosisRequest) },
            th
        )
        // The reply is handled 500 later, whether or not the send failed.
        MelodyThreads.MainThread.mainHandler.postDelayed(
            { handleStartCheckResponse(diagnosisRequest) },
            DELAY_DURATION_AFTER
        )
    }

    companion object {
        /** Starts the detection after the in-box delay (BoxButtonItemTask kind 0). */
        @JvmStatic
        fun runScheduledTask(item: BoxButtonItem) = item.runStartDetectDelayed()

        /** The lid notice was confirmed: the detection command goes out. */
        @JvmStatic
        fun onDialogConfirm(item: BoxButtonItem) = item.runDoStartDetect()

        /**
         * A static entry to the lid notice decision that skips the 2000 wait.
         */
        @JvmStatic
        fun runStartDetect(item: BoxButtonItem) = item.runStartDetect()

        /**
         * A static entry to the full chain, with no initial delay.
         */
        @JvmStatic
        fun bindAndStartDetect(item: BoxButtonItem) = item.bindAndStartDetect()

        /** The log line of onUpdateCheck. */
        @JvmStatic
        fun describeUpdateCheck(item: BoxButtonItem, manuCheckData: ManuCheckData): String =
            item.describeUpdateCheck(manuCheckData)

        /** The log line of the item's title. */
        @JvmStatic
        fun describeTitle(item: BoxButtonItem): String = item.describeTitle()

        /** How the start detect command of [item] ended: logged, and its reply handled later. */
        @JvmStatic
        fun handleStartDetectFailure(item: BoxButtonItem, diagnosisRequest: DiagnosisRequest?, th: Throwable?) {
            item.handleStartDetectFailure(diagnosisRequest, th)
        }

        /**
         * button_action is the map key that onUpdateCheck reads and handleStartCheckResponse
         * writes; the next three constants are its values.
         */
        const val BUTTON_ACTION: String = "button_action"
        const val BUTTON_FAILED: String = "button_failed"
        const val BUTTON_SKIP: String = "button_skip"
        const val BUTTON_START: String = "button_start"
        /**
         * The posted delays are 500 before the lid notice and the reply handling, 2000 after the
         * in-box check, and 1000 before each bind or skip.
         */
        private const val DELAY_DURATION_AFTER: Long = 500
        private const val DELAY_DURATION_BEFORE: Long = 2000
        private const val DELAY_DURATION_CHECK_EAR_IN_BOX: Long = 1000
        /**
         * Compared with the current check item's key to tell whether a reply still belongs to this
         * check.
         */
        private const val KEY: String = "cat_button"
        private const val TAG: String = "BoxButtonItem"
        @JvmStatic fun describeDetectComplete(result: Int, diagnosisData: DiagnosisReport?): String {
            return ("onDetectComplete, KEY = cat_button, result = "
                    + result
                    + ", diagnosisData = "
                    + diagnosisData
                    + ", earDetection = "
                    + CheckCategoryManager.getInstance().getEarDetection())
        }

        @JvmStatic fun describeStartInfo(diagnosisRequest: DiagnosisRequest?): String {
            return "sendDiagnosticCommand.startCheckView info: $diagnosisRequest"
        }

        @JvmStatic
        fun describeKey(): String {
            return "getKey, KEY = cat_button"
        }

        @JvmStatic
        fun describeCustomViewName(): String {
            return "getCustomViewName, KEY = cat_button, getName = " + BoxButtonCustomView::class.java.name
        }

        @JvmStatic fun describeChangeToForeground(): String = "onChangeToForeground, KEY = $KEY"

        @JvmStatic fun describeChangeToBackground(): String = "onChangeToBackground, KEY = $KEY"

        @JvmStatic fun describeCheckViewIntent(intent: Intent): String {
            return "startCheckView intent = $intent"
        }
    }
}
