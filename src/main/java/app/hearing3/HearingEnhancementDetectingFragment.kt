/*
 * Runs an interactive hearing test as a fragment. For each of twelve tasks (device types 1 and 2,
 * each with types 1 to 6) it searches for a level between -60 and 20 by halving steps. It sends
 * each level to the repository and narrows the range from the user's yes/no taps. Results collect
 * in a list; when the queue is empty and every task has a result, the completion screen is shown
 * and follow-up work is posted on the main-thread handler. Status codes from outside raise, enable
 * or dismiss interrupt dialogs, and onDestroy tears down timers, callbacks, dialogs and the
 * repository's detect state.
 */
package app.hearing3

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.action.DialogDismissListener
import app.adapter.MidEndView
import app.async.DispatchObserver
import app.async.MelodyThreads
import app.detail.DialogDismissHandler
import app.detail.SetCommandResultConsumer
import app.devicecard5.DispatchTask
import app.devicecard5.TaskRunnable
import app.dispatch4.NegativeDialogClickListener
import app.download.DownloadRepository
import androidx.core.content.ContextCompat
import app.guide.DispatchRunnable
import app.listeners.ClickDispatcher
import dress.LogMessageSupplier
import app.tasks.ActionDispatcher
import app.tasks.ListStatusMessage
import app.ui.animation.EnhanceAnimatorUpdater
import app.ui.handler.ActionConsumer
import com.coui.appcompat.tips.def.COUIDefaultTopTips
import com.oplus.anim.EffectiveAnimationView
import com.oplus.melody.R
import com.oplus.melody.app.discovery.DiscoveryStateFunction2
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.zenmode.ZenModeResultFunction
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.melody.ui.component.hearingenhance.widget.DetectingProgressBar
import com.oplus.melody.ui.component.hearingenhance.widget.VoiceWaveView
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Timer
import java.util.concurrent.CompletableFuture
import kotlin.math.ceil

/**
 * Both answer buttons route to onClick through View.OnClickListener; the tips close button is
 * wired through ClickDispatcher instead.
 */
class HearingEnhancementDetectingFragment : BaseNetworkFragment(), View.OnClickListener {
    /**
     * Queue of tasks not yet started; switchToNextTask takes from its head, so the task being
     * tested is no longer in it.
     */
    val pendingTasks = ArrayList<DetectingTaskInfo>()
    var progressBar: DetectingProgressBar? = null
    var completeView: View? = null
    var resultText: TextView? = null
    var statusText: TextView? = null
    var animationView: EffectiveAnimationView? = null
    var earImage: MelodyCompatImageView? = null
    var waveView: VoiceWaveView? = null
    var yesButton: Button? = null
    var noButton: Button? = null
    var tipsView: COUIDefaultTopTips? = null
    /**
     * Task whose level is being searched; it is null before the first switch and after the queue
     * runs out, and taps are ignored while it is null.
     */
    @JvmField
    var currentTask: DetectingTaskInfo? = null
    /**
     * One entry per finished task, in completion order; detection counts as complete only when its
     * size equals taskCount.
     */
    @JvmField
    val results = ArrayList<HearingDetectInfoDTO>()
    /**
     * Built by buildResultEntity; onDetectionComplete treats null the same as missing curve data.
     */
    @JvmField
    var hearingEntity: HearingEnhancementEntity? = null
    /**
     * Kept so the dialog is created only once, and so dismissDialogs and onDestroy can close it.
     */
    @JvmField
    var musicInterruptDialog: AlertDialog? = null
    @JvmField
    var wearStatusDialog: AlertDialog? = null
    /**
     * Positive button of the music-interrupt dialog, held so later status codes can toggle it
     * without looking it up again.
     */
    @JvmField
    var musicInterruptButton: Button? = null
    @JvmField
    var wearStatusButton: Button? = null
    var earScanData: EarScanResultDTO? = null
    /**
     * Filled from getActivity() only when still null; later code force-unwraps it and casts it to
     * HearingEnhancementActivity or AppCompatActivity.
     */
    @JvmField
    var activity: FragmentActivity? = null
    /**
     * Total number of tasks, set to pendingTasks.size once the queue is built (12); it is used for
     * progress and for the completion check.
     */
    var taskCount = 0
    var timer: Timer? = null
    var handler: Handler? = null
    /**
     * Gate for both answer buttons. It is set false before each delayed step is posted, so taps
     * during the one-second pause are dropped; onDestroy sets it back to true.
     */
    @JvmField
    var clickable = true
    /**
     * Lower bound of the current search. A no tap raises it to the level just played;
     * resetSearchState restores -60.
     */
    @JvmField
    var minDb = -60
    /**
     * Upper bound of the current search. A yes tap lowers it to the level just played;
     * resetSearchState restores 20.
     */
    @JvmField
    var maxDb = 20
    /**
     * Level under test; each task's search starts at 0 and it is the dbValue sent by
     * submitDetectInfo.
     */
    @JvmField
    var currentDb = 0
    /**
     * Set to 0 on every answer tap.
     */
    @JvmField
    var stepCount = 0
    /**
     * Size of the previous step. Integer.MIN_VALUE means no step has been taken yet in this task's
     * search, so the first step halves the distance to the bound instead.
     */
    var lastStep = Integer.MIN_VALUE
    /**
     * Read from the intent extra detection_id (default 0); it is used as the entity uid and passed
     * with restore data.
     */
    @JvmField
    var detectionId = 0
    /**
     * Latest ear-restore query; refreshEnhancementState cancels it before it starts a new one, so
     * only one is tracked.
     */
    var pendingRequest: CompletableFuture<EarphoneAddressStatus>? = null
    lateinit var viewModel: HearingEnhancementViewModel

