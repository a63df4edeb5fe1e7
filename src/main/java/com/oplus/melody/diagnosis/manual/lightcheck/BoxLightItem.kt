/*
 * Runs the manual charging-box light check as a check item: it makes sure the earbuds are in the
 * box, can show a box notice dialog, then sends a box light enable command through
 * DiagnosisViewModel and opens the light check screen when the answer is positive. Each step is
 * posted to the main handler with a delay, so control runs from startDetect to prepareDetect,
 * checkEarInBox, onEarInBoxChecked, the optional showBoxCheckNoticeDialog, then doStartDetect and
 * its answer handler. The activity, address and view model stored by prepareDetect are shared by
 * the later steps, so prepareDetect must run before doStartDetect. A failed or negative answer
 * goes back to the category as a LIGHT_FAILED update through the proxy.
 */
package com.oplus.melody.diagnosis.manual.lightcheck

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.BaseManualActivity
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.ManualCheckActivity
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemImpl
import com.oplus.melody.diagnosis.manual.checkitem.ICheckItemProxy
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData
import com.oplus.melody.diagnosis.manual.utils.DiagnosisDialogUtil
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import app.data.model.DiagnosisIds
import app.data.model.DiagnosisReport
import app.data.model.EnableCommand
import app.data.model.RspCommand
import app.diagnosis.DiagnosisRequest

/**
 * 耳机充电光检测。
 */
class BoxLightItem : CheckItemImpl() {
    /**
     * Set in prepareDetect from ManualCheckActivity.getCurrentActivity; it hosts the notice
     * dialogs and, when it is an AppCompatActivity, scopes the view model.
     */
    private var mActivity: Activity? = null
    /**
     * Read from CheckCategoryManager in prepareDetect; an empty value makes both prepareDetect and
     * doStartDetect do nothing.
     */
    private var mAddress: String? = null
    /**
     * Set by stopDetect and cleared by startDetect; only the answer handler reads it, so steps
     * already posted still run after a stop.
     */
    private var mIsStopDetect = false
    /**
     * Filled in prepareDetect; doStartDetect dereferences it with !!, so the command can only be
     * sent after prepareDetect has set it.
     */
    private var mViewModel: DiagnosisViewModel? = null

    override fun getCustomViewName(): String {
        LogUtil2.debug(TAG) { "getCustomViewName, KEY = $KEY, getName = ${BoxLightCustomView::class.java.name}" }
        return BoxLightCustomView::class.java.name
    }

    override fun getKey(): String {
        LogUtil2.debug(TAG) { "getKey, KEY = $KEY" }
        return KEY
    }

    override fun getTitle(): String {
        val string = getContext().resources.getString(R.string.melody_common_manual_diagnosis_light_title)
        LogUtil2.debug(TAG) { "getTitle, title = $string" }
        return string
    }

    /**
     * Both background and foreground callbacks only log; no posted step is cancelled or delayed by
     * them.
     */
    override fun onChangeToBackground() {
        LogUtil2.debug(TAG) { "onChangeToBackground, KEY = $KEY" }
    }

    override fun onChangeToForeground() {
        LogUtil2.debug(TAG) { "onChangeToForeground, KEY = $KEY" }
    }

    /**
     * The result is only logged; the report, keyed by its itemNo, goes to the ear detection's
     * dealManualResult, and nothing happens when CheckCategoryManager has no ear detection.
     */
    override fun onDetectComplete(result: Int, diagnosisData: DiagnosisReport) {
        LogUtil2.debug(TAG) {
            "onDetectComplete, KEY = $KEY, result = $result, diagnosisData = $diagnosisData, earDetection = ${CheckCategoryManager.getInstance().getEarDetection()}"
        }
        if (CheckCategoryManager.getInstance().getEarDetection() != null) {
            CheckCategoryManager.getInstance().getEarDetection().dealManualResult(diagnosisData!!.itemNo, diagnosisData)
        }
    }

