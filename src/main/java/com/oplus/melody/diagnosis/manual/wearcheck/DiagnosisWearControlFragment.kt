/*
 * Runs a guided earphone wear-control check. The page switches the device at the given address
 * into a diagnosis mode, then walks the user through the six steps of detectList, right side
 * first. Each step needs a wear, double-click or back-in-box reading. Ear-status and button events
 * arrive through live data and go to updateUi, which tests only the head of detectList and removes
 * it once it is passed, skipped or timed out. updateUi writes failures into the shared diagnosis
 * report, and after a one-second pause the next prompt appears and the countdown restarts.
 * prevEarStatus, isDetecting and isPromptPending are the shared state that gates these calls. When
 * the list is empty, diagnosis mode is switched off and the check and activity finish; a back
 * press does the same, and onDestroy does so once the current check item is finished.
 */
package com.oplus.melody.diagnosis.manual.wearcheck

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oplus.melody.R
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.diagnosis.manual.widget.CountdownProgressBar
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneButtonConfig
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import diagnosis.DiagnosisUtils
import java.util.concurrent.TimeUnit
import app.data.model.DiagnosisIds
import app.data.model.EnableCommand
import app.data.model.ErrorReport
import app.diagnosis.DiagnosisRequest
import app.async.MelodyThreads
import app.devicecard4.WhitelistRepository

/**
 * The fragment is its own click listener, used only for the confirm button, which skips the
 * current step as a failure.
 */
class DiagnosisWearControlFragment : BaseNetworkFragment(), View.OnClickListener {

    /**
     * Bluetooth MAC taken from the arguments under "device_mac_info"; every diagnosis command and
     * the whitelist lookup use it.
     */
    private var address: String? = null
    private var jsonCmd: String? = null
    private var titleText: MelodyCompatTextView? = null
    private var descriptionText: MelodyCompatTextView? = null
    private var imageBg: MelodyCompatImageView? = null
    /**
     * A reversed progress bar that, with countDownText, shows the time left in the current step;
     * updateCountDown hides both when it gets 0.
     */
    private var countDownProgressBar: CountdownProgressBar? = null
    private var countDownText: MelodyCompatTextView? = null
    private var rootView: View? = null
    private var confirmBtn: MelodyCompatButton? = null
    /**
     * Pass or fail banner that updateResultLayout shows after each step; each prompt method hides
     * it again a second later.
     */
    private var resultLayout: RelativeLayout? = null
    private var resultImage: MelodyCompatImageView? = null
    private var resultTitle: MelodyCompatTextView? = null

    // Detection steps, R/L side: W = worn, C = double click while worn, I = back in the box
    private val detectList = mutableListOf(
        "RW",
        "RC",
        "RI",
        "LW",
        "LC",
        "LI",
    )

    /**
     * Scoped to this fragment, so it lives and dies with the page rather than the activity.
     */
    private val viewModel: DiagnosisViewModel by lazy {
        ViewModelProvider(this)[DiagnosisViewModel::class.java]
    }
    /**
     * Set from the whitelist config in initView; when false, inWear treats "out of the box" as
     * "worn", because the device reports no wear bit.
     */
    private var isSupportWearDetect = false
    /**
     * True when any whitelisted control has action 17; the two prompts after the RW and RI steps
     * then show pinch artwork and text instead of the default artwork and text.
     */
    private var isSupportPinch = false
    /**
     * False until the first non-null ear status arrives; until then, status changes only set up
     * the first prompt, and button events are ignored.
     */
    private var isDetecting = false
    /**
     * True for the one second between a passed step and its next prompt, so that readings in that
     * gap cannot pass the following step early.
     */
    private var isPromptPending = false
    /**
     * Seconds per step, from the current check category; read when countDownTimer is built, so the
     * timer's length is fixed when the fragment is created.
     */
    private val countDownTimeOut by lazy {
        loadCountDownTimeOut()
    }
    /**
     * Last status accepted as the baseline; inWear and inBox return false while it is null, and
     * onFinish and onClick do nothing without it.
     */
    private var prevEarStatus: EarStatusDTO? = null
    /**
     * Milliseconds left at the last tick, reset to 0 when a step ends; onResume uses a value above
     * 0 to tell that a countdown was running.
     */
    private var lastCountDownTimer: Long = 0
    /**
     * One shared timer for all steps: each step cancels it when it ends and each prompt starts it
     * again, so start always counts the full timeout again.
     */
    private val countDownTimer = object : CountDownTimer(
        TimeUnit.SECONDS.toMillis(countDownTimeOut.toLong()),
        COUNT_DOWN_INTERVAL
    ) {
        // Ticks every COUNT_DOWN_INTERVAL ms with the milliseconds left; for a 30 s timeout the
        // first tick is close to 30000.
        override fun onTick(lastTimer: Long) {
            lastCountDownTimer = lastTimer
            updateCountDown(lastTimer.toInt())
        }

        // A timeout fails the current step through the same path as a skip, using the last
        // baseline status, because no new reading came.
        override fun onFinish() {
            LogUtil2.info(TAG, "onFinish, detectList: $detectList")
            prevEarStatus?.let { ear ->
                updateUi(ear, timeOut = true)
            }
        }
    }

