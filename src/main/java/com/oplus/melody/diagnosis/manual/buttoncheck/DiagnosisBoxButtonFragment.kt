/*
 * Runs a timed manual check of a box button on a Bluetooth device and ends it with one
 * pass-or-fail result. The address comes from the fragment arguments, then a countdown starts and
 * the view model's result stream is watched for a key report. A report with key 1 passes the
 * check. The countdown running out or a tap on confirm fails it. checkDone keeps only the first
 * outcome: it shows the result, writes failure details into the shared diagnosis report, and sends
 * the command that turns box button detection off. One second later it finishes the check item and
 * closes the activity. Leaving through back press, or destruction before the item is finished,
 * sends the same disable command.
 */
package com.oplus.melody.diagnosis.manual.buttoncheck

import app.diagnosis.DiagnosisRequest
import com.oplus.melody.R
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.DiagnosisViewModel
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.checkitem.CheckItemController
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.diagnosis.manual.widget.CountdownProgressBar
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatTextView
import app.async.MelodyThreads
import app.data.model.DiagnosisReport
import app.data.model.DiagnosisIds
import app.data.model.EnableCommand
import app.data.model.ErrorReport
import app.data.model.KeyCommand
import java.util.concurrent.TimeUnit

class DiagnosisBoxButtonFragment : BaseNetworkFragment(), View.OnClickListener {
    private var rootView: View? = null
    private var imageBg: MelodyCompatImageView? = null
    private var titleText: MelodyCompatTextView? = null
    private var descriptionText: MelodyCompatTextView? = null
    private var countDownProgressBar: CountdownProgressBar? = null
    private var countDownText: MelodyCompatTextView? = null
    private var confirmBtn: MelodyCompatButton? = null
    private var resultLayout: RelativeLayout? = null
    private var resultImage: MelodyCompatImageView? = null
    private var resultTitle: MelodyCompatTextView? = null
    private var jsonCmd: String? = null
    private var address:String? = null
    /**
     * Set once by checkDone and never cleared, so at most one result is recorded per fragment
     * instance.
     */
    private var isCheckDone = false

    /**
     * Created on first access and scoped to this fragment, so the observer and every disable
     * command share one instance.
     */
    private val viewModel: DiagnosisViewModel by lazy { ViewModelProvider(this)[DiagnosisViewModel::class.java] }

    // Falls back to 30 seconds when the current category defines no timeout
    private val countDownTimeOut: Int by lazy {
        // The first read happens while countDownTimer is being built during construction, so the
        // value is fixed then and a later change to the category timeout has no effect.
        if (CheckCategoryManager.getInstance().currentCheckCategory.timeOut == 0) {
            30
        } else {
            CheckCategoryManager.getInstance().currentCheckCategory.timeOut
        }
    }

    /**
     * Runs for the timeout in milliseconds and ticks every COUNT_DOWN_INTERVAL; a 30 second
     * timeout gives 30000 ms and roughly 600 ticks.
     */
    private val countDownTimer =
        object : CountDownTimer(TimeUnit.SECONDS.toMillis(countDownTimeOut.toLong()),COUNT_DOWN_INTERVAL) {
            override fun onTick(millisUntilFinished: Long) {
                updateCountDown(millisUntilFinished.toInt())
            }