    /**
     * LIGHT_START restarts from prepareDetect, so the ear-in-box check runs again, while
     * LIGHT_SKIP goes straight to sending the command; both wait 1000 ms, and a null map or any
     * other action does nothing.
     */
    override fun onUpdateCheck(manuCheckData: ManuCheckData) {
        super.onUpdateCheck(manuCheckData)
        LogUtil2.debug(TAG) { "onUpdateCheck, KEY = $KEY, manuCheckData = $manuCheckData, this: $this" }
        val map = manuCheckData.mDataMap
        if (map != null) {
            // Compared with ===, so the action must be the same String instance as the constant,
            // not only an equal one.
            if (map[LIGHT_ACTION] === LIGHT_START) {
                MelodyThreads.Holder.mainHandler.postDelayed({ prepareDetect() }, 1000)
            } else if (manuCheckData.mDataMap[LIGHT_ACTION] === LIGHT_SKIP) {
                MelodyThreads.Holder.mainHandler.postDelayed({ doStartDetect() }, 1000)
            }
        }
    }

    /**
     * Binds this item to CheckItemController and clears the stop flag before waiting
     * DELAY_DURATION_CHECK_EAR_IN_BOX, so a restart after stopDetect works again.
     */
    override fun startDetect() {
        CheckItemController.bind(this)
        mIsStopDetect = false
        MelodyThreads.Holder.mainHandler.postDelayed({ prepareDetect() }, DELAY_DURATION_CHECK_EAR_IN_BOX)
    }

    /**
     * Only raises the flag; nothing is removed from the handler.
     */
    override fun stopDetect() {
        mIsStopDetect = true
        LogUtil2.info(TAG, "stopDetect, KEY = $KEY, addr = $mAddress, mViewModel = $mViewModel")
    }

    private fun prepareDetect() {
        mActivity = ManualCheckActivity.getCurrentActivity()
        mAddress = CheckCategoryManager.getInstance().getAddress()
        LogUtil2.info(TAG, "startDetect, KEY = $KEY, addr = $mAddress, mActivity = $mActivity")
        // Without an AppCompatActivity or an address the check stops here silently, with nothing
        // posted.
        if (mActivity is AppCompatActivity && !TextUtils.isEmpty(mAddress)) {
            mViewModel = ViewModelProvider(mActivity as AppCompatActivity).get(DiagnosisViewModel::class.java)
            // The callback runs at once or after the ear-in-box dialog, and goes on to the box
            // notice decision.
            checkEarInBox(object : DiagnosisDialogUtil.DialogListener {
                override fun callback() {
                    onEarInBoxChecked()
                }
            })
        }
    }

    /**
     * When the box notice is needed, the dialog shows 500 ms later and the command waits for its
     * confirmation; otherwise the command is sent at once.
     */
    private fun onEarInBoxChecked() {
        if (DiagnosisDialogUtil.needShowBoxNoticeDialog()) {
            MelodyThreads.Holder.mainHandler.postDelayed({ showBoxCheckNoticeDialog() }, DELAY_DURATION_AFTER)
            return
        }
        doStartDetect()
    }

    /**
     * The dialog's callback waits 2000 ms, so with this dialog shown the command goes out at least
     * 1000 + 500 + 2000 = 3500 ms after startDetect, plus the user's time.
     */
    private fun showBoxCheckNoticeDialog() {
        DiagnosisDialogUtil.showBoxCheckNoticeDialog(
            R.string.melody_common_manual_diagnosis_light_title,
            mActivity,
            object : DiagnosisDialogUtil.DialogListener {
                override fun callback() {
                    MelodyThreads.Holder.mainHandler.postDelayed({ doStartDetect() }, DELAY_DURATION_BEFORE)
                }
            }
        )
    }