    /**
     * Built only when debug logging asks for it, through debugLazy.
     */
    private fun describeEarStatusChange(earStatus: EarStatusDTO?): String {
        return "onEarStatusChanged, " +
                "isDetecting: ${isDetecting}, detectList: $detectList\n, " +
                "earStatus: $earStatus, " +
                "prevEarStatus: $prevEarStatus"
    }

    @SuppressLint("SetTextI18n")
    fun onEarStatusChanged(earStatus: EarStatusDTO?) {
        if (earStatus == null) return
        LogUtil2.debugLazy(TAG) { describeEarStatusChange(earStatus) }
        if (!isDetecting) {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_left_wearing_lid)
            titleText?.text =
                String.format(
                    resources.getString(R.string.melody_ui_diagnosis_wear_left_during),
                    resources.getString(R.string.melody_ui_diagnosis_left_earphone)
                )
            descriptionText?.text =
                resources.getQuantityString(
                    R.plurals.melody_ui_diagnosis_wear_control_des,
                    countDownTimeOut,
                    countDownTimeOut,
                    resources.getString(R.string.melody_ui_diagnosis_right_based)
                )
            confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_confirm)
            isDetecting = true
            prevEarStatus = earStatus
            // Hides the countdown until the first tick shows it again.
            updateCountDown(0)
            countDownTimer.start()
        } else {
            updateUi(earStatus)
        }
    }

    private fun describeUserInteraction(
        command: EarphoneButtonConfig,
    ): String {
        return "onUserInteraction, command: $command, prevEarStatus: $prevEarStatus"
    }

    /**
     * Only button events while detecting count, and only the double-click action 2, which the LC
     * and RC steps need.
     */
    fun onUserInteraction(command: EarphoneButtonConfig) {
        LogUtil2.debugLazy(TAG) { describeUserInteraction(command) }
        if (!isDetecting) {
            LogUtil2.info(TAG, "onUserInteraction not isDetecting, return")
            return
        }
        // 2 = double click
        if (command.action != 2) {
            LogUtil2.info(TAG, "onUserInteraction not DOUBLE_CLICK, return")
            return
        }
        // The current reading is taken from the view model rather than from the event. Because
        // inWear uses the baseline only as a null guard, the same status serves as both the new
        // reading and the baseline.
        prevEarStatus = DiagnosisViewModel.getEarphoneByAddress(address)?.earStatus
        prevEarStatus?.let {
            updateUi(it, isClick = true)
        }
    }

    /**
     * Takes the milliseconds left and shows whole seconds and a per-mille progress. For a 30 s
     * timeout and 15000 ms left, the text is "15" and progress is 15000*1000/30000 = 500. At 0 it
     * hides both views and clears lastCountDownTimer.
     */
    private fun updateCountDown(lastTimer: Int = 0) {
        if (lastTimer == 0) {
            lastCountDownTimer = 0
            countDownProgressBar?.visibility = View.INVISIBLE
            countDownText?.visibility = View.INVISIBLE
        } else {
            countDownProgressBar?.visibility = View.VISIBLE
            countDownText?.visibility = View.VISIBLE
            countDownText?.text = (lastTimer / TimeUnit.SECONDS.toMillis(1)).toString()
            countDownProgressBar?.updateProgress((lastTimer * 1000 / TimeUnit.SECONDS.toMillis(countDownTimeOut.toLong())).toInt())
            // Enables the confirm button when the whole seconds left equal two-thirds of the
            // timeout. For 30 s, 30*2/3 = 20, so skipping becomes possible after about 10 s. With
            // 50 ms ticks, the value 20 lasts a full second of ticks, so this is not missed.
            if (countDownTimeOut.toLong().times(2) / 3 == (lastTimer / TimeUnit.SECONDS.toMillis(1))) {
                confirmBtn?.isEnabled = true
            }
        }
    }

    /**
     * Applies larger top and bottom margins when a foldable is open; called at setup and on every
     * configuration change, so unfolding re-spaces the page.
     */
    private fun updateLayout() {
        (imageBg?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            topMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_title_large_margin_top)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_title_margin_top)
            }
        }
        (titleText?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            topMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_title_margin_large_top)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_title_margin_top_1)
            }
        }
        (rootView?.findViewById<ViewGroup>(R.id.count_down_layout)?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            bottomMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_control_des_large_margin_bottom)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_control_des_margin_bottom)
            }
        }
        (confirmBtn?.layoutParams as? ViewGroup.MarginLayoutParams)?.run {
            bottomMargin = if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_control_confirm_margin_large_bottom)
            } else {
                resources.getDimensionPixelSize(R.dimen.melody_ui_diagnosis_wear_control_confirm_margin_bottom)
            }
        }
        FoldScreenUtil.setFoldButtonWidth(context, confirmBtn)
    }

    /**
     * Binds the views, turns on diagnosis mode on the device, subscribes to ear status and button
     * events, and reads the whitelist flags. It needs address to be set first.
     */
    private fun initView() {
        imageBg = rootView?.findViewById(R.id.image_bg)
        titleText = rootView?.findViewById(R.id.tv_title)
        descriptionText = rootView?.findViewById(R.id.tv_des)
        countDownProgressBar = rootView?.findViewById(R.id.countdown_bar)
        countDownProgressBar?.setReversed(true)
        countDownText = rootView?.findViewById(R.id.count_down_text)
        confirmBtn = rootView?.findViewById(R.id.confirm_btn)
        confirmBtn?.setOnClickListener(this)
        // Confirm starts disabled; only updateCountDown enables it, at the two-thirds mark.
        confirmBtn?.isEnabled = false
        resultLayout = rootView?.findViewById(R.id.result_layout_ear)
        resultImage = rootView?.findViewById(R.id.result_image_ear)
        resultTitle = rootView?.findViewById(R.id.result_title_text_ear)

        // Enables diagnosis mode; the reply is handled on the main thread, because it may finish
        // the activity.
        viewModel.sendDiagnosisCommand(
            address,
            JsonUtils.toJsonString(
                EnableCommand(
                    DiagnosisIds.DiagnosisCommand.EAR_WEAR_CONTROL.cmd,
                    true,
                )
            )
        ).whenCompleteAsync(
            { info: DiagnosisRequest?, throwable: Throwable? ->
                LogUtil2.log(5, TAG, "initView.EAR_WEAR_CONTROL enable, info: ${LogUtil2.describe(info)}", throwable)
                // A reply that is not OK closes the page, since no step can be detected without
                // the mode.
                if (!DiagnosisUtils.isResponseOk(info)) {
                    activity?.finish()
                }
            }, MelodyThreads.MainThread.mainExecutor
        )

        // Without a known earphone nothing is observed, so detection never starts and only the
        // back button leaves the page.
        val earphone = DiagnosisViewModel.getEarphoneByAddress(address)
        if (earphone != null) {
            LogUtil2.warn(TAG, "initView, bothInBox: ${earphone.earStatus?.bothInBox()}")
            // Both observers are tied to the view lifecycle, so they stop when the view is
            // destroyed, even if the fragment lives on.
            viewModel.getEarStatusLiveData(earphone.macAddress).observe(viewLifecycleOwner) {
                onEarStatusChanged(it)
            }
            EarphoneRepository2.getInstance().userInteractionEvent.observe(viewLifecycleOwner) {
                onUserInteraction(it)
            }
        } else {
            LogUtil2.error(TAG, "initView getEarphoneData is null, ${LogUtil2.formatAddress(address)}", null)
        }
        // Whitelist config, looked up by address, decides whether the worn bit can be trusted and
        // whether the pinch artwork is used.
        WhitelistRepository.getInstance().getConfigByName(address)?.let {
            isSupportWearDetect = BooleanUtils.toBoolean(it.function?.wearDetection ?: -1, false)
            it.function?.control?.forEach { control ->
                // 17 = pinch control
                if (control.action == 17) {
                    isSupportPinch = true
                }
            }
            LogUtil2.info(TAG, "initView, isSupportWear: $isSupportWearDetect, control: ${LogUtil2.describe(it.function?.control)}")
        }
        updateLayout()
    }

    private fun describeRemovedLW(): String {
        return "updateUi, remove(LW) ok, detectList: $detectList"
    }

    private fun describeRemovedLI(): String {
        return "updateUi, remove(LI) ok, detectList: $detectList"
    }

    private fun describeRemovedLC(): String {
        return "updateUi, remove(LC) ok, detectList: $detectList"
    }

    private fun describeRemovedRW(): String {
        return "updateUi, remove(RW) ok, detectList: $detectList"
    }

    private fun describeRemovedRI(): String {
        return "updateUi, remove(RI) ok, detectList: $detectList"
    }

    private fun describeRemovedRC(): String {
        return "updateUi, remove(RC) ok, detectList: $detectList"
    }

    private fun updateResultLayout(curDetect: String, isSuccess: Boolean = true) {
        val resultImageId = if (isSuccess) R.drawable.melody_ui_diagnosis_result_ok else R.drawable.melody_ui_diagnosis_result_error
        resultLayout?.visibility = View.VISIBLE
        resultImage?.setBackgroundResource(resultImageId)
        resultTitle?.setText(if (isSuccess) R.string.melody_ui_diagnosis_result_ok else R.string.melody_ui_diagnosis_result_error)
        confirmBtn?.isEnabled = false
        CheckItemController.getDiagnosisData()?.let { reportData ->
            reportData.itemNo = DiagnosisIds.DiagnosisCommand.EAR_WEAR_CONTROL.id
            // A pass keeps any earlier result, so one failed step leaves the whole item at "1".
            reportData.diagnosisResult = if (isSuccess) reportData.diagnosisResult else "1"
            if (!isSuccess) {
                val errorReport = ErrorReport()
                when (curDetect) {
                    "LW" -> {
                        errorReport.errorNo = "${reportData.itemNo}01"
                    }
                    "LC" -> {
                        errorReport.errorNo = "${reportData.itemNo}02"
                    }
                    "LI" -> {
                        errorReport.errorNo = "${reportData.itemNo}03"
                    }
                    "RW" -> {
                        errorReport.errorNo = "${reportData.itemNo}01"
                    }
                    "RC" -> {
                        errorReport.errorNo = "${reportData.itemNo}02"
                    }
                    "RI" -> {
                        errorReport.errorNo = "${reportData.itemNo}03"
                    }
                    else -> {}
                }
                errorReport.params = arrayOf(if (curDetect.startsWith("L")) "L" else "R")
                // Keeps one entry per error, so a failure recorded here and again by updateUi's
                // skip branch is listed once, as far as ErrorReport equality allows.
                if (!reportData.errors.contains(errorReport)) {
                    reportData.errors.add(errorReport)
                }
                // Keyed by the step's title as currently shown, so the tracking message names the
                // prompt the user saw.
                reportData.trackMsg[titleText?.text.toString()] = resources.getString(R.string.melody_ui_diagnosis_result_error)
            }
            reportData.toString()
        }
    }

    @SuppressLint("SetTextI18n", "NewApi")
    private fun updateUi(
        earStatus: EarStatusDTO,
        isForceSkip: Boolean = false,
        timeOut: Boolean = false,
        isClick: Boolean = false,
    ) {
        LogUtil2.debugLazy(TAG) { "updateUi, detectList: $detectList, forceSkip: $isForceSkip, timeOut: $timeOut, isClick: $isClick, earStatus: $earStatus, prevEarStatus: $prevEarStatus" }
        // Events can still arrive from the timer or a delayed post after the fragment is detached.
        if (!isAdded) {
            LogUtil2.warn(TAG, "updateUi, isAdded = false, return")
            return
        }
        // An empty list means detection has finished, so any further event is ignored.
        if (detectList.isEmpty()) {
            LogUtil2.debug(TAG, "updateUi, detectList is empty, return")
            return
        }
        // Between a passed step and the next prompt, nothing is checked.
        if (isPromptPending) {
            return
        }
        // Only the head of the list is ever tested; steps cannot be taken out of order.
        val curDetect = detectList[0]
        when (curDetect) {
            "LW" -> {
                // Passes when the left ear reads as worn; a skip or timeout also passes this
                // guard, but then counts as a failure.
                if (!isForceSkip && !timeOut && !inWear(earStatus, prevEarStatus, isLeft = true)) {
                    return
                }
                detectList.removeAt(0)
                LogUtil2.debugLazy(TAG) { describeRemovedLW() }
                updateResultLayout(curDetect, !(isForceSkip || timeOut))
                isPromptPending = true
                // The next prompt is posted on the view, so it is dropped if the view is gone; the
                // prompt itself also checks isAdded.
                view?.postDelayed({ isPromptPending = false; showLwPrompt() }, 1000)
                prevEarStatus = earStatus
                updateCountDown(0)
                countDownTimer.cancel()
            }
            "LI" -> {
                if (!isForceSkip && !timeOut && !inBox(earStatus, prevEarStatus, isLeft = true)) {
                    return
                }
                detectList.removeAt(0)
                LogUtil2.debugLazy(TAG) { describeRemovedLI() }
                prevEarStatus = earStatus
                updateResultLayout(curDetect, !(isForceSkip || timeOut))
                updateCountDown(0)
                countDownTimer.cancel()
            }
            "LC" -> {
                // Needs both a worn reading and a double-click, so a plain status change can never
                // pass a click step.
                if (!isForceSkip && !timeOut && !(inWear(earStatus, prevEarStatus, isLeft = true) && isClick)) {
                    return
                }
                detectList.removeAt(0)
                LogUtil2.debugLazy(TAG) { describeRemovedLC() }
                updateResultLayout(curDetect, !(isForceSkip || timeOut))
                isPromptPending = true
                view?.postDelayed({ isPromptPending = false; showRetryPrompt() }, 1000)
                prevEarStatus = earStatus
                updateCountDown(0)
                countDownTimer.cancel()
            }
            "RW" -> {
                if (!isForceSkip && !timeOut && !inWear(earStatus, prevEarStatus, isLeft = false)) {
                    return
                }
                detectList.removeAt(0)
                LogUtil2.debugLazy(TAG) { describeRemovedRW() }
                updateResultLayout(curDetect, !(isForceSkip || timeOut))
                isPromptPending = true
                // After RW the next step is RC, so this prompt asks for the press action, in its
                // pinch form when isSupportPinch is true.
                view?.postDelayed({ isPromptPending = false; showNextDetectionPrompt() }, 1000)
                prevEarStatus = earStatus
                updateCountDown(0)
                countDownTimer.cancel()
            }
            "RI" -> {
                if (!isForceSkip && !timeOut && !inBox(earStatus, prevEarStatus, isLeft = false)) {
                    return
                }
                detectList.removeAt(0)
                LogUtil2.debugLazy(TAG) { describeRemovedRI() }
                updateResultLayout(curDetect, !(isForceSkip || timeOut))
                isPromptPending = true
                view?.postDelayed({ isPromptPending = false; showRiPrompt() }, 1000)
                prevEarStatus = earStatus
                updateCountDown(0)
                countDownTimer.cancel()
            }
            "RC" -> {
                if (!isForceSkip && !timeOut && !(inWear(earStatus, prevEarStatus, isLeft = false) && isClick)) {
                    return
                }
                detectList.removeAt(0)
                LogUtil2.debugLazy(TAG) { describeRemovedRC() }
                updateResultLayout(curDetect, !(isForceSkip || timeOut))
                isPromptPending = true
                view?.postDelayed({ isPromptPending = false; showRcPrompt() }, 1000)
                prevEarStatus = earStatus
                updateCountDown(0)
                countDownTimer.cancel()
            }
            else -> {

            }
        }
        // A skipped or timed-out step also marks the whole item as failed. It records the error
        // and a tracking entry keyed "errors[<step>]" with the cause, for example "errors[RC]" =
        // "timeOut".
        if (isForceSkip || timeOut) {
            CheckItemController.getDiagnosisData()?.let { reportData ->
                reportData.itemNo = DiagnosisIds.DiagnosisCommand.EAR_WEAR_CONTROL.id
                reportData.diagnosisResult = "1"
                val errorReport = ErrorReport()
                when (curDetect) {
                    "LW" -> {
                        errorReport.errorNo = "${reportData.itemNo}01"
                    }
                    "LC" -> {
                        errorReport.errorNo = "${reportData.itemNo}02"
                    }
                    "LI" -> {
                        errorReport.errorNo = "${reportData.itemNo}03"
                    }
                    "RW" -> {
                        errorReport.errorNo = "${reportData.itemNo}01"
                    }
                    "RC" -> {
                        errorReport.errorNo = "${reportData.itemNo}02"
                    }
                    "RI" -> {
                        errorReport.errorNo = "${reportData.itemNo}03"
                    }
                    else -> {}
                }
                errorReport.params = arrayOf(if (curDetect.startsWith("L")) "L" else "R")
                if (!reportData.errors.contains(errorReport)) {
                    reportData.errors.add(errorReport)
                }
                reportData.trackMsg["errors[$curDetect]"] = if (isForceSkip) "forceSkip" else "timeOut"
                reportData.toString()
            }
        }

        // Runs once, right after the last step is removed.
        if (detectList.isEmpty()) {
            // 退出检测模式
            countDownTimer.cancel()
            LogUtil2.debug(TAG, "updateUi, detect ok")
            // Switches diagnosis mode off; the reply is only logged.
            viewModel.sendDiagnosisCommand(
                address,
                JsonUtils.toJsonString(
                    EnableCommand(
                        DiagnosisIds.DiagnosisCommand.EAR_WEAR_CONTROL.cmd,
                        false,
                    )
                )
            ).whenComplete(
                { info: DiagnosisRequest?, throwable: Throwable? ->
                    LogUtil2.error(TAG, "updateUi.EAR_WEAR_CONTROL enable = false, info: $info", throwable)
                }
            )
            // 下一项检测
            MelodyThreads.MainThread.mainHandler.postDelayed({ finishDetection() }, 1000)//为了有一个延迟效果
            return
        }
    }

    /**
     * Reports the check as finished with code 0 and closes the page.
     */
    private fun finishDetection() {
        isDetecting = false
        CheckItemController.finishCheck(0)
        activity?.finish()
    }

    /**
     * Shown one second after RW passes. It hides the banner, shows the next instructions, disables
     * confirm and starts the timer again.
     */
    private fun showNextDetectionPrompt() {
        if (!isAdded) {
            LogUtil2.warn(TAG, "updateUi.postDelayed, isAdded = false, return")
            return
        }
        resultLayout?.visibility = View.GONE
        // The pinch variant is chosen from the whitelist flag read in initView.
        if (isSupportPinch) {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_right_pinch_tips)
            titleText?.text = String.format(
                resources.getString(R.string.melody_ui_diagnosis_wear_pinch_during),
                resources.getString(R.string.melody_ui_diagnosis_left_earphone)
            )
            descriptionText?.text = resources.getQuantityString(
                R.plurals.melody_ui_diagnosis_pinch_control_des,
                countDownTimeOut,
                countDownTimeOut,
                resources.getString(R.string.melody_ui_diagnosis_right_based)
            )
            confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_wear_pinch_confirm)
        } else {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_left_intransparent)
            titleText?.text = String.format(
                resources.getString(R.string.melody_ui_diagnosis_wear_control_during),
                resources.getString(R.string.melody_ui_diagnosis_left_earphone)
            )
            descriptionText?.text =
                resources.getQuantityString(
                    R.plurals.melody_ui_diagnosis_wear_unvisible_des,
                    countDownTimeOut,
                    countDownTimeOut,
                    resources.getString(R.string.melody_ui_diagnosis_right_based)
                )
            confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_wear_unvisible_confirm)
        }
        confirmBtn?.isEnabled = false
        countDownTimer.start()
    }

    /**
     * Shown one second after RC passes, before the RI step.
     */
    private fun showRcPrompt() {
        if (!isAdded) {
            LogUtil2.warn(TAG, "updateUi.postDelayed, isAdded = false, return")
            return
        }
        resultLayout?.visibility = View.GONE
        imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_left_remove_lid)
        titleText?.text = String.format(
            resources.getString(R.string.melody_ui_diagnosis_wear_unpin_during),
            resources.getString(R.string.melody_ui_diagnosis_left_earphone)
        )
        descriptionText?.text =
            resources.getQuantityString(
                R.plurals.melody_ui_diagnosis_wear_unpin_des,
                countDownTimeOut,
                countDownTimeOut,
                resources.getString(R.string.melody_ui_diagnosis_right_based)
            )
        confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_wear_unpin_confirm)
        confirmBtn?.isEnabled = false
        countDownTimer.start()
    }

    /**
     * Shown one second after RI passes; it starts the left-side steps with LW.
     */
    private fun showRiPrompt() {
        if (!isAdded) {
            LogUtil2.warn(TAG, "updateUi.postDelayed, isAdded = false, return")
            return
        }
        resultLayout?.visibility = View.GONE
        imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_right_wearing_lid)
        titleText?.text = String.format(
            resources.getString(R.string.melody_ui_diagnosis_wear_left_during),
            resources.getString(R.string.melody_ui_diagnosis_right_earphone)
        )
        descriptionText?.text =
            resources.getQuantityString(
                R.plurals.melody_ui_diagnosis_wear_control_des,
                countDownTimeOut,
                countDownTimeOut,
                resources.getString(R.string.melody_ui_diagnosis_left_based)
            )
        confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_confirm)
        confirmBtn?.isEnabled = false
        countDownTimer.start()
    }

    /**
     * Shown one second after LW passes, before the LC click step, in pinch form when
     * isSupportPinch is true.
     */
    private fun showLwPrompt() {
        if (!isAdded) {
            LogUtil2.warn(TAG, "updateUi.postDelayed, isAdded = false, return")
            return
        }
        resultLayout?.visibility = View.GONE
        if (isSupportPinch) {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_right_pinch)
            titleText?.text = String.format(
                resources.getString(R.string.melody_ui_diagnosis_wear_pinch_during),
                resources.getString(R.string.melody_ui_diagnosis_right_earphone)
            )
            descriptionText?.text = resources.getQuantityString(
                R.plurals.melody_ui_diagnosis_pinch_control_des,
                countDownTimeOut,
                countDownTimeOut,
                resources.getString(R.string.melody_ui_diagnosis_left_based)
            )
            confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_wear_pinch_confirm)
        } else {
            imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_right_intransparent)
            titleText?.text = String.format(
                resources.getString(R.string.melody_ui_diagnosis_wear_control_during),
                resources.getString(R.string.melody_ui_diagnosis_right_earphone)
            )
            descriptionText?.text =
                resources.getQuantityString(
                    R.plurals.melody_ui_diagnosis_wear_unvisible_des,
                    countDownTimeOut,
                    countDownTimeOut,
                    resources.getString(R.string.melody_ui_diagnosis_left_based)
                )
            confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_wear_unvisible_confirm)
        }
        confirmBtn?.isEnabled = false
        countDownTimer.start()
    }

    /**
     * Shown one second after LC passes, before the last LI step.
     */
    private fun showRetryPrompt() {
        if (!isAdded) {
            LogUtil2.warn(TAG, "updateUi.postDelayed, isAdded = false, return")
            return
        }
        resultLayout?.visibility = View.GONE
        imageBg?.setBackgroundResource(R.drawable.melody_ui_diagnosis_pic_left_remove_lid)
        titleText?.text = String.format(
            resources.getString(R.string.melody_ui_diagnosis_wear_unpin_during),
            resources.getString(R.string.melody_ui_diagnosis_right_earphone)
        )
        descriptionText?.text =
            resources.getQuantityString(
                R.plurals.melody_ui_diagnosis_wear_unpin_des,
                countDownTimeOut,
                countDownTimeOut,
                resources.getString(R.string.melody_ui_diagnosis_left_based)
            )
        confirmBtn?.text = resources.getString(R.string.melody_ui_diagnosis_wear_unpin_confirm)
        confirmBtn?.isEnabled = false
        countDownTimer.start()
    }

    /**
     * The timer cannot resume part-way, so a countdown that was running starts again with the full
     * timeout. For a 30 s timeout stopped with 12 s left, the user gets 30 s again.
     */
    override fun onResume() {
        super.onResume()
        LogUtil2.info(TAG, "onResume")
        // onStop cancels the timer but leaves lastCountDownTimer as it was, which is how this
        // check knows a countdown was under way.
        if (lastCountDownTimer > 0) {
            countDownTimer.cancel()
            countDownTimer.start()
        }
    }

    /**
     * Falls back to 30 seconds when the category's timeout is 0.
     */
    private fun loadCountDownTimeOut(): Int {
        if (CheckCategoryManager.getInstance().currentCheckCategory.timeOut == 0) return 30
        return CheckCategoryManager.getInstance().currentCheckCategory.timeOut
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        updateLayout()
    }

    /**
     * Stops ticks while the page is hidden, so a step cannot time out in the background.
     */
    override fun onStop() {
        super.onStop()
        LogUtil2.info(TAG, "onStop")
        countDownTimer.cancel()
    }

    /**
     * Stops the timer and syncs the earphone repository. It switches diagnosis mode off only if
     * the current check item is finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        LogUtil2.info(TAG, "onDestroy")
        countDownTimer.cancel()
        EarphoneRepository2.getInstance().sync()
        CheckCategoryManager.getInstance().currentCheckItem?.let {
            if (it.isCheckFinished) {
                viewModel.sendDiagnosisCommand(
                    address,
                    JsonUtils.toJsonString(
                        EnableCommand(
                            DiagnosisIds.DiagnosisCommand.EAR_WEAR_CONTROL.cmd,
                            false,
                        )
                    )
                ).whenComplete(
                    { info: DiagnosisRequest?, throwable: Throwable? ->
                        LogUtil2.error(TAG, "onDestroy.whenComplete, info: $info", throwable)
                    }
                )
            }
        }
    }

    /**
     * Keeps the inflated root, because initView and updateLayout look views up through it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.melody_ui_layout_diagnosis_wear_control, container, false)
        return rootView
    }

    /**
     * Sets up the action bar and then reads the arguments. Without arguments nothing is
     * initialized, and the page waits with no detection.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as AppCompatActivity?)?.let { appCompatActivity ->
            appCompatActivity.supportActionBar?.let {
                it.setDisplayHomeAsUpEnabled(true)
                it.setDisplayShowHomeEnabled(true)
                it.setTitle(R.string.melody_ui_diagnosis_control_title)
            }
            val bundle = arguments
            bundle?.let {
                jsonCmd = it.getString("route_from")
                address = it.getString("device_mac_info")
                // An invalid address closes the page before initView. No check command is sent
                // and no status is observed.
                if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    LogUtil2.warn(TAG, "address is not match, finish activity!")
                    appCompatActivity.finish()
                    return
                }
                LogUtil2.debug(TAG, "onViewCreated, $address")
                initView()
                // Clears the shared report after initView, before any step can write into it.
                CheckItemController.resetDiagnosisData()
            }
        }
    }

    /**
     * The back callback is bound to this fragment's lifecycle and always enabled, so back switches
     * diagnosis mode off before it closes the page.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.onBackPressedDispatcher?.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtil2.debug(TAG, "handleOnBackPressed")
                viewModel.sendDiagnosisCommand(
                    address,
                    JsonUtils.toJsonString(
                        EnableCommand(
                            DiagnosisIds.DiagnosisCommand.EAR_WEAR_CONTROL.cmd,
                            false,
                        )
                    )
                ).whenComplete(
                    { info: DiagnosisRequest?, throwable: Throwable? ->
                        LogUtil2.error(TAG, "handleOnBackPressed.whenComplete, info: $info", throwable)
                    }
                )
                activity?.finish()
            }

        })
    }

    // Status bit 2 = worn; without wear detection, "not in the box" counts as worn
    private fun inWear(earStatus: EarStatusDTO, preEarStatus: EarStatusDTO?, isLeft: Boolean): Boolean {
        // Without a baseline, no reading can count as worn. For leftStatus 2, or 3, the left ear
        // is worn when wear detection is supported. Without wear detection, leftStatus 0 counts as
        // worn because bit 1 is clear.
        return if (preEarStatus == null) {
            false
        } else {
            if (!this.isSupportWearDetect) {
                !inBox(earStatus, preEarStatus, isLeft)
            } else if (isLeft) {
                (earStatus.leftStatus and 2) == 2
            } else {
                (earStatus.rightStatus and 2) == 2
            }
        }
    }

    // Status bit 1 = in the box
    private fun inBox(earStatus: EarStatusDTO, preEarStatus: EarStatusDTO?, isLeft: Boolean): Boolean {
        // With a baseline, leftStatus 1 or 3 reads as in the box and 2 does not; without a
        // baseline the result is always false.
        return if (preEarStatus == null) {
            false
        } else {
            if (isLeft) {
                (earStatus.leftStatus and 1) == 1
            } else {
                (earStatus.rightStatus and 1) == 1
            }
        }
    }

    /**
     * Confirm skips the current step as a failure; before the first status arrives there is no
     * baseline, so a tap does nothing.
     */
    override fun onClick(view: View?) {
        if (view?.id == R.id.confirm_btn) {
            LogUtil2.debug(TAG, "onClick, confirm_btn")
            prevEarStatus?.let {
                updateUi(it, isForceSkip = true)
            }
        }
    }

    /**
     * Static entry points that forward to the fragment's private members or to the given
     * callbacks, so that code outside the class can reach them.
     */
    companion object {
        /** Static entries the page's runnables and suppliers call. */
        @JvmStatic
        fun describeRemovedLW(fragment: DiagnosisWearControlFragment): String = fragment.describeRemovedLW()

        @JvmStatic
        fun describeRemovedLI(fragment: DiagnosisWearControlFragment): String = fragment.describeRemovedLI()

        @JvmStatic
        fun describeRemovedLC(fragment: DiagnosisWearControlFragment): String = fragment.describeRemovedLC()

        @JvmStatic
        fun describeRemovedRW(fragment: DiagnosisWearControlFragment): String = fragment.describeRemovedRW()

        @JvmStatic
        fun describeRemovedRI(fragment: DiagnosisWearControlFragment): String = fragment.describeRemovedRI()

        @JvmStatic
        fun describeRemovedRC(fragment: DiagnosisWearControlFragment): String = fragment.describeRemovedRC()

        @JvmStatic
        fun finishDetection(fragment: DiagnosisWearControlFragment) = fragment.finishDetection()

        @JvmStatic
        fun showNextDetectionPrompt(fragment: DiagnosisWearControlFragment) = fragment.showNextDetectionPrompt()

        @JvmStatic
        fun showRcPrompt(fragment: DiagnosisWearControlFragment) = fragment.showRcPrompt()

        @JvmStatic
        fun showRiPrompt(fragment: DiagnosisWearControlFragment) = fragment.showRiPrompt()

        @JvmStatic
        fun showLwPrompt(fragment: DiagnosisWearControlFragment) = fragment.showLwPrompt()

        @JvmStatic
        fun showRetryPrompt(fragment: DiagnosisWearControlFragment) = fragment.showRetryPrompt()

        /** Hands a reply and its error to the page's callback. */
        @JvmStatic
        fun handle(callback: app.model.DefinitionLambda, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands a value and its error to the dispatch function. */
        @JvmStatic
        fun invokeDispatch(callback: app.callbacks.DispatchFunction, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands an event value and its error to the page's event callback. */
        @JvmStatic
        fun invokeEventCallback(callback: diagnosisui.DiagnosisEventCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands a change and its error to the page's change callback. */
        @JvmStatic
        fun invokeChangeCallback(callback: diagnosisui.DiagnosisEventCallback, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The log line of an ear status change. */
        @JvmStatic
        fun describeEarStatusChange(fragment: DiagnosisWearControlFragment, earStatus: EarStatusDTO): String =
            fragment.describeEarStatusChange(earStatus)

        /** The current category's timeout in seconds; 0 falls back to 30. */
        fun loadCountDownTimeOut(): Int {
            // Gives the same rule as the instance method: 0 means 30 seconds, and any other value
            // is used as it is.
            val timeOut = CheckCategoryManager.getInstance().currentCheckCategory.timeOut
            return if (timeOut == 0) 30 else timeOut
        }

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createViewModel(fragment: DiagnosisWearControlFragment): DiagnosisViewModel = fragment.viewModel

        /** Logs how the diagnosis command sent on onDestroy ended. */
        @JvmStatic
        fun handleDestroyError(request: DiagnosisRequest?, error: Throwable?) {
            // Built only when debug logging is on, through debugLazy.
            LogUtil2.debugLazy(TAG) { "onDestroy.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on updateUi ended. */
        @JvmStatic
        fun handleUpdateUiError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "updateUi.whenComplete, info: $request, error: $error" }
        }

        /**
         * With 50 ms ticks, the countdown view updates about 20 times a second, which keeps the
         * progress bar smooth.
         */
        private const val COUNT_DOWN_INTERVAL = 50L
        const val TAG: String = "DiagnosisWearControlFragment"
    }
}
