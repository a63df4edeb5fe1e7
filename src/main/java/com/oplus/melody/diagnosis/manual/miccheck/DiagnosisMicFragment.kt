/*
 * Runs a manual, step-by-step microphone check on an earphone: one mic at a time gets a test
 * command, the page names that mic, and the user either confirms it or picks a failure reason.
 * detectList holds the mics still to test and curEarMic the one last sent. curEarMicDetecting
 * blocks a new step while commands for the current one are in flight. nextEarMic takes the head of
 * the list and switches ears first when needed, closing the right-ear mic before moving to the
 * left; sendNextEarMic then sends the mic command and, after a short delay, clears the guard and
 * refreshes the title. When the list is empty, a button choice closes detection and finishes the
 * check item, and failure reasons are written into the shared diagnosis data from
 * CheckItemController.
 */
package com.oplus.melody.diagnosis.manual.miccheck

import app.diagnosis.DiagnosisRequest
import com.oplus.melody.R
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItem
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import diagnosis.DiagnosisUtils
import app.permission.ui.DialogBuilder
import app.data.model.DiagnosisIds
import app.data.model.EarsideCommand
import app.data.model.ErrorReport
import app.data.model.MicTypeCommand
import app.ai.helpers.OperatorUtils

/**
 * Serves as the click listener for both buttons, so onClick tells them apart by view id.
 */