    /**
     * An unknown earphone or one without an ear status counts as passed and runs the listener at
     * once; only a known status that is not bothInBox shows the ear-in-box dialog, which gets the
     * listener.
     */
    private fun checkEarInBox(listener: DiagnosisDialogUtil.DialogListener) {
        LogUtil2.info(TAG, "checkEarInBox, KEY = $KEY")
        val viewModel: DiagnosisViewModel? = mViewModel
        val address: String? = mAddress
        val earphoneDTO: EarphoneDTO? = DiagnosisViewModel.getEarphoneByAddress(address)
        if (earphoneDTO != null && earphoneDTO.getEarStatus() != null && !earphoneDTO.getEarStatus()
                .bothInBox()
        ) {
            LogUtil2.warn(
                TAG,
                "checkEarInBox not bothInBox, showEarInBoxNoticeDialog. earStatus = ${
                    LogUtil2.describe(earphoneDTO.getEarStatus())
                }"
            )
            DiagnosisDialogUtil.showEarInBoxNoticeDialog(mActivity, listener)
        } else {
            listener.callback()
        }
    }

    /**
     * Sends an EnableCommand for BOX_LIGHT set to true, as JSON, to the stored address; with an
     * empty address nothing is sent and no failure is reported.
     */
    private fun doStartDetect() {
        LogUtil2.info(TAG, "startDetect, KEY = $KEY, addr = $mAddress")
        if (!TextUtils.isEmpty(mAddress)) {
            mViewModel!!.sendDiagnosisCommand(
                mAddress,
                JsonUtils.toJsonString(
                    EnableCommand(
                        DiagnosisIds.DiagnosisCommand.BOX_LIGHT.cmd,
                        true
                    )
                )
            ).whenComplete { info, e ->
                LogUtil2.error(TAG, { "sendDiagnosticCommand.startCheckView info: $info" }, e)
                // The answer is handled 500 ms later on the main thread, when the user may have
                // stopped or moved on, hence the checks on the stop flag and the current item's
                // key.
                MelodyThreads.Holder.mainHandler.postDelayed({
                    // Only react while this item is still the one being checked.
                    val currentCheckItem: CheckItem? = CheckCategoryManager.getInstance().getCurrentCheckItem()
                    if (!mIsStopDetect && currentCheckItem != null && KEY == currentCheckItem.getKey()) {
                        // A null info, a jsonData that does not parse, or rsp false all end as
                        // LIGHT_FAILED; only rsp true opens the view.
                        val rspCommand: RspCommand? =
                            if (info != null) (JsonUtils.parseDataObject(RspCommand::class.java, info.jsonData) as RspCommand?) else null
                        if (rspCommand != null && rspCommand.rsp) {
                            startCheckView()
                        } else {
                            // A new ManuCheckData holding only LIGHT_ACTION = LIGHT_FAILED, sent
                            // under the proxy's category key and this item's key.
                            val data = ManuCheckData()
                            data.mDataMap = HashMap()
                            data.mDataMap[LIGHT_ACTION] = LIGHT_FAILED
                            val proxy: ICheckItemProxy = mProxy
                            proxy.updateCheckManuData(proxy.getCategoryKey(), getKey(), data)
                        }
                    } else {
                        LogUtil2.warn(
                            TAG,
                            "sendDiagnosticCommand.startCheckView mIsStopDetect: $mIsStopDetect, info: $info, curItem: $currentCheckItem"
                        )
                    }
                }, DELAY_DURATION_AFTER)
            }
        }
    }

    /**
     * Opens BaseManualActivity routed to DiagnosisBoxLightFragment, from the item's context, with
     * the address read again from CheckCategoryManager rather than mAddress.
     */
    private fun startCheckView() {
        val intent = Intent()
        intent.setClass(getContext(), BaseManualActivity::class.java)
        intent.putExtra("device_mac_info", CheckCategoryManager.getInstance().getAddress())
        intent.putExtra("route_class", DiagnosisBoxLightFragment::class.java.name)
        intent.addFlags(268435456)
        IntentUtil.startActivity(getContext(), intent)
        LogUtil2.debug(TAG) { "startCheckView intent = $intent" }
    }

    /**
     * Log builders return the same strings as the inline log calls; the static entry points call
     * the private steps directly, without the waits of startDetect.
     */
    companion object {
        /** The log line of getTitle. */
        @JvmStatic
        fun buildTitleLog(title: String?): String = "getTitle, title = $title"

        /** The log line of onUpdateCheck. */
        @JvmStatic
        fun buildUpdateCheckLog(item: BoxLightItem, manuCheckData: ManuCheckData): String =
            "onUpdateCheck, KEY = $KEY, manuCheckData = $manuCheckData, this: $item"

        /** The log line of getKey. */
        @JvmStatic
        fun buildGetKeyLog(): String = "getKey, KEY = $KEY"

        /** The log line of getCustomViewName. */
        @JvmStatic
        fun buildCustomViewNameLog(): String =
            "getCustomViewName, KEY = $KEY, getName = ${BoxLightCustomView::class.java.name}"

        /** The log line of startCheckView. */
        @JvmStatic
        fun describeDetectCheckView(intent: Intent?): String = "startCheckView intent = $intent"

        /** The log line of onDetectComplete; the ear detection is read when the line is built. */
        @JvmStatic
        fun buildDetectCompleteLog(result: Int, diagnosisData: DiagnosisReport?): String =
            "onDetectComplete, KEY = $KEY, result = $result, diagnosisData = $diagnosisData, earDetection = ${CheckCategoryManager.getInstance().getEarDetection()}"

        /** The log line of the answer to the box light command. */
        @JvmStatic
        fun buildStartCheckViewInfoLog(info: DiagnosisRequest?): String =
            "sendDiagnosticCommand.startCheckView info: $info"

        /** Sends the box light command of [item] (the start step, after the ear-in-box check). */
        @JvmStatic
        fun onStartUiCheck(item: BoxLightItem) {
            // Needs mAddress and mViewModel already set by prepareDetect.
            item.doStartDetect()
        }

        /** Shows the box notice dialog of [item], the step before the command is sent. */
        @JvmStatic
        fun onUiCheckStep(item: BoxLightItem) {
            // Uses the stored mActivity, so prepareDetect should have run first.
            item.showBoxCheckNoticeDialog()
        }

        /** Prepares the detection of [item]: the activity, the address and the ear-in-box check. */
        @JvmStatic
        fun onCheckEarInBox(item: BoxLightItem) {
            // Skips the 1000 ms wait, the controller binding and the stop flag reset done by
            // startDetect.
            item.prepareDetect()
        }

        /**
         * The answer to the box light command of [item]: 500 ms later, while the item is still the
         * one being checked, a positive answer opens the check view and any other answer reports
         * LIGHT_FAILED to the proxy.
         */
        @JvmStatic
        fun onEnterCheckComplete(item: BoxLightItem, info: DiagnosisRequest?, e: Throwable?) {
            // Repeats the whenComplete block of doStartDetect, so the two must be changed
            // together.
            LogUtil2.error(TAG, { buildStartCheckViewInfoLog(info) }, e)
            MelodyThreads.Holder.mainHandler.postDelayed({
                val currentCheckItem: CheckItem? = CheckCategoryManager.getInstance().getCurrentCheckItem()
                if (!item.mIsStopDetect && currentCheckItem != null && KEY == currentCheckItem.getKey()) {
                    val rspCommand: RspCommand? =
                        if (info != null) (JsonUtils.parseDataObject(RspCommand::class.java, info.jsonData) as RspCommand?) else null
                    if (rspCommand != null && rspCommand.rsp) {
                        item.startCheckView()
                    } else {
                        val data = ManuCheckData()
                        data.mDataMap = HashMap()
                        data.mDataMap[LIGHT_ACTION] = LIGHT_FAILED
                        val proxy: ICheckItemProxy = item.mProxy
                        proxy.updateCheckManuData(proxy.getCategoryKey(), item.getKey(), data)
                    }
                } else {
                    LogUtil2.warn(
                        TAG,
                        "sendDiagnosticCommand.startCheckView mIsStopDetect: ${item.mIsStopDetect}, info: $info, curItem: $currentCheckItem"
                    )
                }
            }, DELAY_DURATION_AFTER)
        }

        /**
         * Wait before the answer is handled and before the box notice dialog is shown.
         */
        private const val DELAY_DURATION_AFTER: Long = 500
        /**
         * Wait after the box notice dialog is confirmed, before the command is sent.
         */
        private const val DELAY_DURATION_BEFORE: Long = 2000
        /**
         * Wait from startDetect to prepareDetect.
         */
        private const val DELAY_DURATION_CHECK_EAR_IN_BOX: Long = 1000
        /**
         * The answer handler compares this with the current check item's key.
         */
        private const val KEY = "cat_light"
        /**
         * Key in mDataMap whose value is one of the three actions below: LIGHT_START and
         * LIGHT_SKIP are read in onUpdateCheck, and LIGHT_FAILED is written when the command
         * fails.
         */
        const val LIGHT_ACTION = "light_action"
        const val LIGHT_FAILED = "light_failed"
        const val LIGHT_SKIP = "light_skip"
        const val LIGHT_START = "light_start"
        private const val TAG = "BoxLightItem"
    }
}
