/*
 * Runs a two-step lid check on a charging box for one Bluetooth device. It asks the device to
 * enable box-cover reporting, prompts the user to close the lid and then open it, and judges each
 * step from the box status bit in the ear status stream. Status updates from the view model's live
 * data reach onEarStatusChanged, which starts the first step and passes every later update to
 * updateUi; updateUi works through detectList in order, CLOSE then OPEN. One CountDownTimer limits
 * each step, and its ticks drive the countdown display and unlock the confirm button. Its finish
 * or a button press ends the check as failed, and results are written into the shared record from
 * CheckItemController before a disable command is sent and the activity closes.
 */
package com.oplus.melody.diagnosis.manual.covercheck

import app.data.model.DiagnosisResult
import com.oplus.melody.common.util.LogUtil2
import app.diagnosis.DiagnosisRequest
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
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2.describe
import com.oplus.melody.common.util.LogUtil2.logDebug
import com.oplus.melody.common.util.LogUtil2.logInfo
import com.oplus.melody.common.util.LogUtil2.logLazy
import com.oplus.melody.common.util.LogUtil2.v as logVerbose
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.diagnosis.manual.widget.CountdownProgressBar
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import app.async.MelodyThreads
import app.data.model.DiagnosisIds
import app.data.model.EnableCommand
import app.data.model.ErrorReport
import diagnosis.DiagnosisUtils
import java.util.concurrent.TimeUnit

/**
 * Acts as the click listener for its confirm button, which initView registers.
 */