class DiagnosisMicFragment : BaseNetworkFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var imageBg: MelodyCompatImageView? = null
    private var titleText: MelodyCompatTextView? = null
    private var descriptionText: MelodyCompatTextView? = null
    private var negativeBtn: MelodyCompatButton? = null
    private var positiveBtn: MelodyCompatButton? = null
    /**
     * Created on first access and scoped to this fragment; each sendDiagnosisCommand call returns
     * a future whose whenComplete callback drives the next step.
     */
    private val viewModel by lazy { ViewModelProvider(this)[DiagnosisViewModel::class.java] }
    /**
     * The Bluetooth MAC from the "device_mac_info" argument, checked in onViewCreated; every
     * command in this page is sent to it.
     */
    private var address: String? = null
    private var jsonCmd: String? = null
    /**
     * Null until sendNextEarMic first runs. Its earside decides whether nextEarMic must switch
     * ears, and the negative dialog uses it for the error record and the message.
     */
    private var curEarMic: MicTypeCommand? = null
    /**
     * Set true when nextEarMic starts a step. It is cleared when any reply in the chain is not OK,
     * or after the delayed handling of the mic reply; while it is set, nextEarMic returns without
     * sending.
     */
    private var curEarMicDetecting: Boolean = false

    companion object {
        /** The log line of the mics still to check. */
        @JvmStatic
        fun describeDetectList(fragment: DiagnosisMicFragment): String = "detectList: ${fragment.detectList}"

        /** Hands the next ear mic reply and its error to the mic result function. */
        @JvmStatic
        fun invokeNextEarMicCallback(callback: MicResultFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the reply to sending the next ear mic command, and its error, to the callback. */
        @JvmStatic
        fun invokeSendNextEarMicCallback(callback: app.melody.dispatch.CallbackDispatcher2, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands a mic result and its error to the mic result function. */
        @JvmStatic
        fun invokeMicResult(callback: MicResultFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands a state reply and its error to the page's state callback. */
        @JvmStatic
        fun invokeStateCallback(callback: diagnosisui.DiagnosisStateCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands a result and its error to the result callback. */
        @JvmStatic
        fun invokeResultCallback(callback: app.callbacks2.ResultCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The log line of the mic command about to be sent. */
        @JvmStatic
        fun buildMessage(fragment: DiagnosisMicFragment, mic: MicTypeCommand): String =
            "sendMicCommand, addr: ${LogUtil2.maskAddress(fragment.address)}, mic: ${LogUtil2.toLogString(mic)}"

        /** The reply to switching the ear: the next mic command goes out only when it is OK. */
        @JvmStatic
        fun onSwitchEarResult(fragment: DiagnosisMicFragment, nextEarMic: MicTypeCommand, info: DiagnosisRequest?, error: Throwable?) {
            // A failed switch clears the guard so a later tap can start a step; the mic already
            // taken from detectList is not sent.
            if (!DiagnosisUtils.isResponseOk(info)) {
                fragment.curEarMicDetecting = false
                LogUtil2.log(
                    5,
                    TAG,
                    "nextEarMic.SWITCH_EAR failed, info: ${
                        LogUtil2.toLogString(
                            info
                        )
                    }",
                    error
                )
            } else {
                // sendNextEarMic keeps the guard set until its own reply has been handled.
                fragment.sendNextEarMic(nextEarMic)
            }
        }

        /** Logs how a mic command ended. */
        @JvmStatic
        fun onSendCommandComplete(info: DiagnosisRequest?, error: Throwable?, fragment: DiagnosisMicFragment?) {
            LogUtil2.lazyLog(TAG) { "sendDiagnosticCommand.whenComplete, info: $info, error: $error" }
        }

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createLazyValue(fragment: DiagnosisMicFragment): DiagnosisViewModel = fragment.viewModel

        /** The log line of a click on the negative button. */
        @JvmStatic
        fun describeNegativeClick(fragment: DiagnosisMicFragment): String =
            "onClick, btn_negative detectList.size: ${fragment.detectList.size}, curEarMic: ${fragment.curEarMic}"

        /** The log line of a choice in the negative dialog. */
        @JvmStatic
        fun buildDialogNegativeChoiceMessage(which: Int, items: Array<String>, fragment: DiagnosisMicFragment): String {
            // which is the tapped index into the same four-item array the dialog was built from.
            return "showNegativeDialog.OnClickListener, which: $which, item: ${items[which]}, curEarMic: ${fragment.curEarMic}, detectList: ${fragment.detectList}"
        }

        /** Logs how the diagnosis command sent on checkDone ended. */
        @JvmStatic
        fun handleCheckDoneError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "checkDone.whenComplete, info: $request, error: $error" }
        }

        /** The log line of the mic list the page checks. */
        @JvmStatic
        fun describeList(list: List<*>?): String = "initView, detectList: $list"

        /** The log line of a click on the positive button. */
        @JvmStatic
        fun describePositiveClick(fragment: DiagnosisMicFragment): String =
            "onClick, btn_positive detectList.size: ${fragment.detectList.size}, curEarMic: ${fragment.curEarMic}"

        /** The log line of the state nextEarMic starts from. */
        @JvmStatic
        fun getNextEarMicLogState(fragment: DiagnosisMicFragment): String =
            "nextEarMic, curEarMicDetecting: ${fragment.curEarMicDetecting}, curEarMic: ${fragment.curEarMic}, detectList: ${fragment.detectList}"

        /**
         * The reply to closing the right ear mic check: when it is OK the ear is switched to
         * [nextEarMic]'s side, and onSwitchEarFailedResult takes the reply to that.
         */
        @JvmStatic
        fun onExitRightMicResult(fragment: DiagnosisMicFragment, nextEarMic: MicTypeCommand, info: DiagnosisRequest?, error: Throwable?): Any? {
            LogUtil2.log(5, TAG, "nextEarMic. exit RIGHT MIC, info1: $info", error)
            // A failed exit stops the chain here, and the ear is not switched.
            if (!DiagnosisUtils.isResponseOk(info)) {
                fragment.curEarMicDetecting = false
                LogUtil2.error(TAG, "nextEarMic.exit RIGHT MIC failed, info1: ${LogUtil2.toLogString(info)}")
            } else {
                // Second step of the right-to-left move: SWITCH_EAR carries nextEarMic's side,
                // which is "L" on this path.
                fragment.viewModel.sendDiagnosisCommand(
                    fragment.address,
                    JsonUtils.toJsonString(EarsideCommand(DiagnosisIds.DiagnosisCommand.SWITCH_EAR.cmd, nextEarMic.earside))
                ).whenComplete { info2, error2 -> onSwitchEarFailedResult(fragment, nextEarMic, info2, error2) }
            }
            return null
        }

        /** The reply to switching the ear after the right ear: the next mic goes out only when it is OK. */
        @JvmStatic
        fun onSwitchEarFailedResult(fragment: DiagnosisMicFragment, nextEarMic: MicTypeCommand, info: DiagnosisRequest?, error: Throwable?): Any? {
            if (!DiagnosisUtils.isResponseOk(info)) {
                fragment.curEarMicDetecting = false
                LogUtil2.error(TAG, "nextEarMic.SWITCH_EAR failed, info2: ${LogUtil2.toLogString(info)}")
            } else {
                fragment.sendNextEarMic(nextEarMic)
            }
            return null
        }

        /**
         * A failure reason chosen in the negative dialog: it is recorded in the diagnosis report
         * (one error per ear, the detail per mic), then the flow moves on as the positive button
         * does.
         */
        @JvmStatic
        fun invokeNegativeDialogClick(fragment: DiagnosisMicFragment, items: Array<String>, dialog: DialogInterface?, which: Int) {
            // Same steps as the item listener built in showNegativeDialog.
            dialog?.dismiss()
            val curEarMic = fragment.curEarMic
            CheckItemController.getDiagnosisData()?.let {
                it.itemNo = DiagnosisIds.DiagnosisCommand.EAR_MIC.id
                // "1" records a failed result for the EAR_MIC item, and errorNo is that item id
                // followed by "01".
                it.diagnosisResult = "1"
                val errorReport = ErrorReport()
                errorReport.errorNo = it.itemNo + "01"
                // params holds only the ear side, with "R" when no mic has been sent yet; the
                // contains check leaves errors unchanged when an equal report is already there.
                errorReport.params = arrayOf(curEarMic?.earside ?: "R")
                if (!it.errors.contains(errorReport)) {
                    it.errors.add(errorReport)
                }
                // The key names ear and mic, for example "errors[R][ff]", and its value is the
                // reason text the user picked.
                curEarMic?.let { earMic ->
                    it.trackMsg.put("errors[${earMic.earside}][${earMic.micType}]", items[which])
                }
            }
            LogUtil2.lazyLog(TAG) { buildDialogNegativeChoiceMessage(which, items, fragment) }
            // An empty list means the failed mic was the last one, so detection is closed and the
            // item finished; otherwise the next step starts.
            if (fragment.detectList.isEmpty()) {
                fragment.checkDone()
                fragment.finishCheck()
            } else {
                fragment.nextEarMic()
            }
        }

        private const val TAG = "DiagnosisMicFragment"
        /**
         * Milliseconds to wait after a mic reply before the guard is cleared and the title
         * refreshed.
         */
        private const val NEXT_DELAY_DURATION = 300L
    }

    /**
     * Ordered right ear first (talk, ff, fb), then left, so the ear changes at most once, from "R"
     * to "L", which is the case nextEarMic handles with an exit command. initView may drop
     * entries, and nextEarMic consumes entries from the head.
     */
    private val detectList: MutableList<MicTypeCommand> =
        arrayListOf(
            MicTypeCommand(
                DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                "R",
                "talk"
            ),
            MicTypeCommand(
                DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                "R",
                "ff"
            ),
            MicTypeCommand(
                DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                "R",
                "fb"
            ),
            MicTypeCommand(
                DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                "L",
                "talk"
            ),
            MicTypeCommand(
                DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                "L",
                "ff"
            ),
            MicTypeCommand(
                DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                "L",
                "fb"
            )
        )

    /**
     * Builds the ear label and, for a known micType, appends the mic label with a space before and
     * after it. For example, leftEar true with "fb" gives left label + " " + inside label + " ". A
     * null mic or an unknown type yields just the ear label, and the default picks the right ear.
     */
    private fun getEarMicMessage(
        leftEar: Boolean = false,
        curEarMic: MicTypeCommand?
    ): String {
        val earMicMessage = getString(if (leftEar) R.string.melody_common_detection_mic_left else R.string.melody_common_detection_mic_right)
        return when (curEarMic?.micType) {
            "talk" -> {
                earMicMessage + " " + resources.getString(R.string.melody_common_detection_mic_call) + " "
            }
            "ff" -> {
                earMicMessage + " " + resources.getString(R.string.melody_common_detection_mic_outside) + " "
            }
            "fb" -> {
                earMicMessage + " " + resources.getString(R.string.melody_common_detection_mic_inside) + " "
            }
            else -> earMicMessage
        }
    }

    /**
     * Enabled from the start, so back is handled here instead of by the activity; unlike the last
     * confirmation, it does not call finishCheck.
     */
    private val backCallBack = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            LogUtil2.debug(TAG, "handleOnBackPressed")
            checkDone()
            activity?.finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view =
            inflater.inflate(R.layout.melody_ui_fragment_diagnosis_ear_mic, container, false)
        // Kept so initView and updateLayout can look up child views later.
        rootView = view
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // All setup depends on the host being an AppCompatActivity; with any other host no views
        // are bound and no command is sent.
        val appCompatActivity = activity as AppCompatActivity?
        if (appCompatActivity != null) {
            val actionBar = appCompatActivity.supportActionBar
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true)
                actionBar.setHomeButtonEnabled(true)
                actionBar.setTitle(R.string.melody_common_diagnosis_mic_check)
            }
            arguments?.let {
                jsonCmd = it.getString("route_from")
                address = it.getString("device_mac_info")
                // An invalid MAC finishes the activity here: no views are bound and no command is
                // sent. If arguments is null, nothing is initialised either.
                if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    LogUtil2.error(TAG, "address is not match, finish activity!")
                    appCompatActivity.finish()
                    return
                }
                LogUtil2.info(TAG, "onViewCreated, ${address}")
                // initView already starts the first step; the diagnosis data is reset right after,
                // before any dialog choice can write to it.
                initView()
                CheckItemController.resetDiagnosisData()
            }
        }
    }

    private fun initView() {
        imageBg = rootView?.findViewById(R.id.background)
        titleText = rootView?.findViewById(R.id.title)
        descriptionText = rootView?.findViewById(R.id.description)
        negativeBtn = rootView?.findViewById(R.id.btn_negative)
        negativeBtn?.setOnClickListener(this)

        positiveBtn = rootView?.findViewById(R.id.btn_positive)
        positiveBtn?.setOnClickListener(this)

        // The device's config narrows the list to the mic types named in config.micList; with no
        // earphone or no config, all six entries stay.
        DiagnosisViewModel.getEarphoneByAddress(address)?.let {
            DiagnosisViewModel.findConfigFromDiagnosisList(it.productId, it.name)?.let { config ->
                LogUtil2.info(TAG, "initView, name: ${it.name}, config: ${config.micList}")
                val removeList = mutableListOf<MicTypeCommand>()

                detectList.forEach { micTypeCommand ->
                    if (config.micList == null || !config.micList.contains(micTypeCommand.micType)) {
                        removeList.add(micTypeCommand)
                    }
                }

                LogUtil2.lazyLog(TAG) { "initView, removeList: $removeList" }
                // Entries are removed only if at least one would remain. For example, micList
                // ["talk", "ff"] drops both "fb" entries and leaves four, while a null micList or
                // one that matches nothing keeps all six.
                if (removeList.isNotEmpty() && removeList.size < detectList.size) {
                    detectList.removeAll(removeList)
                }
            }
        }

        updateLayout()
        LogUtil2.lazyLog(TAG) { "initView, detectList: ${detectList}" }
        // The title shows the first entry before its command goes out, and the nextEarMic call
        // starts that step at once.
        updateUi(detectList.firstOrNull())
        nextEarMic()
    }

    @SuppressLint("NewApi")
    private fun nextEarMic() {
        LogUtil2.lazyLog(TAG) {
            "nextEarMic, curEarMicDetecting: $curEarMicDetecting, curEarMic: $curEarMic, detectList: $detectList"
        }
        // Repeated taps during a step, or taps after the list is used up, send nothing from here.
        if (curEarMicDetecting || detectList.isEmpty()) {
            return
        }
        curEarMicDetecting = true
        // The entry is removed before any reply arrives, and curEarMic still holds the previous
        // mic until sendNextEarMic runs.
        val nextEarMic = detectList.removeAt(0)
        LogUtil2.lazyLog(TAG) {
            "nextEarMic, curEarMic: $curEarMic, nextEarMic: $nextEarMic"
        }
        // Same side means no switch is needed. On the first call curEarMic is null, so this test
        // fails and SWITCH_EAR is sent for the first entry's side.
        if (curEarMic?.earside == nextEarMic.earside) {
            sendNextEarMic(nextEarMic)
        } else {
            // Only a change from "R" to "L" sends an exit command first; the first step and any
            // other change go straight to SWITCH_EAR.
            if (curEarMic?.earside == "R" && nextEarMic.earside == "L") {
                // 从右耳切换到左耳，先退出右耳麦克风检测
                viewModel.sendDiagnosisCommand(
                    address,
                    JsonUtils.toJsonString(
                        MicTypeCommand(
                            DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                            "R",
                            "null"
                        )
                    )
                )
                    .whenComplete { info1, error ->
                        LogUtil2.log(5, TAG, "nextEarMic. exit RIGHT MIC, info1: $info1", error)
                        // A failed exit clears the guard and stops the chain, so neither
                        // SWITCH_EAR nor the mic command is sent.
                        if (!DiagnosisUtils.isResponseOk(info1)) {
                            curEarMicDetecting = false
                            LogUtil2.error(
                                TAG,
                                "nextEarMic.exit RIGHT MIC failed, info1: ${
                                    LogUtil2.toLogString(
                                        info1
                                    )
                                }"
                            )
                        } else {
                            viewModel.sendDiagnosisCommand(
                                address,
                                JsonUtils.toJsonString(
                                    EarsideCommand(
                                        DiagnosisIds.DiagnosisCommand.SWITCH_EAR.cmd,
                                        nextEarMic.earside
                                    )
                                )
                            )
                                .whenComplete { info2, _ ->
                                    if (!DiagnosisUtils.isResponseOk(info2)) {
                                        // A failed switch clears the guard and stops the chain
                                        // before the mic command.
                                        curEarMicDetecting = false
                                        LogUtil2.error(
                                            TAG,
                                            "nextEarMic.SWITCH_EAR failed, info2: ${
                                                LogUtil2.toLogString(
                                                    info2
                                                )
                                            }"
                                        )
                                    } else {
                                        sendNextEarMic(nextEarMic)
                                    }
                                }
                        }
                    }
            } else {
                // For example, on the first step with "R" first in the list, SWITCH_EAR "R" is
                // sent, and onSwitchEarResult sends the mic only if that reply is OK.
                viewModel.sendDiagnosisCommand(
                    address,
                    JsonUtils.toJsonString(
                        EarsideCommand(
                            DiagnosisIds.DiagnosisCommand.SWITCH_EAR.cmd,
                            nextEarMic.earside
                        )
                    )
                )
                    .whenComplete { info, error -> onSwitchEarResult(this, nextEarMic, info, error) }
            }
        }
    }

    private fun sendNextEarMic(nextEarMic: MicTypeCommand) {
        // curEarMic is set before sending, so the dialog and the next step see this mic even when
        // its reply fails.
        curEarMic = nextEarMic
        val cmd = JsonUtils.toJsonString(curEarMic)
        viewModel.sendDiagnosisCommand(address, cmd)
            .whenComplete { info1, error ->
                MelodyThreads.MainThread.mainHandler.postDelayed({
                    LogUtil2.log(
                        5,
                        TAG,
                        "sendNextEarMic sendDiagnosticCommand.whenComplete, info: ${
                            LogUtil2.toLogString(
                                info1
                            )
                        }",
                        error
                    )
                    curEarMicDetecting = false
                    if (DiagnosisUtils.isResponseOk(info1)) {
                        updateUi(curEarMic)
                    }
                }, NEXT_DELAY_DURATION)
            }
    }

    /**
     * Closes mic detection on the left ear ("L" with micType "null"), the side the list ends on.
     * It is sent on back press, on the last confirmation, and from onDestroy when the item is not
     * yet finished.
     */
    private fun checkDone() {
        // The reply is only logged and not awaited, so finishCheck right after it runs before the
        // reply arrives.
        viewModel.sendDiagnosisCommand(
            address,
            JsonUtils.toJsonString(
                MicTypeCommand(
                    DiagnosisIds.DiagnosisCommand.EAR_MIC.cmd,
                    "L",
                    "null"
                )
            )
        ).whenComplete { info, error -> onSendCommandComplete(info, error, this) }
    }

    /**
     * Every shown caller runs checkDone just before this.
     */
    private fun finishCheck() {
        CheckItemController.finishCheck(0)
        activity?.finish()
    }

    /**
     * leftEar picks the ear label in the message. The four reasons are fixed, and their order is
     * the which index used when the choice is recorded.
     */
    private fun showNegativeDialog(leftEar: Boolean = false) {
        val items = arrayOf(
            getString(R.string.melody_common_diagnosis_mic_fail_voice),
            getString(R.string.melody_common_diagnosis_mic_fail_wear_detection),
            getString(R.string.melody_common_diagnosis_mic_fail_box),
            getString(R.string.melody_common_diagnosis_mic_fail_spp)
        )

        DialogBuilder(requireContext()).apply {
            setItems(items) { dialog: DialogInterface?, which: Int ->
                dialog?.dismiss()
                val click = items[which]
                val data = CheckItemController.getDiagnosisData()

                data?.let {
                    it.itemNo = DiagnosisIds.DiagnosisCommand.EAR_MIC.id
                    it.diagnosisResult = "1"
                    val errorReport = ErrorReport()
                    errorReport.errorNo = it.itemNo + "01"
                    // params holds only the ear side, with "R" when no mic has been sent yet; the
                    // contains check keeps an equal report from being added twice.
                    errorReport.params = arrayOf(curEarMic?.earside ?: "R")
                    if (!it.errors.contains(errorReport)) {
                        it.errors.add(errorReport)
                    }
                    curEarMic?.let { earMic ->
                        it.trackMsg.put("errors[${earMic.earside}][${earMic.micType}]", items[which])
                    }
                }

                LogUtil2.lazyLog(TAG) {
                    "showNegativeDialog.OnClickListener, which: $which, item: $click, curEarMic: $curEarMic, detectList: $detectList"
                }

                // An empty list means the failed mic was the last one, so detection is closed and
                // the item finished; otherwise the next step starts.
                if (detectList.isEmpty()) {
                    checkDone()
                    finishCheck()
                } else {
                    nextEarMic()
                }
            }
            // The title string is filled with the ear and mic label from getEarMicMessage, for
            // example right label + " " + call label + " ".
            setMessage(getString(R.string.melody_common_diagnosis_mic_dialog_title, getEarMicMessage(leftEar, curEarMic)))
        }.show()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    /**
     * Picks fold or normal margins from the fold state. It runs from initView and again on every
     * configuration change, so opening or closing a foldable re-applies them; before initView the
     * view fields are null and nothing changes.
     */
    private fun updateLayout() {
        val deviceFold =
            FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)
        imageBg?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin =
                    if (deviceFold) resources.getDimensionPixelSize(R.dimen.diagnosis_mic_top_fold_margin_36) else resources.getDimensionPixelSize(
                        R.dimen.diagnosis_mic_top_margin_36
                    )
            }
        }

        titleText?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.topMargin =
                    if (deviceFold) resources.getDimensionPixelSize(R.dimen.diagnosis_mic_title_top_fold_margin) else resources.getDimensionPixelSize(
                        R.dimen.diagnosis_mic_title_top_margin
                    )
            }
        }

        // The button container is looked up on each call rather than kept in a field.
        rootView?.findViewById<ViewGroup>(R.id.btn_layout)?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.bottomMargin =
                    if (deviceFold) resources.getDimensionPixelSize(R.dimen.diagnosis_mic_button_fold_container_margin_bottom) else resources.getDimensionPixelSize(
                        R.dimen.diagnosis_mic_button_container_margin_bottom
                    )
            }
        }

        negativeBtn?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.width =
                    resources.getDimensionPixelSize(R.dimen.diagnosis_mic_btn_width)
            }
        }

        positiveBtn?.let {
            (it.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                lp.width =
                    resources.getDimensionPixelSize(R.dimen.diagnosis_mic_btn_width)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateUi(earMic: MicTypeCommand?) {
        // updateUi also runs from a delayed post, by which time the fragment may no longer be
        // attached and resources would not be available.
        if (!isAdded) {
            LogUtil2.error(TAG, "updateUi, isAdded = false, return")
            return
        }

        // With a null earMic nothing changes. A known side with an unknown micType sets the image
        // but leaves the title as it was.
        if ("R" == earMic?.earside) {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_img_headphones_detection_right)

            when (earMic.micType) {
                "talk" -> {
                    titleText?.text = String.format(
                        resources.getString(R.string.melody_common_diagnosis_mic_title),
                        resources.getString(R.string.melody_common_detection_mic_right),
                        resources.getString(R.string.melody_common_detection_mic_call)
                    )
                }
                "ff" -> {
                    titleText?.text = String.format(
                        resources.getString(R.string.melody_common_diagnosis_mic_title),
                        resources.getString(R.string.melody_common_detection_mic_right),
                        resources.getString(R.string.melody_common_detection_mic_outside)
                    )
                }
                "fb" -> {
                    titleText?.text = String.format(
                        resources.getString(R.string.melody_common_diagnosis_mic_title),
                        resources.getString(R.string.melody_common_detection_mic_right),
                        resources.getString(R.string.melody_common_detection_mic_inside)
                    )
                }
            }
        } else if ("L" == earMic?.earside) {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_img_headphones_detection_left)
            when (earMic.micType) {
                "talk" -> {
                    titleText?.text = String.format(
                        resources.getString(R.string.melody_common_diagnosis_mic_title),
                        resources.getString(R.string.melody_common_detection_mic_left),
                        resources.getString(R.string.melody_common_detection_mic_call)
                    )
                }
                "ff" -> {
                    titleText?.text = String.format(
                        resources.getString(R.string.melody_common_diagnosis_mic_title),
                        resources.getString(R.string.melody_common_detection_mic_left),
                        resources.getString(R.string.melody_common_detection_mic_outside)
                    )
                }
                "fb" -> {
                    titleText?.text = String.format(
                        resources.getString(R.string.melody_common_diagnosis_mic_title),
                        resources.getString(R.string.melody_common_detection_mic_left),
                        resources.getString(R.string.melody_common_detection_mic_inside)
                    )
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps are dropped before either button is handled.
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil2.warn(
                TAG,
                "onClick, fast double click, return. detectList.size: ${detectList.size}, curEarMic: $curEarMic"
            )
            return
        }
        if (v?.id == R.id.btn_negative) {
            LogUtil2.lazyLog(TAG) { "onClick, btn_negative detectList.size: ${detectList.size}, curEarMic: $curEarMic" }
            // Before any mic has been sent, curEarMic is null and the dialog names the right ear.
            showNegativeDialog("L" == curEarMic?.earside)
        } else if (v?.id == R.id.btn_positive) {
            LogUtil2.lazyLog(TAG) { "onClick, btn_positive detectList.size: ${detectList.size}, curEarMic: $curEarMic" }
            // An empty list means the last mic was just confirmed, so detection is closed and the
            // item finished; otherwise the next step starts.
            if (detectList.isEmpty()) {
                checkDone()
                finishCheck()
            } else {
                nextEarMic()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with this fragment as the lifecycle owner, so the callback is removed when
        // the fragment is destroyed.
        activity?.onBackPressedDispatcher?.addCallback(this, backCallBack)
    }

    override fun onDestroy() {
        super.onDestroy()
        // The current check item comes from the shared CheckCategoryManager instance, not from
        // this fragment.
        val currentCheckItem: CheckItem? = CheckCategoryManager.getInstance().currentCheckItem
        // The close command is sent only when the current check item is not yet marked finished.
        if (currentCheckItem != null && !currentCheckItem.isCheckFinished) {
            checkDone()
        }
    }
}