    override fun onCreateView(layoutInflater: LayoutInflater, viewGroup: ViewGroup?, bundle: Bundle?): View {
        val inflate = layoutInflater.inflate(R.layout.heanring_enhancement_detecting_fragment, viewGroup, false)
        LogUtil2.debug(TAG, "onCreateView")
        return inflate
    }

    /**
     * Teardown runs after super.onDestroy. It stops everything that could call back into this
     * fragment, empties the queues, resets the repository's detect state and queries ear-restore
     * data with argument 0.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Removing all callbacks drops any pending delayed step or completion runnable, so none of
        // them runs against a destroyed fragment.
        if (this.handler != null) {
            this.handler!!.removeCallbacksAndMessages(null as Any?)
        }
        if (this.waveView != null) {
            this.waveView!!.stopWaveAnimation()
        }
        if (this.animationView != null) {
            this.animationView!!.cancelAnimation()
        }
        // The timer thread would otherwise keep firing DetectionTimeoutTask every second.
        cancelTimer()
        this.musicInterruptDialog?.dismiss()
        this.musicInterruptDialog = null
        this.wearStatusDialog?.dismiss()
        this.wearStatusDialog = null
        this.pendingTasks.clear()
        this.results.clear()
        this.clickable = true
        HearingEnhancementRepository.getInstance().resetDetectState()
        HearingEnhancementViewModel.queryEarRestoreData(0, viewModel.address)
    }

    /**
     * Sets up the toolbar, views, task queue, timer and observers. The order matters: views and
     * the handler must exist before switchToNextTask(true) touches waveView and submits the first
     * task.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        if (this.activity == null) {
            this.activity = getActivity()
        }
        StatusBarUtils.setStatusBarColor(this.activity, this.activity!!.getColor(R.color.melody_common_white))
        StatusBarUtils.setNavigationBarColor(this.activity, this.activity!!.getColor(R.color.melody_common_white))
        // The ViewModel is scoped to the activity, so its address, productId and sideType are
        // shared with the hosting activity.
        viewModel = ViewModelProvider(requireActivity()).get(HearingEnhancementViewModel::class.java)
        LogUtil2.debug(TAG, "onViewCreated")
        val melodyCompatToolbar =
            view.findViewById<MelodyCompatToolbar>(R.id.melody_common_detail_header_toolbar)
        melodyCompatToolbar.setBackgroundColor(this.activity!!.getColor(R.color.melody_common_white))
        melodyCompatToolbar.setTitle((this.activity as HearingEnhancementActivity?)!!.getToolbarTitle())
        (this.activity as AppCompatActivity?)!!.setSupportActionBar(melodyCompatToolbar)
        val supportActionBar =
            (this.activity as AppCompatActivity?)!!.supportActionBar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
        }
        // Main-looper handler used for every delayed step, so posted work runs on the UI thread.
        this.handler = Handler(Looper.getMainLooper())
        this.noButton = view.findViewById<View>(R.id.rb_is_not_hard_button) as Button
        this.yesButton = view.findViewById<View>(R.id.rb_is_hard_button) as Button
        this.progressBar =
            view.findViewById<View>(R.id.detecting_progress) as DetectingProgressBar?
        this.statusText = view.findViewById(R.id.detecting_status_text)
        this.completeView = view.findViewById(R.id.complete_background)
        this.animationView = view.findViewById(R.id.complete_animation)
        this.earImage = view.findViewById(R.id.ring_ear_image)
        this.resultText = view.findViewById(R.id.enhancement_ear_status_text)
        this.waveView = view.findViewById(R.id.ring_voice_wave_view)
        this.tipsView = view.findViewById(R.id.detecting_tips_view)
        if (this.tipsView != null) {
            this.tipsView!!.setTipsText(resources.getString(R.string.melody_ui_hearing_enhance_detect_unexpected_interrupt))
            this.tipsView!!.setTipsTextColor(ContextCompat.getColor(this.tipsView!!.context,
                    R.color.melody_ui_common_support_text_color
                ))
            this.tipsView!!.setStartIcon(ContextCompat.getDrawable(this.tipsView!!.context,
                    R.drawable.melody_ui_common_ic_playing
                ))
            this.tipsView!!.setCloseDrawable(ContextCompat.getDrawable(this.tipsView!!.context,
                    R.drawable.melody_ui_common_ic_delete
                ))
            // The tips close button goes through ClickDispatcher with code 20 and this fragment.
            this.tipsView!!.setCloseBtnListener(ClickDispatcher(20, this))
        }
        this.noButton!!.setOnClickListener(this)
        this.yesButton!!.setOnClickListener(this)
        this.waveView!!.setMaxHeight(resources.getDimension(R.dimen.melody_ui_hearing_enhancement_record_anim_max_radius).toInt())
        this.waveView!!.setMinHeight(resources.getDimension(R.dimen.melody_ui_hearing_enhancement_record_anim_min_radius).toInt())
        this.waveView!!.startWaveAnimation()
        // Extras are read only when the activity has an intent; otherwise earScanData stays null
        // and detectionId stays 0.
        if (this.activity!!.intent != null) {
            this.earScanData = IntentExtras.getTypedExtra(this.activity!!.intent,
                    "ear_scan_data",
                    EarScanResultDTO::class.java
                )
            this.detectionId = IntentExtras.getIntExtra(
                this.activity!!.intent,
                "detection_id",
                0
            )
            val intExtra = IntentExtras.getIntExtra(
                this.activity!!.intent,
                "detecting_status",
                0
            )
            // A nonzero detecting_status from the intent is handed to DispatchRunnable half a
            // second later, once the views are ready.
            if (intExtra != 0) {
                this.handler!!.postDelayed(DispatchRunnable(
                        this, intExtra, 9
                    ), 500)
            }
        }
        // Clearing first keeps the queue from growing past twelve tasks if the view is created
        // again; deviceType 1 tasks are queued before deviceType 2 tasks.
        this.pendingTasks.clear()
        var i = 0
        for (type in intArrayOf(1, 2, 3, 4, 5, 6)) {
            val taskInfo = DetectingTaskInfo()
            taskInfo.deviceType = 1
            taskInfo.type = type
            this.pendingTasks.add(taskInfo)
        }
        while (true) {
            val intArray = intArrayOf(1, 2, 3, 4, 5, 6)
            if (i >= intArray.size) {
                break
            }
            val type = intArray[i]
            val taskInfo2 = DetectingTaskInfo()
            taskInfo2.deviceType = 2
            taskInfo2.type = type
            this.pendingTasks.add(taskInfo2)
            i++
        }
        // Captured after the queue is built: 6 + 6 = 12.
        this.taskCount = this.pendingTasks.size
        // The first task is submitted at once at level 0; later tasks go through the one-second
        // delay.
        switchToNextTask(true)
        if (this.timer == null) {
            this.timer = Timer()
        }
        // DetectionTimeoutTask fires every second, starting one second from now, until cancelTimer
        // runs.
        this.timer!!.schedule(DetectionTimeoutTask(
                    this
                ), 1000L, 1000
            )
        // The detect state is reset before the observers attach, so stale state is not delivered
        // to this screen.
        HearingEnhancementRepository.getInstance().resetDetectState()
        HearingEnhancementRepository.getInstance().getHearingStatus()
            .observe(
                getViewLifecycleOwner(),
                HearingEnhanceObserver(this, 0)
            )
        HearingEnhancementRepository.getInstance().getHearingEnhanceData()
            .observe(getViewLifecycleOwner(), TaggedChangeObserver(
                    14, this
                ))
        HearingEnhancementRepository.getInstance().getHearingEnhanceResult()
            .observe(
                getViewLifecycleOwner(),
                HearingEnhanceObserver(this, 1)
            )
        this.viewModel.getEarRestoreState(this.viewModel.address)
            .observe(
                getViewLifecycleOwner(),
                DispatchObserver(
                    10, this
                )
            )
        val viewModel2 = this.viewModel
        val productId = viewModel2.productId
        val sideType = viewModel2.sideType
        // The controlResource result is mapped, failures are turned into a value by
        // DiscoveryStateFunction2, and the outcome reaches ActionConsumer on the main executor.
        DownloadRepository.getInstance().controlResource(sideType, productId)
            .thenApply(HearingEnhanceRepository(27))
            .exceptionally(DiscoveryStateFunction2(
                    productId, sideType, 4
                ))
            .thenAcceptAsync(ActionConsumer(
                    5, this
                ), MelodyThreads.MainThread.mainExecutor)
    }

    /**
     * One step of the halving search for the current task. No raises the level toward maxDb and
     * yes lowers it toward minDb; either one records a result when the range is too narrow to
     * split again.
     */
    override fun onClick(view: View) {
        LogUtil2.debugLazy(TAG, LogMessageSupplier(14, this, view))
        when (view.id) {
            R.id.rb_is_not_hard_button /* 2131296472 */ -> if (this.clickable) {
                LogUtil2.debug(TAG, "click, button_no")
                if (this.currentTask == null) {
                    LogUtil2.warn(TAG, "current task is null, return")
                    return
                }
                val hearingDetectInfoDTO: HearingDetectInfoDTO
                this.stepCount = 0
                // This exit records maxDb when the level is already at 20 or at maxDb, or when
                // maxDb is within 2 (at or above 0) or 4 (below 0). From the start state (0, max
                // 20) it is not taken, because 20 <= 2 is false.
                if (this.currentDb == 20 || this.currentDb == this.maxDb || (this.currentDb >= 0 && this.maxDb <= this.currentDb + 2) || (this.currentDb < 0 && this.maxDb <= this.currentDb + 4)) {
                    this.currentDb = this.maxDb
                    val maxResult = HearingDetectInfoDTO()
                    maxResult.deviceType = this.currentTask!!.deviceType
                    maxResult.type = this.currentTask!!.type
                    maxResult.dbValue = this.currentDb
                    LogUtil2.debugLazy(
                        TAG,
                        SwitchInfoLogSupplier(
                            maxResult, 1
                        )
                    )
                    this.results.add(maxResult)
                    // The bounds are reset before updateProgress and switchToNextTask, so the next
                    // task's first submission goes out at level 0.
                    resetSearchState()
                    updateProgress()
                    switchToNextTask(false)
                    return
                }
                // Stops the wave and saves restore data before the next level is chosen.
                pauseCurrentNode()
                if (this.currentTask == null) {
                    return
                }
                // The first step is half the gap to maxDb, and later steps are half the previous
                // step. From 0 with maxDb 20: step 10 gives level 10, then 5 gives 15, then 2.5
                // becomes 2, giving 17.
                val halfStep = ((if (this.lastStep == Integer.MIN_VALUE) this.maxDb - this.currentDb else this.lastStep).toFloat() / 2.0f).toDouble()
                // Positive halves are floored, so steps shrink to 0 and the search always ends; a
                // step of 0 leaves currentDb equal to minDb, which fails the check below.
                val step = (if (halfStep > 0.0) kotlin.math.floor(halfStep) else ceil(halfStep)).toInt()
                this.lastStep = step
                val playedDb = this.currentDb
                // The level just played becomes the new lower bound.
                this.minDb = playedDb
                this.currentDb = playedDb + step
                // Another step is taken only if the new level stays more than 2 (at or above 0) or
                // 4 (below 0) away from both bounds. At 17 with minDb 15 this fails, because 17 >
                // 17 is false, so 17 is recorded.
                if (this.currentDb != 20 && this.currentDb != this.maxDb && (this.currentDb < 0 || this.maxDb > this.currentDb + 2) && (this.currentDb < 0 || this.currentDb > this.minDb + 2) && (this.currentDb >= 0 || this.maxDb > this.currentDb + 4) && (this.currentDb >= 0 || this.currentDb > this.minDb + 4)) {
                    // The next level is applied by DelayedTaskRunnable after one second; clickable
                    // stays false until then.
                    this.clickable = false
                    this.handler!!.postDelayed(DelayedTaskRunnable(
                            this, 1
                        ), 1000)
                    LogUtil2.debugLazy(
                        TAG,
                        NodeSelectLogSupplier(
                            this, 1
                        )
                    )
                    return
                }
                // The range has collapsed, so the new level is recorded at once, with no delayed
                // step posted.
                hearingDetectInfoDTO = HearingDetectInfoDTO()
                hearingDetectInfoDTO.deviceType = this.currentTask!!.deviceType
                hearingDetectInfoDTO.type = this.currentTask!!.type
                hearingDetectInfoDTO.dbValue = this.currentDb
                LogUtil2.debugLazy(
                    TAG,
                    NodeTestLogSupplier(
                        hearingDetectInfoDTO, 1
                    )
                )
                this.results.add(hearingDetectInfoDTO)
                resetSearchState()
                updateProgress()
                switchToNextTask(false)
                return
            } else {
                return
            }
            R.id.rb_is_hard_button /* 2131296475 */ -> if (this.clickable) {
                LogUtil2.debug(TAG, "click, button_yes")
                if (this.currentTask == null) {
                    LogUtil2.warn(TAG, "current task is null, return")
                    return
                }
                val result: HearingDetectInfoDTO
                this.stepCount = 0
                // Mirror of the no-side exit. It records minDb when the level is at -60 or at
                // minDb, or when it is within 2 (at or above 0) or 4 (below 0) of minDb.
                if (this.currentDb == -60 || this.currentDb == this.minDb || (this.currentDb >= 0 && this.currentDb <= this.minDb + 2) || (this.currentDb < 0 && this.currentDb <= this.minDb + 4)) {
                    this.currentDb = this.minDb
                    val minResult = HearingDetectInfoDTO()
                    minResult.deviceType = this.currentTask!!.deviceType
                    minResult.type = this.currentTask!!.type
                    minResult.dbValue = this.currentDb
                    LogUtil2.debugLazy(
                        TAG,
                        NodeTestLogSupplier(
                            minResult, 0
                        )
                    )
                    this.results.add(minResult)
                    resetSearchState()
                    updateProgress()
                    switchToNextTask(false)
                    return
                }
                pauseCurrentNode()
                if (this.currentTask == null) {
                    return
                }
                // The first step is half the gap to minDb. From 0 with minDb -60: 30 gives -30, 15
                // gives -45, 7 gives -52, 3 gives -55. At -55, maxDb -52 > -51 fails, so -55 is
                // recorded.
                val halfStep = ((if (this.lastStep == Integer.MIN_VALUE) this.currentDb - this.minDb else this.lastStep).toFloat() / 2.0f).toDouble()
                val step = (if (halfStep > 0.0) kotlin.math.floor(halfStep) else ceil(halfStep)).toInt()
                this.lastStep = step
                val playedDb = this.currentDb
                // The level just played becomes the new upper bound.
                this.maxDb = playedDb
                this.currentDb = playedDb - step
                if (this.currentDb != -60 && this.currentDb != this.minDb && (this.currentDb < 0 || this.currentDb > this.minDb + 2) && (this.currentDb < 0 || this.maxDb > this.currentDb + 2) && (this.currentDb >= 0 || this.currentDb > this.minDb + 4) && (this.currentDb >= 0 || this.maxDb > this.currentDb + 4)) {
                    this.clickable = false
                    this.handler!!.postDelayed(DelayedTaskRunnable(
                            this, 2
                        ), 1000)
                    LogUtil2.debugLazy(
                        TAG,
                        NodeSelectLogSupplier(
                            this, 2
                        )
                    )
                    return
                }
                result = HearingDetectInfoDTO()
                result.deviceType = this.currentTask!!.deviceType
                result.type = this.currentTask!!.type
                result.dbValue = this.currentDb
                LogUtil2.debugLazy(
                    TAG,
                    NodeTestLogSupplier(
                        result, 2
                    )
                )
                this.results.add(result)
                resetSearchState()
                updateProgress()
                switchToNextTask(false)
                return
            } else {
                return
            }
            else -> return
        }
    }