class DiagnosisBoxCoverFragment : BaseNetworkFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var imageBg: MelodyCompatImageView? = null
    private var titleText: MelodyCompatTextView? = null
    private var descriptionText: MelodyCompatTextView? = null
    private var confirmBtn: MelodyCompatButton? = null
    /**
     * Holds the "route_from" argument read in onViewCreated.
     */
    private var jsonCmd: String? = null
    /**
     * The device MAC from the "device_mac_info" argument. onViewCreated finishes the activity
     * before initView when it is not a valid Bluetooth address, so the non-null assertion in
     * initView holds after that check.
     */
    var address: String? = null
        private set
    /**
     * Steps still to pass, in order. The head is the step updateUi checks and each passed step is
     * removed. An empty list means the check is over, so later updates and pending runnables
     * return early.
     */
    private val detectList = mutableListOf(
        "CLOSE",
        "OPEN",
    )
    /**
     * The timer's onFinish and the confirm button read this again to rerun updateUi when no new
     * update has arrived.
     */
    private var prevEarStatus: EarStatusDTO? = null  // 上一次的状态
    private var isDetecting: Boolean = false    // 是否处于检测状态
    /**
     * Remaining milliseconds from the last tick, reset to 0 whenever the countdown is hidden;
     * onResume restarts the timer only when this is above 0.
     */
    private var lastCountDownTimer: Long = 0  // 上次倒计时
    private var countDownProgressBar: CountdownProgressBar? = null
    private var countDownText: MelodyCompatTextView? = null
    /**
     * Step length in seconds, read once when the fragment is built, because countDownTimer uses it
     * in its constructor; a category timeout of 0 falls back to 30.
     */
    private val countDownTimeOut by lazy {
        if (CheckCategoryManager.getInstance().currentCheckCategory.timeOut == 0) 30
        else CheckCategoryManager.getInstance().currentCheckCategory.timeOut
    }
    private var resultLayout: RelativeLayout? = null
    private var resultImage: MelodyCompatImageView? = null
    private var resultTitle: MelodyCompatTextView? = null

    /**
     * Scoped to this fragment and created on first access.
     */
    private val viewModel by lazy {
        ViewModelProvider(this).get(DiagnosisViewModel::class.java)
    }

    /**
     * The pending switch from the CLOSE result to the OPEN prompt, kept so the OPEN branch can
     * cancel the delayed post and run it at once.
     */
    private var runnable: Runnable? = null
    /**
     * One timer serves both steps. It is cancelled when a step passes and started again for the
     * next one, and each start runs the full timeout again.
     */
    private val countDownTimer = object : CountDownTimer(
        TimeUnit.SECONDS.toMillis(countDownTimeOut.toLong()),
        COUNT_DOWN_INTERVAL
    ) {
        // Time ran out for the current step, so updateUi gets the last known status with timeOut
        // set, which ends the whole check as failed; if no status was recorded, nothing happens.
        override fun onFinish() {
            logInfo(TAG, "onFinish, detectList: $detectList")
            prevEarStatus?.run {
                updateUi(this, timeOut = true)
            }
        }

        // Receives the remaining milliseconds every 50 ms and narrows them to Int for the display.
        override fun onTick(l: Long) {
            lastCountDownTimer = l
            updateCountDown(l.toInt())
        }
    }

    @SuppressLint("SetTextI18n")
    internal fun onEarStatusChanged(earStatus: EarStatusDTO?) {
        // A null update is ignored, so neither the first step nor the timer starts until a real
        // status arrives.
        if (earStatus == null) {
            return
        }
        logDebug(
            TAG,
            "onEarStatusChanged, isDetecting: $isDetecting, detectList: $detectList\n" +
                    ", earStatus: $earStatus, prevEarStatus: $prevEarStatus"
        )
        // The first non-null status starts the CLOSE step with its prompt and the timer; from then
        // on every update goes to updateUi.
        if (!isDetecting) {
            // 启动检测
            imageBg?.setBackgroundResource(R.drawable.melody_diagnosis_ic_close)
            titleText?.setText(resources.getString(R.string.melody_diagnosis_box_cover_close_tip))
            descriptionText?.setText(
                resources.getQuantityString(
                    R.plurals.melody_diagnosis_time_out_tip,
                    countDownTimeOut,
                    countDownTimeOut
                )
            )
            confirmBtn?.setText(resources.getString(R.string.melody_diagnosis_has_close))
            isDetecting = true
            prevEarStatus = earStatus
            // Hides the countdown and zeroes lastCountDownTimer until the first tick shows it.
            updateCountDown()
            countDownTimer.start()
        } else {
            updateUi(earStatus)
        }
    }

    @SuppressLint("SetTextI18n", "NewApi")
    private fun updateUi(
        earStatus: EarStatusDTO,
        forceSkip: Boolean = false,
        timeOut: Boolean = false
    ) {
        logLazy(TAG) {
            "updateUi, detectList: $detectList, forceSkip: $forceSkip, timeOut: $timeOut, " +
                    "earStatus: $earStatus"
        }
        // Delayed calls can arrive after the fragment is detached, and reading resources needs an
        // attached fragment, so the call returns.
        if (!isAdded) {
            logDebug(TAG, "updateUi, isAdded = false, return")
            return
        }
        if (detectList.isEmpty()) {
            logInfo(TAG, "updateUi, detectList is empty, return.")
            return
        }
        // Only the head step is judged, so an update that already meets OPEN is ignored while
        // CLOSE is still pending.
        val checkKey = detectList.first()
        when (checkKey) {
            "CLOSE" -> {
                // CLOSE passes when the lid bit reads closed, or it is ended by the button or the
                // timer; updateResultLayout counts only the first case as success.
                if (forceSkip || timeOut || !isOpen(earStatus)) {
                    detectList.removeAt(0)
                    logLazy(TAG) { "updateUi, remove(CLOSE) ok, detectList: $detectList" }
                    updateResultLayout(!forceSkip && !timeOut)
                    // Shows the OPEN prompt one second after the CLOSE result, keeps the button
                    // disabled and restarts the timer for the new step. If the check has already
                    // ended, detectList is empty and this does nothing.
                    runnable = Runnable {
                        if (!isAdded) {
                            logDebug(TAG, "updateUi.Runnable, isAdded = false, return")
                            return@Runnable
                        }
                        if (detectList.isEmpty()) {
                            return@Runnable
                        }
                        resultLayout?.visibility = View.GONE
                        imageBg?.setBackgroundResource(R.drawable.melody_diagnosis_ic_open)
                        titleText?.setText(resources.getString(R.string.melody_diagnosis_box_cover_open_tip))
                        descriptionText?.setText(
                            resources.getQuantityString(
                                R.plurals.melody_diagnosis_time_out_tip2,
                                countDownTimeOut,
                                countDownTimeOut
                            )
                        )
                        confirmBtn?.setText(resources.getString(R.string.melody_diagnosis_has_open))
                        confirmBtn?.isEnabled = false
                        countDownTimer.start()
                    }
                    // Posted on the view, so removeCallbacks in the OPEN branch can cancel it.
                    view?.postDelayed(runnable, 1000)
                    prevEarStatus = earStatus
                    updateCountDown()
                    // The timer stops here, and the runnable starts it again, so the second step
                    // gets the full timeout.
                    countDownTimer.cancel()
                }
            }
            "OPEN" -> {
                // OPEN passes when the lid bit reads open, or it is ended by the button or the
                // timer.
                if (forceSkip || timeOut || isOpen(earStatus)) {
                    // Example: the lid opens 0.4 s after the CLOSE result appeared, so the result
                    // is still visible. The pending runnable runs now and the OPEN result follows
                    // 300 ms later, so the OPEN prompt and title are in place before it.
                    val delayTime =
                        if (resultLayout?.visibility == View.VISIBLE) 300L
                        else 0L
                    if (resultLayout?.visibility == View.VISIBLE) {
                        view?.removeCallbacks(runnable)
                        runnable?.run()
                    }
                    runnable = null
                    // Removed only after the runnable above has run, because that runnable returns
                    // early on an empty list and the OPEN prompt would never appear.
                    detectList.removeAt(0)
                    // The result and countdown change after delayTime, but the check ends below
                    // right away, so checkDone's one-second wait starts before this block runs.
                    view?.postDelayed(
                        {
                            if (!isAdded) {
                                logDebug(TAG, "updateUi.Runnable, isAdded = false, return")
                                return@postDelayed
                            }
                            logLazy(TAG) { "updateUi, remove(OPEN) ok, detectList: $detectList" }
                            updateResultLayout(!forceSkip && !timeOut)
                            prevEarStatus = earStatus
                            confirmBtn?.isEnabled = false
                            updateCountDown()
                            countDownTimer.cancel()
                        },
                        delayTime
                    )
                }
            }
        }
        // A normal pass with steps left waits for more updates. A button press or timeout falls
        // through even with OPEN still queued, so a skipped or timed-out CLOSE ends the whole
        // check without an OPEN step.
        if (detectList.isNotEmpty() && !forceSkip && !timeOut) {
            return
        }
        detectList.clear()
        // Also stops any timer that the OPEN branch's runnable has just started.
        countDownTimer.cancel()
        logLazy(TAG) { "updateUi, detect finish. success: ${!forceSkip && !timeOut}" }
        checkDone()
    }

    /**
     * Tests bit value 4 of boxStatus: 5 (binary 101) reads as open and 3 (binary 011) as closed.
     */
    private fun isOpen(curEarStatus: EarStatusDTO): Boolean {
        return curEarStatus.boxStatus and 4 == 4
    }

    /**
     * Picks the larger margins only on an unfolded foldable. initView and onConfigurationChanged
     * both call it, so folding or unfolding applies the margins again.
     */
    private fun updateLayout() {
        (imageBg?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context))
                resources.getDimensionPixelSize(R.dimen.box_cover_top_margin_70)
            else resources.getDimensionPixelSize(R.dimen.box_cover_top_margin_20)

        (titleText?.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin =
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context))
                resources.getDimensionPixelSize(R.dimen.box_cover_top_margin_111)
            else resources.getDimensionPixelSize(R.dimen.box_cover_top_margin_96)

        (rootView?.findViewById<ViewGroup>(R.id.countdown)?.layoutParams as?
                ViewGroup.MarginLayoutParams)?.bottomMargin =
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context))
                resources.getDimensionPixelSize(R.dimen.box_cover_countdown_bottom_margin_fold)
            else resources.getDimensionPixelSize(R.dimen.box_cover_countdown_bottom_margin)

        (confirmBtn?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context))
                resources.getDimensionPixelSize(R.dimen.box_cover_bottom_margin_50)
            else resources.getDimensionPixelSize(R.dimen.box_cover_bottom_margin_30)
        FoldScreenUtil.setFoldButtonWidth(context, confirmBtn)
    }

    /**
     * Called from onViewCreated once address is valid. The reply to the enable command is handled
     * on the main thread, and the ear status observer is tied to viewLifecycleOwner, so it stops
     * with the view.
     */
    private fun initView() {
        imageBg = rootView?.findViewById(R.id.motionView)
        titleText = rootView?.findViewById(R.id.title)
        descriptionText = rootView?.findViewById(R.id.description)
        countDownProgressBar = rootView?.findViewById(R.id.countdown_progress)
        countDownProgressBar?.setReversed(true)
        countDownText = rootView?.findViewById(R.id.countdown_text)
        confirmBtn = rootView?.findViewById(R.id.confirm_btn)
        confirmBtn?.setOnClickListener(this)
        // Disabled until updateCountDown unlocks it partway through a step.
        confirmBtn?.isEnabled = false
        resultLayout = rootView?.findViewById(R.id.result_ll)
        resultImage = rootView?.findViewById(R.id.result_iv)
        resultTitle = rootView?.findViewById(R.id.result_title)
        viewModel.sendDiagnosisCommand(
            address, JsonUtils.toJsonString(
                EnableCommand(
                    DiagnosisIds.DiagnosisCommand.BOX_COVER.cmd,
                    true
                )
            )
        ).whenCompleteAsync(
            { info, error -> initViewEnableResult(this, info, error) },
            MelodyThreads.MainThread.mainExecutor
        )
        // The non-null assertion relies on the address check in onViewCreated.
        viewModel.getEarStatusLiveData(address!!)
            .observe(viewLifecycleOwner) { this.onEarStatusChanged(it) }
        updateLayout()
    }

    /**
     * Sends the disable command without waiting for it and only logs the reply. The last result
     * stays on screen for one second before runPendingCheck closes the screen.
     */
    private fun checkDone() {
        viewModel.sendDiagnosisCommand(
            address, JsonUtils.toJsonString(
                EnableCommand(
                    DiagnosisIds.DiagnosisCommand.BOX_COVER.cmd,
                    false
                )
            )
        ).whenComplete { info, error ->
            logLazy(TAG) { "updateResultLayout.BOX_COVER enable = false, info: $info, error: $error" }
        }

        // Posted on the main handler rather than the view, so it still runs after the view is
        // gone; runPendingCheck reaches the activity only through a null-safe call.
        MelodyThreads.MainThread.mainHandler.postDelayed({ runPendingCheck(this) }, 1000)
    }

    /**
     * Posted to the main handler, so it runs after the current updateUi call. The title read into
     * trackMsg is the prompt on screen at that moment, which tells which step failed.
     */
    private fun updateResultLayout(isSuccess: Boolean = true) {
        MelodyThreads.MainThread.mainHandler.post {
            val resultIconImageResId =
                if (isSuccess) R.drawable.melody_diagnosis_ic_success
                else R.drawable.melody_diagnosis_ic_failed
            resultLayout?.visibility = View.VISIBLE
            resultImage?.setBackgroundResource(resultIconImageResId)
            resultTitle?.text =
                getString(if (isSuccess) R.string.melody_diagnosis_successed else R.string.melody_diagnosis_failed)
            confirmBtn?.isEnabled = false
            // When there is no shared record, only the screen changes. A success leaves the stored
            // diagnosisResult unchanged, while a failure sets it to "1".
            CheckItemController.getDiagnosisData()?.also {
                it.itemNo = DiagnosisIds.DiagnosisCommand.BOX_COVER.id
                it.diagnosisResult =
                    if (!isSuccess) "1"
                    else it.diagnosisResult
                if (!isSuccess) {
                    val errorReport = ErrorReport()
                    // The error number is the item number followed by "01". It is added only when
                    // no equal report is already listed.
                    errorReport.errorNo = "${it.itemNo}01"
                    if (!it.errors.contains(errorReport)) {
                        it.errors.add(errorReport)
                    }
                    it.trackMsg[titleText?.text.toString()] =
                        resources.getString(R.string.melody_diagnosis_failed)
                }
                it.toString()
            }
        }
    }

    /**
     * lastTimer is the remaining milliseconds; 0, the default, hides the countdown and clears
     * lastCountDownTimer.
     */
    private fun updateCountDown(
        lastTimer: Int = 0,
    ) {
        if (lastTimer == 0) {
            lastCountDownTimer = 0
            countDownProgressBar?.visibility = View.INVISIBLE
            countDownText?.visibility = View.INVISIBLE
        } else {
            countDownProgressBar?.visibility = View.VISIBLE
            countDownText?.visibility = View.VISIBLE
            countDownText?.run {
                // Integer division truncates, so 29950 ms shows 29.
                text = (lastTimer / TimeUnit.SECONDS.toMillis(1)).toString()
            }
            // Progress is in thousandths of the full step: with a 30 s timeout, 15000 ms left
            // gives 15000 * 1000 / 30000 = 500.
            countDownProgressBar?.updateProgress(
                lastTimer * 1000 / TimeUnit.SECONDS.toMillis(countDownTimeOut.toLong()).toInt()
            )
            // Unlocks the button when the whole seconds left equal two thirds of the timeout,
            // rounded down. For 30 s that is 20, about 10 s in; for 10 s it is 20 / 3 = 6. The
            // button stays enabled until a step result or the OPEN prompt disables it.
            if ((countDownTimeOut.toLong() * 2) / 3 == lastTimer / TimeUnit.SECONDS.toMillis(1)) {
                confirmBtn?.isEnabled = true
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Inflated without attaching; initView looks up the views later.
        rootView =
            inflater.inflate(R.layout.melody_diagnosis_fragment_cover_check, container, false)
        return rootView
    }

    /**
     * Back press goes to this fragment's own callback, tied to its lifecycle. It sends the disable
     * command, only logs the reply, and finishes the activity without waiting.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        activity?.apply {
            onBackPressedDispatcher?.addCallback(this@DiagnosisBoxCoverFragment,
                object : OnBackPressedCallback(true) {
                    override fun handleOnBackPressed() {
                        logVerbose(TAG, "handleOnBackPressed")
                        viewModel.sendDiagnosisCommand(
                            address, JsonUtils.toJsonString(
                                EnableCommand(DiagnosisIds.DiagnosisCommand.BOX_COVER.cmd, false)
                            )
                        ).whenComplete { info, error ->
                            logLazy(TAG) {
                                "handleOnBackPressed.whenComplete, info: $info, error: $error"
                            }
                        }
                        activity?.finish()
                    }
                })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an AppCompatActivity or arguments the page stays idle: no command is sent and no
        // status is observed.
        val appCompatActivity = this.activity as AppCompatActivity? ?: return
        appCompatActivity.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.melody_diagnosis_box_cover_title)
        }
        val bundle = arguments ?: return
        this.jsonCmd = bundle.getString("route_from")
        this.address = bundle.getString("device_mac_info")
        // checkBluetoothAddress returns false for null, so a missing argument also closes the
        // screen.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            logDebug(TAG, "address is not match, finish activity!")
            activity?.finish()
            return
        }
        DiscoveryPageTransformer.logMessage("onViewCreated, ", address, TAG)
        initView()
        // Results reach the shared record only through posted calls and observer callbacks, which
        // run after this method returns, so the reset comes before any step result.
        CheckItemController.resetDiagnosisData()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Applies the fold-dependent margins again for the new configuration.
        updateLayout()
    }

    override fun onResume() {
        super.onResume()
        logInfo(TAG, "onResume")
        // Before the first step, and after each step result, lastCountDownTimer is 0, so the timer
        // stays stopped.
        if (lastCountDownTimer > 0) {
            // start() runs again from the full timeout, not from lastCountDownTimer. The value is
            // only checked for a countdown having ticked since its step began.
            countDownTimer.cancel()
            countDownTimer.start()
        }
    }

    override fun onStop() {
        super.onStop()
        logInfo(TAG, "onStop")
        // Pairs with onResume, which starts the timer again when the page returns.
        countDownTimer.cancel()
    }

    override fun onDestroy() {
        super.onDestroy()
        logInfo(TAG, "onDestroy")
        countDownTimer.cancel()
        CheckCategoryManager.getInstance().currentCheckItem?.also {
            // The disable command is sent here only when the current check item is not yet marked
            // finished.
            if (!it.isCheckFinished) {
                viewModel.sendDiagnosisCommand(
                    address, JsonUtils.toJsonString(
                        EnableCommand(
                            DiagnosisIds.DiagnosisCommand.BOX_COVER.cmd,
                            false
                        )
                    )
                ).whenComplete { info, error ->
                    logLazy(TAG) {
                        "onDestroy.whenComplete, info: $info, error: $error"
                    }
                }
            }
        }
    }

    /**
     * The button ends the current step as failed with the last status. Before the first status
     * arrives, nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.confirm_btn -> {
                logVerbose(TAG, "onClick, confirm_btn")
                prevEarStatus?.also {
                    updateUi(it, forceSkip = true)
                }
            }
        }
    }

    /**
     * Static helpers take the fragment as a parameter and reach its private members, such as
     * updateUi and detectList.
     */
    companion object {
        /** Runs the back press callback's completion with its result and error. */
        @JvmStatic
        fun invokeBackPressedHandler(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createViewModel(fragment: DiagnosisBoxCoverFragment): DiagnosisViewModel = fragment.viewModel

        /** The reply to enabling the box-cover check: the screen closes when the device refuses. */
        @JvmStatic
        fun initViewEnableResult(fragment: DiagnosisBoxCoverFragment, info: DiagnosisRequest?, error: Throwable?) {
            logLazy(TAG) { "initView.BOX_COVER enable, info: $info, error: $error" }
            // The error is only logged; only the result of isResponseOk(info) decides whether the
            // screen closes.
            if (!DiagnosisUtils.isResponseOk(info)) {
                logInfo(TAG, "initView.BOX_COVER enable failed, info: ${describe(info)}")
                fragment.activity?.finish()
            }
        }

        /** The check is done: it is marked finished and the screen closes. */
        @JvmStatic
        fun runPendingCheck(fragment: DiagnosisBoxCoverFragment) {
            fragment.isDetecting = false
            CheckItemController.finishCheck(0)
            fragment.activity?.finish()
        }

        /**
         * Runs updateUi with explicit flags, under the same rules as the button and timer paths.
         */
        @JvmStatic
        fun runUpdateUiFinish(fragment: DiagnosisBoxCoverFragment, forceSkip: Boolean, timeOut: Boolean, earStatus: EarStatusDTO) {
            fragment.updateUi(earStatus, forceSkip, timeOut)
        }

        /** Logs how loading the saved check result ended. */
        @JvmStatic
        fun onResultLoaded(result: DiagnosisResult?, error: Throwable?) {
            logLazy(TAG) { "onResultLoaded, result: $result, error: $error" }
        }

        /** Hands the result of the onDestroy command to its callback. */
        @JvmStatic
        fun invokeOnDestroyHandler(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Logs how the diagnosis command sent on onDestroy ended. */
        @JvmStatic
        fun onDestroyWhenComplete(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "onDestroy.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on handleOnBackPressed ended. */
        @JvmStatic
        fun backPressedWhenComplete(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "handleOnBackPressed.whenComplete, info: $request, error: $error" }
        }

        /** Hands the result of the initView enable command to its callback. */
        @JvmStatic
        fun invokeInitViewHandler(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the checkDone command to its callback. */
        @JvmStatic
        fun invokeCheckDoneHandler(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /**
         * Only builds a log line from the request and the error; nothing is sent.
         */
        @JvmStatic
        fun describeAutoDetectError(request: DiagnosisRequest?, error: Throwable?): String =
            "autoDetect.whenComplete, info: $request, error: $error"

        /**
         * Only builds a log line from the request and the error.
         */
        @JvmStatic
        fun describeHandleError(request: DiagnosisRequest?, error: Throwable?): String =
            "handleError.whenComplete, info: $request, error: $error"

        /**
         * Only builds a log line from the request and the error.
         */
        @JvmStatic
        fun describeStartDetectResult(request: DiagnosisRequest?, error: Throwable?): String =
            "startDetect.whenComplete, info: $request, error: $error"

        /**
         * Matches the finish log in updateUi: success is true only when neither flag is set.
         */
        @JvmStatic
        fun updateUiFinishMessage(forceSkip: Boolean, timeOut: Boolean): String =
            "updateUi, detect finish. success: ${!forceSkip && !timeOut}"

        /**
         * Reads detectList when called, so the text shows the steps still left.
         */
        @JvmStatic
        fun updateUiRemoveOpenMessage(fragment: DiagnosisBoxCoverFragment): String =
            "updateUi, remove(OPEN) ok, detectList: ${fragment.detectList}"

        /**
         * Reads detectList when called, so the text shows the steps still left.
         */
        @JvmStatic
        fun updateUiRemoveCloseMessage(fragment: DiagnosisBoxCoverFragment): String =
            "updateUi, remove(CLOSE) ok, detectList: ${fragment.detectList}"

        const val TAG = "DiagnosisBoxCoverFragment"
        /**
         * Tick period in milliseconds, about 20 ticks a second. The bar moves on each tick, while
         * the seconds text changes once a second.
         */
        private const val COUNT_DOWN_INTERVAL = 50L
    }
}