            // Reports result 1, a failure; if a key report or confirm tap already ended the check,
            // checkDone ignores it.
            override fun onFinish() {
                LogUtil2.verbose(TAG, "onFinish")
                MelodyThreads.runOnMain( Runnable{
                    checkDone(1)
                } );
            }
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_diagnosis_box_button, container, false)
        // Kept so initView and updateLayout can look up child views after creation.
        rootView = view
        return view
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registered with the fragment as lifecycle owner, so the callback is only active while
        // the fragment is at least started.
        activity?.onBackPressedDispatcher?.addCallback(
            this,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    LogUtil2.debug(TAG, "handleOnBackPressed")
                    viewModel.sendDiagnosisCommand(
                        address,
                        JsonUtils.toJsonString(
                            EnableCommand(
                                DiagnosisIds.DiagnosisCommand.BOX_BUTTON.cmd,
                                false,
                            ),
                        ),
                    ).whenComplete { info, error -> LogUtil2.debugLazy(TAG) { "handleOnBackPressed.whenComplete, info: $info, error: $error" } }
                    activity?.finish()
                    // The category check is paused while the activity closes and resumed a second
                    // later through the main handler, independent of this fragment's lifecycle.
                    CheckCategoryManager.getInstance().pauseCheck()
                    MelodyThreads.MainThread.mainHandler.postDelayed(
                        {
                            CheckCategoryManager.getInstance().resumeCheck()
                        },
                        TimeUnit.SECONDS.toMillis(1),
                    )
                }
            },
        )
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Without an AppCompatActivity host nothing is set up: no views are bound and the
        // countdown never starts.
        val activity = activity as AppCompatActivity? ?: return
        activity.let {
            val appCompatActionBar = it.supportActionBar
            appCompatActionBar?.apply {
                setDisplayHomeAsUpEnabled(true)
                setHomeButtonEnabled(true)
                setTitle(R.string.melody_follow_action_tips)
            }
        }
        // Without arguments the same holds: views stay unbound and no timer runs.
        arguments?.let { bundle ->
            jsonCmd = bundle.getString("route_from")
            address = bundle.getString("device_mac_info")
            // The Android check rejects null and anything other than a 17-character,
            // colon-separated, upper-case hex address, so lower-case input also closes the page.
            if(!BluetoothAdapter.checkBluetoothAddress(address)){
                LogUtil2.error(TAG, "address is not match, finish activity!")
                activity.finish()
                return
            }

            LogUtil2.verbose(TAG, "onViewCreated, $address")
            // Views are bound before the timer starts, so the first tick already finds the
            // progress bar and text.
            initView()

            countDownTimer.start()
            // Tied to the view lifecycle owner, so reports stop arriving once the view is
            // destroyed.
            viewModel.apiService.observeResult()
                .observe(getViewLifecycleOwner()) {
                    info ->
                    LogUtil2.info(TAG, "onViewCreated.getJsonDataInfo, info: $info")
                    var cmd: KeyCommand? = null
                    cmd = if (info != null) {
                        JsonUtils.parseDataObject(KeyCommand::class.java, info.jsonData) as KeyCommand?
                    } else {
                        JsonUtils.parseDataObject(
                            KeyCommand::class.java,
                            null
                        ) as KeyCommand?
                    }
                    // Only key value 1 counts as a press; other keys or unparsable data are
                    // ignored and the countdown keeps running.
                    if (cmd != null) {
                            if (cmd.key == 1) {
                                MelodyThreads.runOnMain( Runnable {
                                    checkDone(0)
                                } )

                            }
                    }
                }
            // Clears the shared report that checkDone later fetches through getDiagnosisData when
            // it records a failure.
            CheckItemController.resetDiagnosisData();

        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.confirm_btn->{
                LogUtil2.debug(TAG, "onClick, confirm_btn")
                // A confirm tap records result 2, which checkDone treats as a failure; the button
                // only becomes enabled after a third of the timeout has passed.
                checkDone(2);
            }
        }

    }

    override fun onResume() {
        super.onResume()
        LogUtil2.verbose(TAG, "onResume")
    }

    override fun onStop() {
        super.onStop()
        LogUtil2.verbose(TAG, "onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil2.verbose(TAG, "onDestroy")
        // Cancelling here prevents onFinish from calling checkDone after the fragment is gone.
        countDownTimer.cancel()
        val category = CheckCategoryManager.getInstance().currentCheckItem
        // Detection is switched off here only when the current check item is not yet finished.
        if (category != null && !category.isCheckFinished){
            // Switches box button detection off on the device
            viewModel.sendDiagnosisCommand(
                address,
                JsonUtils.toJsonString(
                    EnableCommand(
                        DiagnosisIds.DiagnosisCommand.BOX_BUTTON.cmd,
                        false,
                    ),
                ),
            ).whenComplete { info, error -> LogUtil2.debugLazy(TAG) { "onDestroy.whenComplete, info: $info, error: $error" } }
        }
    }

    /**
     * Called from onTick with the remaining milliseconds; the hide branch runs only when the value
     * is exactly 0.
     */
    private fun updateCountDown(remainingTime: Int = 0) {
        if(remainingTime == 0){
            countDownProgressBar?.visibility = View.INVISIBLE
            countDownText?.visibility = View.INVISIBLE
        }else{
            countDownProgressBar?.visibility = View.VISIBLE
            countDownText?.visibility = View.VISIBLE
            // Whole seconds come from integer division, so 12345 ms shows "12".
            countDownText?.text = (remainingTime/TimeUnit.SECONDS.toMillis(1)).toString()
            // Progress is on a 0 to 1000 scale: 15000 ms left of a 30 second timeout gives
            // 15000000 / 30000 = 500.
            countDownProgressBar?.updateProgress(((remainingTime*1000) /TimeUnit.SECONDS.toMillis(countDownTimeOut.toLong())).toInt())
            // Confirm unlocks when the remaining whole seconds equal two thirds of the timeout.
            // With 30 s that is 20, after ten seconds have elapsed. The 50 ms ticks hit each whole
            // second several times, so the match is not missed.
            if(countDownTimeOut*2/3 == (remainingTime/TimeUnit.SECONDS.toMillis(1)).toInt()){
                confirmBtn?.isEnabled = true
            }
        }
    }

    /**
     * Binds the views once from rootView, then applies the size-dependent margins.
     */
    private fun initView(){
        rootView?.apply {
            imageBg = findViewById(R.id.image_bg)
            imageBg?.setBackgroundResource(R.drawable.bg_press_button)
            titleText = findViewById(R.id.title)
            titleText?.setText(R.string.melody_follow_action_tips)
            descriptionText = findViewById(R.id.description)
            // The timeout serves both as the plural quantity and as the number formatted into the
            // text.
            descriptionText?.text = this@DiagnosisBoxButtonFragment.resources.getQuantityString(
                R.plurals.melody_follow_action_press_desc,
                countDownTimeOut,
                countDownTimeOut
            )
            countDownProgressBar = findViewById(R.id.progressBar)
            countDownProgressBar?.setReversed(true)
            countDownText = findViewById(R.id.count_down_text)
            confirmBtn = findViewById(R.id.confirm_btn)
            confirmBtn?.setOnClickListener(this@DiagnosisBoxButtonFragment)
            // Starts disabled; only updateCountDown enables it, and checkDone disables it again.
            confirmBtn?.isEnabled = false

            resultLayout = findViewById(R.id.result_layout)
            resultImage = findViewById(R.id.result_image)
            resultTitle = findViewById(R.id.result_title)
        }
        updateLayout()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Re-applies margins when the configuration changes, such as a fold device opening or
        // closing.
        updateLayout()
    }

    /**
     * Uses the big-screen dimensions only when the device is foldable and currently open. Views
     * whose layout params are not margin params, or are not yet bound, are skipped.
     */
    private fun updateLayout() {
        (imageBg?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            layoutParams.topMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                    resources.getDimensionPixelSize(R.dimen.melody_diagnosis_button_image_bg_margin_top_big_screen)
                } else {
                    resources.getDimensionPixelSize(R.dimen.melody_diagnosis_button_image_bg_margin_top)
                }
        }
        (titleText?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            layoutParams.topMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                    resources.getDimensionPixelSize(R.dimen.melody_diagnosis_info_margin_top_big_screen)
                } else {
                    resources.getDimensionPixelSize(R.dimen.melody_diagnosis_info_margin_top)
                }
        }
        (rootView?.findViewById<ViewGroup?>(R.id.count_down_layout)?.layoutParams
                as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            layoutParams.bottomMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                    resources.getDimensionPixelSize(R.dimen.melody_text_bottom_margin_big_screen_diagnosis)
                } else {
                    resources.getDimensionPixelSize(R.dimen.melody_text_bottom_margin_diagnosis)
                }
        }
        (confirmBtn?.layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
            layoutParams.bottomMargin =
                if (FoldScreenUtil.isFoldDevice() && FoldScreenUtil.isFoldOpen(context)) {
                    resources.getDimensionPixelSize(R.dimen.melody_diagnosis_connecting_btn_bottom_margin_big_screen)
                } else {
                    resources.getDimensionPixelSize(R.dimen.melody_diagnosis_connecting_btn_bottom_margin)
                }
        }

        FoldScreenUtil.setFoldButtonWidth(context, confirmBtn)
    }

    // 0 means the box button press was reported by the device; any other value is a failure
    private fun checkDone(result: Int = 0){
        // Whichever of key report, timeout or confirm tap arrives first wins; later calls return
        // here.
        if (isCheckDone) {
            return
        }
        isCheckDone = true

        val bgResId: Int
        val titleResId: Int
        // Result 0 shows the pass image and text; any other code shows the failure pair.
        if (result == 0) {
            bgResId = R.drawable.bg_check_toast_access
            titleResId = R.string.melody_common_normal
        } else {
            bgResId = R.drawable.bg_check_toast_failed
            titleResId = R.string.melody_common_wired_hdr_name
        }
        resultLayout?.setVisibility(View.VISIBLE)
        resultImage?.setBackgroundResource(bgResId)
        resultTitle?.setText(titleResId)
        confirmBtn?.isEnabled = false

        // Stops further ticks so the countdown cannot re-enable confirm or fire onFinish after a
        // result.
        countDownTimer.cancel()

        LogUtil2.debugLazy(TAG) { "checkDone which: $result" }
        if (result != 0){
            // Failure details are written only when a shared report exists; a null report is
            // skipped silently.
            val data: DiagnosisReport? = CheckItemController.getDiagnosisData()
            if (data != null){
                data.itemNo = DiagnosisIds.DiagnosisCommand.BOX_BUTTON.id
                data.diagnosisResult = "1"
                val error = ErrorReport()
                // The error number is the item number with "01" appended as text.
                error.errorNo = data.itemNo + "01"
                // Relies on the list's equality check, so a repeated failure does not add the same
                // entry twice.
                if (!data.errors.contains(error)) {
                    data.errors.add(error)
                }
                // Keyed by the result code as text, with the failure title just shown as the
                // value.
                data.trackMsg.put(result.toString(), resultTitle?.getText().toString())
            }
        }
        // Sent for every outcome, pass or fail; the completion is logged at warning level.
        viewModel.sendDiagnosisCommand(
            address,
            JsonUtils.toJsonString(
                EnableCommand(
                    DiagnosisIds.DiagnosisCommand.BOX_BUTTON.cmd,
                    false,
                ),
            ),
        ).whenComplete { info, error -> LogUtil2.log(
            Log.WARN,
            TAG,
            "checkDone.sendDiagnosticCommand.BOX_BUTTON info: " + LogUtil2.toLogString(
            info
        ),
            error
        ) }


        // The one second delay keeps the result visible before the activity closes; it is posted
        // on the main handler, not tied to the fragment lifecycle.
        MelodyThreads.MainThread.mainHandler.postDelayed({
                           // Collapses the codes to two values: 0 stays 0, while 1 and 2 both
                           // become 1 before finishCheck.
                           val result_feedback = if (result == 0) "0" else "1"
                            CheckItemController.finishCheck(result_feedback.toInt());
                            activity?.finish()
        },1000);

    }

    companion object {
        /** The log line of the end of the auto detect command. */
        @JvmStatic
        fun describeStartAutoDetect(info: app.diagnosis.DiagnosisRequest?, error: Throwable?): String =
            "startAutoDetect whenComplete, info: $info, error: $error"

        /** The log line of a finished check. */
        @JvmStatic
        fun describeCheckDone(result: Int): String = "checkDone which: $result"

        /** The key report arrived: the check ends as a pass. */
        @JvmStatic
        fun checkDoneOk(fragment: DiagnosisBoxButtonFragment) {
            // Goes through the same isCheckDone guard, so it does nothing once a result exists.
            fragment.checkDone(0)
        }

        /** The page's view model, made on first use. */
        @JvmStatic
        fun createLazyValue(fragment: DiagnosisBoxButtonFragment): DiagnosisViewModel = fragment.viewModel

        /** Hands the result of the check command to its callback. */
        @JvmStatic
        fun invokeCheckCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the done command to its callback. */
        @JvmStatic
        fun invokeDoneCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** Hands the result of the back-press command to its callback. */
        @JvmStatic
        fun invokeBackCallback(callback: (Any?, Any?) -> Any?, result: Any?, error: Any?): Any? = callback.invoke(result, error)

        /** The countdown ran out without a key report: the check ends as a failure. */
        @JvmStatic
        fun finishCountDown(fragment: DiagnosisBoxButtonFragment) {
            // Goes through the same isCheckDone guard, so it does nothing once a result exists.
            fragment.checkDone(1)
        }

        /** Logs how the diagnosis command sent on handleOnBackPressed ended. */
        @JvmStatic
        fun logBackPressError(request: DiagnosisRequest?, error: Throwable?) {
            // Writes the same text as the completion lambda inside handleOnBackPressed.
            LogUtil2.debugLazy(TAG) { "handleOnBackPressed.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on sendDiagnosticCommand ended. */
        @JvmStatic
        fun onSendDiagnosticError(request: DiagnosisRequest?, error: Throwable?) {
            LogUtil2.debugLazy(TAG) { "sendDiagnosticCommand.whenComplete, info: $request, error: $error" }
        }

        /** Logs how the diagnosis command sent on onDestroy ended. */
        @JvmStatic
        fun logSendError(request: DiagnosisRequest?, error: Throwable?) {
            // Writes the same text as the completion lambda inside onDestroy.
            LogUtil2.debugLazy(TAG) { "onDestroy.whenComplete, info: $request, error: $error" }
        }

        const val TAG = "DiagnosisBoxButtonFragment"
        /**
         * The tick period in milliseconds; it keeps the progress bar smooth and makes each
         * whole-second value occur on several ticks.
         */
        private const val COUNT_DOWN_INTERVAL: Long = 50
    }
}