    /**
     * Safe to call repeatedly; after cancel the field is nulled so the next check skips it.
     */
    fun cancelTimer() {
        if (this.timer != null) {
            this.timer!!.cancel()
            this.timer = null
        }
    }

    /**
     * Progress counts finished tasks as taskCount minus the queue size. The current task has
     * already left the queue, so after the first result 12 - 11 = 1.
     */
    fun updateProgress() {
        val taskcount: Int = taskCount - pendingTasks.size
        progressBar!!.setProgress(taskcount)
        // The second status text appears from the halfway point: after the sixth result, 12 - 6 =
        // 6, which is not below 6.
        if (taskcount < taskCount / 2) {
            statusText!!.text = activity!!.getString(R.string.melody_ui_hearing_enhancement_detecting_status_text)
        } else {
            statusText!!.text = activity!!.getString(R.string.melody_ui_hearing_enhancement_detecting_status_text1)
        }
    }

    /**
     * Builds the entity from this session's results plus the curve data passed in. It only stores
     * it in hearingEntity; nothing here persists or sends it.
     */
    fun buildResultEntity(freqType: Int, leftCurve: List<Float>?, rightCurve: List<Float>?, enhanceType: Int, earScanResultDTO: EarScanResultDTO?) {
        // The entity name is the local time when it was built, such as 2024/01/05 09:30 in
        // yyyy/MM/dd HH:mm form.
        val format = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").format(
                LocalDateTime.now()
            )
        val hearingEnhancementEntity = HearingEnhancementEntity()
        this.hearingEntity = hearingEnhancementEntity
        // The uid is the numeric detectionId turned into a string.
        hearingEnhancementEntity.uid = "" + this.detectionId
        hearingEnhancementEntity.address = this.viewModel.address
        hearingEnhancementEntity.name = format
        val hearingEnhanceDataDTO = HearingEnhanceDataDTO()
        hearingEnhanceDataDTO.freqType = freqType
        hearingEnhanceDataDTO.enhanceType = enhanceType
        hearingEnhanceDataDTO.hearingEnhancementList = this.results
        hearingEnhanceDataDTO.frequencyLeftCurveData = leftCurve
        hearingEnhanceDataDTO.frequencyRightCurveData = rightCurve
        // Ear-scan data is attached only when a scan result was passed in.
        if (earScanResultDTO != null) {
            hearingEnhanceDataDTO.earScanData = earScanResultDTO.resultData
        }
        hearingEnhancementEntity.data = hearingEnhanceDataDTO
        hearingEnhancementEntity.createTime = System.currentTimeMillis()
        LogUtil2.debugLazy(
            TAG,
            NodeSelectLogSupplier(
                this, 0
            )
        )
    }

    /**
     * Maps status codes to UI. 1/3 and 5 raise an interrupt dialog with its positive button
     * disabled; 2/4 and 6 re-enable those buttons; 7 closes the dialogs and leaves detection; 8
     * and 9 show or hide the tips. Other codes are ignored.
     */
    fun dealHearingDetectingStatus(status: Int) {
        when (status) {
            1, 3 -> try {
                // The music-interrupt dialog is built once and reused; repeated 1/3 codes only
                // disable its positive button again.
                if (this.musicInterruptDialog == null) {
                    val dialog =
                            MidEndView(
                                activity!!
                            )
                    dialog.setTitle(R.string.melody_ui_hearing_enhance_detect_music_play_interrupt)
                    dialog.setPositiveButton(
                        R.string.melody_ui_hearing_enhance_detect_retry,
                        DetectingRetryClickListener(
                            this, 0
                        )
                    )
                    dialog.setNegativeButton(2131821787,
                        DetectingCancelClickListener(
                            this, 0
                        )
                    )
                    this.musicInterruptDialog = dialog.setOnDismissListener(DialogDismissListener(
                            3, this
                        ))
                        .setCancelable(false).show()
                    this.musicInterruptButton = this.musicInterruptDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                }
                // Retry stays disabled until status 2 or 4 enables it.
                if (this.musicInterruptButton != null) {
                    this.musicInterruptButton!!.isEnabled = false
                }
            } catch (e: Exception) {
                LogUtil2.error(
                    TAG,
                    "dealHearingDetectingStatus MUSIC_INTERRUPT",
                    e
                )
            }
            // Enabling needs both the dialog and its button; with no dialog yet this does nothing.
            2, 4 -> {
                if (this.musicInterruptDialog != null && this.musicInterruptButton != null) {
                    this.musicInterruptButton!!.isEnabled = true
                }
            }
            5 -> try {
                // Unlike the music dialog, this one is rebuilt if either the dialog or its button
                // reference is missing.
                if (this.wearStatusDialog == null || this.wearStatusButton == null) {
                    val dialog =
                            MidEndView(
                                activity!!
                            )
                    dialog.setTitle(R.string.melody_ui_hearing_enhance_detect_ear_wear_interrupt)
                    dialog.setPositiveButton(
                        R.string.melody_ui_hearing_enhance_detect_retry,
                        NegativeDialogClickListener(
                            12, this
                        )
                    )
                    dialog.setNegativeButton(2131821787,
                        DetectingRetryClickListener(
                            this, 1
                        )
                    )
                    this.wearStatusDialog = dialog.setOnDismissListener(DialogDismissHandler(
                            3, this
                        ))
                        .setCancelable(false).show()
                    // The positive button is cached so status 6 can re-enable it.
                    this.wearStatusButton = this.wearStatusDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
                }
                if (this.wearStatusButton != null) {
                    this.wearStatusButton!!.isEnabled = false
                }
            } catch (e: Exception) {
                LogUtil2.error(
                    TAG,
                    "dealHearingDetectingStatus WEAR_STATUS_INTERRUPT",
                    e
                )
            }
            6 -> {
                if (this.wearStatusButton != null) {
                    this.wearStatusButton!!.isEnabled = true
                }
            }
            // Dismisses both dialogs, refreshes state and exits detection.
            7 -> dismissDialogs()
            8 -> this.tipsView!!.setVisibility(View.VISIBLE)
            9 -> this.tipsView!!.setVisibility(View.GONE)
        }
    }

    /**
     * Both dialogs are closed and nulled so they can be built again. Then enhancement state is
     * refreshed and the activity's exitDetection is called; the activity must be a
     * HearingEnhancementActivity.
     */
    fun dismissDialogs() {
        if (musicInterruptDialog != null) {
            musicInterruptDialog!!.dismiss()
            musicInterruptDialog = null
        }
        if (wearStatusDialog != null) {
            wearStatusDialog!!.dismiss()
            wearStatusDialog = null
        }
        refreshEnhancementState()
        (activity as HearingEnhancementActivity?)!!.exitDetection()
    }

    /**
     * A queued task: the device side plus the type that picks the wave amplitude.
     */
    class DetectingTaskInfo {
        var deviceType = 0
        var type = 0

        /**
         * Used for log output; the type field appears under the label mDbType.
         */
        public override fun toString(): String {
            val stringBuilder = StringBuilder()
            stringBuilder.append("DetectingTaskInfo{")
            stringBuilder.append("mDeviceType=")
            stringBuilder.append(deviceType)
            stringBuilder.append(", mDbType=")
            stringBuilder.append(type)
            stringBuilder.append('}')
            return stringBuilder.toString()
        }
    }

    /**
     * Moves to the next task, or finishes. With tasks left it sets the amplitude and submits, at
     * once or after a second. With none left it finishes only if every task produced a result.
     */
    fun switchToNextTask(first: Boolean) {
        // removeAt(0) makes the list a FIFO queue; an empty queue leaves currentTask null.
        currentTask = if (pendingTasks.isEmpty()) null else pendingTasks.removeAt(0)
        if (currentTask != null) {
            val type = currentTask!!.type
            // Types 1 and 2 get 0.6, types 5 and 6 get 1.4, and any other type (3 and 4 here) gets
            // 0.9.
            waveView!!.setAmplitude(if (type != 1 && type != 2) if (type != 5 && type != 6) 0.9f else 1.4f else 0.6f)
            // first is true only for the first task, which is submitted without the one-second pause.
            if (first) {
                LogUtil2.debugLazy(TAG, DetectTaskLogSupplier(
                        this, 1
                    ))
                submitDetectInfo(currentTask)
                return
            }
            // Taps are blocked until DelayedTaskRunnable runs the next task's first step.
            clickable = false
            handler!!.postDelayed(DelayedTaskRunnable(
                    this, 0
                ), 1000)
            return
        }
        LogUtil2.debug(TAG, "switchToNextTask is null when call function switchToStartNode")
        // Reaching an empty queue with fewer results than taskCount does nothing, so completion
        // cannot fire early.
        if (results.size == taskCount) {
            LogUtil2.debug(TAG, "hearing enhancement detection complete, start send data to headset")
            onDetectionComplete(results)
        }
    }

    /**
     * Restores the full range -60..20, the start level 0 and the no-step sentinel before the next
     * task.
     */
    fun resetSearchState() {
        this.minDb = -60
        this.maxDb = 20
        this.currentDb = 0
        this.lastStep = Integer.MIN_VALUE
    }

    /**
     * Cancels any previous ear-restore query, then issues a new one with argument 0 for the
     * current address and keeps it in pendingRequest.
     */
    fun refreshEnhancementState() {
        pendingRequest?.cancel(true)
        val queryEarRestoreData: CompletableFuture<EarphoneAddressStatus> = HearingEnhancementViewModel.queryEarRestoreData(0, viewModel.address)
        pendingRequest = queryEarRestoreData
        queryEarRestoreData.thenAccept(SetCommandResultConsumer(2))
            .exceptionally(ZenModeResultFunction(29) as java.util.function.Function<Throwable, Void?>)
    }

    /**
     * Sends the current task with the current level to the repository for this address; a null
     * task is ignored.
     */
    fun submitDetectInfo(task: DetectingTaskInfo?) {
        if (task == null) {
            return
        }
        val hearingDetectInfoDTO = HearingDetectInfoDTO()
        hearingDetectInfoDTO.deviceType = task.deviceType
        hearingDetectInfoDTO.type = task.type
        // Whatever currentDb holds is sent: 0 after resetSearchState, or the level chosen by the
        // last step.
        hearingDetectInfoDTO.dbValue = currentDb
        LogUtil2.debugLazy(
            TAG,
            SwitchInfoLogSupplier(
                hearingDetectInfoDTO, 0
            )
        )
        // exceptionally sits after thenAcceptAsync, so it handles failures from both the request
        // and the main-thread consumer.
        HearingEnhancementRepository.getInstance()
            .setHearingDetectInfo(
                viewModel.address,
                hearingDetectInfoDTO
            )
            .thenAcceptAsync(
                ActionDispatcher(29, this),
                MelodyThreads.MainThread.mainExecutor
            )
            .exceptionally(
                ZenModeResultFunction(27) as java.util.function.Function<Throwable, Void?>
            )
    }

    /**
     * True only when ear scan is enabled, the data is non-null and either ear-scan curve is null
     * or empty; null data gives false.
     */
    fun isEarScanCurveMissing(entity: HearingEnhanceDataDTO?): Boolean = viewModel.isEarScanEnabled() && entity != null && (entity.earScanFrequencyLeftCurveData.isNullOrEmpty() || entity.earScanFrequencyRightCurveData.isNullOrEmpty())

    /**
     * Switches to the completion screen and schedules the follow-up work. Exceptions are logged,
     * so a failure partway leaves the UI partly switched.
     */
    fun onDetectionComplete(list: ArrayList<HearingDetectInfoDTO>) {
        LogUtil2.debugLazy(TAG, ListStatusMessage(
                list, 12
            ))
        try {
            // The timer is stopped first, so DetectionTimeoutTask no longer fires on the result
            // screen.
            cancelTimer()
            completeView?.setVisibility(View.VISIBLE)
            tipsView!!.visibility = View.GONE
            animationView?.playAnimation()
            resultText!!.text = getString(R.string.melody_ui_hearing_enhance_detect_title)
            statusText!!.text = getString(R.string.melody_ui_hearing_enhance_detect_result_status_text)
            progressBar!!.visibility = View.INVISIBLE
            yesButton!!.visibility = View.INVISIBLE
            noButton!!.visibility = View.INVISIBLE
            waveView!!.stopWaveAnimation()
            waveView!!.visibility = View.GONE
            refreshEnhancementState()
            // A missing entity, or an entity missing either frequency curve, schedules
            // DispatchTask with the results half a second later.
            if (hearingEntity == null || isCurveMissing(hearingEntity!!.data)) {
                handler!!.postDelayed(DispatchTask(
                        2, this, list
                    ), 500)
            }
            // The ear-scan branch is checked on its own, so both 500 ms tasks can be posted.
            if (hearingEntity == null || isEarScanCurveMissing(hearingEntity!!.data)) {
                handler!!.postDelayed(TaskRunnable(
                        5, this
                    ), 500)
            }
            // This runs after five seconds whatever the entity checks decided.
            handler!!.postDelayed(com.oplus.melody.diagnosis.manual.DispatchRunnable(
                    25, this, list
                ), 5000)
        } catch (e: Exception) {
            LogUtil2.error(TAG, "onDetectionComplete", e)
        }
    }

    /**
     * Fades the wave out instead of cutting it off, and saves restore data (code 4, detectionId,
     * empty string, null) for this address.
     */
    fun pauseCurrentNode() {
        LogUtil2.debug(TAG, "pauseCurrentNode")
        val view = waveView!!
        view.stopWaveAnimation()
        // fades the wave out from the heights it currently shows
        val heights = view.waveHeights.clone()
        // clone() gives the updater its own copy of the start heights, apart from later writes to
        // the view's array; the 800 ms, non-repeating animator drives a factor from 1 down to 0.
        view.waveAnimator = ValueAnimator.ofFloat(1.0f, 0.0f)
        view.waveAnimator.setDuration(800)
        view.waveAnimator.setRepeatCount(0)
        view.waveAnimator.addUpdateListener(EnhanceAnimatorUpdater(2, view, heights))
        view.waveAnimator.start()
        // The save result goes to SetCommandResultConsumer, and any failure is handled by
        // ZenModeResultFunction.
        HearingEnhancementViewModel.saveRestoreData(viewModel.address, 4, detectionId, "", null)
            .thenAccept(SetCommandResultConsumer(1))
            .exceptionally(ZenModeResultFunction(28) as java.util.function.Function<Throwable, Void?>)
    }

    companion object {
        private const val TAG = "HearingEnhancementDetectingFragment"

        /**
         * True when data is present but either frequency curve is null or empty; null data gives
         * false, so callers test for a null entity themselves.
         */
        fun isCurveMissing(entity: HearingEnhanceDataDTO?) = entity != null && (entity.frequencyLeftCurveData.isNullOrEmpty() || entity.frequencyRightCurveData.isNullOrEmpty())
    }
}
