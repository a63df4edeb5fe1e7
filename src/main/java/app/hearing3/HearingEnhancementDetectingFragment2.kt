/*
 * Runs a stepwise hearing detection over twelve tasks: six tone types for the left earbud, then
 * the same six for the right. For each task the user moves a seek bar across a ladder of level
 * nodes and steps forward or back with two buttons. Each node change or button press first pauses
 * the current node through the view model, and the flow continues only in a result consumer;
 * clickEnabled stays false until that future settles. A main-thread handler drives node changes,
 * and status codes from the repository or the launch intent open, enable or close interrupt
 * dialogs. Once resultMap holds as many entries as there are tasks, the page enters a generating
 * state and posts delayed follow-up tasks.
 */
package app.hearing3

import com.oplus.melody.R
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.action.DialogDismissListener
import app.adapter.MidEndView
import app.ai.helpers.OperatorUtils
import app.async.MelodyThreads
import app.detail.DialogDismissHandler
import app.detail.SetCommandResultConsumer
import app.devicecard5.DispatchTask
import androidx.core.content.ContextCompat
import app.tasks.DetectionStopConsumer
import app.ui.callback.CallbackObserver
import app.ui.click.ClickDispatcher
import com.coui.appcompat.seekbar.COUISeekBar
import com.coui.appcompat.tips.def.COUIDefaultTopTips
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceRepository
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.melody.ui.component.hearingenhance.widget.DetectingProgressBar
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodyLottieAnimationView
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import app.stats.EventReporter
import java.util.Timer
import java.util.concurrent.CompletableFuture
import kotlin.math.abs

/**
 * 听力增强计算 Fragment
 */
class HearingEnhancementDetectingFragment2 : BaseNetworkFragment(), View.OnClickListener {

    /**
     * 检测任务信息，用于构建 [HearingDetectInfoDTO]。
     */
    class DetectingTaskInfo {
        /**
         * 1 marks the left earbud and 2 the right, as in DEVICE_TYPE_LEFT and DEVICE_TYPE_RIGHT;
         * sendDetectInfo copies it into the DTO's deviceType.
         */
        var deviceType: Int = 0
        /**
         * onViewCreated sets it to 1 through 6, one value per tone on each side, and
         * sendDetectInfo sends it as the DTO's type.
         */
        var dbType: Int = 0

        override fun toString(): String {
            return "DetectingTaskInfo{deviceType=$deviceType, dbType=$dbType}"
        }
    }

    // --- Companion ---

    companion object {
        private const val TAG = "HearingEnhancementDetectingFragmentV2"
        /**
         * The handler acts on this message code and no other; it reruns setDetectNode with the
         * current nodeIndex field.
         */
        private const val MSG_SEEKBAR_GO_NEXT_NODE = 101
        /**
         * These side codes fill taskList; switchToNextTask watches for the change from LEFT to
         * RIGHT to start the right-ear animation.
         */
        private const val DEVICE_TYPE_LEFT = 1
        private const val DEVICE_TYPE_RIGHT = 2
        /**
         * Milliseconds onDetectionComplete waits before its final DispatchTask, compared with the
         * POST_DELAY_TIME of 500 ms used for the two curve checks.
         */
        private const val EAR_SCAN_WAIT_DELAY = 5000
        private const val POST_DELAY_TIME = 500

        /**
         * An ordered ladder of level nodes indexed by nodeIndex. setDetectNode reads index 20 and
         * detection starts at index 10, so the list must hold at least 21 entries or those reads
         * throw.
         */
        @JvmField
        val DETECT_NODES: List<Int> = EnhanceDataUtils.dbLevels

        /**
         * The node values accepted as final results; getDetectResultValue moves any other value
         * onto one of these.
         */
        @JvmField
        val RESULT_VALUES: List<Int> = EnhanceDataUtils.dbLevelsSubset

        /** The test frequencies in Hz, the same six the detect page uses. */
        @JvmField
        val FREQUENCY_LIST: List<Int> = HearingEnhanceDetectFragment.frequencyArray.map { it.toInt() }

        /**
         * Moves the fragment to DETECT_NODES[nodeIndex]. It stamps lastDetectTime, resets taskStep
         * and stores the node as currentDbValue. It then pauses the current node and hands the
         * outcome to SwitchCommandResultConsumer in mode 0; clickNext uses mode 1. An index
         * outside the list throws. Every caller in this class reaches it through the main-looper
         * handler.
         */
        @JvmStatic
        fun setDetectNode(fragment: HearingEnhancementDetectingFragment2, nodeIndex: Int) {
            fragment.lastDetectTime = System.currentTimeMillis()
            val node = DETECT_NODES[nodeIndex]
            fragment.taskStep = 0
            fragment.currentDbValue = node
            // 暂停当前节点，然后在暂停完成后接收结果
            fragment.pauseCurrentNode().thenAccept(SwitchCommandResultConsumer(fragment, 0))
                .exceptionally(ZenModeValueFunction(26) as java.util.function.Function<Throwable, Void?>)
            LogUtil.debugLazy(TAG) { "mCurrentDbValue: ${fragment.currentDbValue}" }
            // Any node at or above the one at index 20 counts as the limit. shouldShowLimitTip is
            // cleared whether or not a dialog appeared, so the warning comes up at most once per
            // fragment instance, and a dialog already on screen is never stacked. The builder is
            // cached for reuse.
            if (node >= DETECT_NODES[20]) {
                // 达到上限节点时，弹出一次上限警告提示
                if (fragment.shouldShowLimitTip) {
                    val dialog = fragment.limitDialog
                    if (dialog == null || !dialog.isShowing) {
                        if (fragment.limitDialogBuilder == null) {
                            val builder = MidEndView(fragment.hostActivity)
                            builder.setTitle(2131821246)
                            builder.setMessage(2131821248)
                            builder.setPositiveButton(2131821247, DialogClickListener(fragment, 0))
                            fragment.limitDialogBuilder = builder.setCancelable(false) as MidEndView
                        }
                        fragment.limitDialog = fragment.limitDialogBuilder!!.show()
                    }
                    fragment.shouldShowLimitTip = false
                }
            }
        }

        /**
         * Returns resultValue unchanged when RESULT_VALUES already contains it; otherwise it picks
         * the nearest allowed node. The distance bound starts at abs(DETECT_NODES[0]), not at
         * Int.MAX_VALUE, so the input comes back unchanged when no allowed node is strictly closer
         * than that. On ties the earlier node wins. Example: if DETECT_NODES ran from -10 to 10
         * and RESULT_VALUES held 0 and 10, input 5 is 5 away from both and returns 0, while input
         * 15 returns 10.
         */
        @JvmStatic
        fun getDetectResultValue(resultValue: Int): Int {
            if (RESULT_VALUES.contains(resultValue)) {
                LogUtil.info(TAG, "getDetectResultValue = $resultValue")
                return resultValue
            }
            var minDistance = abs(DETECT_NODES[0])
            var closestNode = resultValue
            for (node in DETECT_NODES) {
                val distance = abs(node - resultValue)
                if (distance < minDistance && RESULT_VALUES.contains(node)) {
                    closestNode = node
                    minDistance = distance
                }
            }
            if (LogUtil.isLoggable()) {
                LogUtil.debug(TAG, "getDetectResultValue , currentNode = $resultValue;targetNode = $closestNode")
            }
            return closestNode
        }

        /**
         * Null data counts as not empty. Otherwise the result is true when either side's curve is
         * null or has no points. onDetectionComplete therefore checks for a null entity
         * separately.
         */
        @JvmStatic
        fun isCurveDataEmpty(data: HearingEnhanceDataDTO?): Boolean {
            return data != null && (data.frequencyLeftCurveData == null || data.frequencyLeftCurveData.isEmpty()
                    || data.frequencyRightCurveData == null || data.frequencyRightCurveData.isEmpty())
        }
    }

    // --- 字段 ---

    lateinit var hostActivity: FragmentActivity         // 宿主 Activity
    lateinit var rootView: View                         // 根视图
    lateinit var titleText: TextView                    // 标题文本
    lateinit var statusText: TextView                   // 状态文本
    lateinit var seekBar: COUISeekBar                   // SeekBar
    /**
     * Nullable because the layout lookup can miss, yet setTipsVisible dereferences it with !!.
     */
    var tipsView: COUIDefaultTopTips? = null            // 提示视图
    lateinit var progressBar: DetectingProgressBar      // 进度条
    lateinit var prevButton: Button                     // 上一步按钮
    lateinit var nextButton: Button                     // 下一步按钮
    lateinit var detectingView: View                    // 检测中视图
    lateinit var animationView: MelodyLottieAnimationView // 动画视图

    /** Where the detection was opened from (the route's "route_from"), reported with its events. */
    @JvmField
    var eventSource: String? = null

    /**
     * onViewCreated fills it with twelve entries: left tasks at indices 0–5 and right tasks at
     * 6–11. taskIndex walks through it.
     */
    @JvmField
    val taskList = ArrayList<DetectingTaskInfo>()        // 任务列表
    /**
     * Filled from resultMap only when every task has a result, then passed to onDetectionComplete
     * and stored into the entity by createHearingEntity.
     */
    val resultList = ArrayList<HearingDetectInfoDTO>()   // 结果列表
    val resultMap = LinkedHashMap<Any, Any>()            // 结果映射（保持插入顺序）
    /**
     * The level of the node being played. setDetectNode sets it and sendDetectInfo sends it; it
     * holds -25 until the first node is set.
     */
    @JvmField
    var currentDbValue: Int = -25                        // 当前数值
    @JvmField
    var currentTask: DetectingTaskInfo? = null           // 当前任务
    /**
     * Read from the launch intent's detection_id extra, 0 if absent. pauseCurrentNode passes it
     * on, and createHearingEntity uses it as the entity uid.
     */
    @JvmField
    var detectionId: Int = 0                             // 检测 ID
    var earScanResult: EarScanResultDTO? = null          // 耳朵扫描结果
    /**
     * Equals taskList.size after onViewCreated, which is 12. Detection completes only when
     * resultMap reaches this size.
     */
    var totalTasks: Int = 0                              // 总任务数
    /**
     * Bound to the main looper, so node changes run on the UI thread. onDestroy drops every
     * pending message and posted runnable.
     */
    @JvmField
    val handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_SEEKBAR_GO_NEXT_NODE) {
                setDetectNode(this@HearingEnhancementDetectingFragment2, nodeIndex)
            }
        }
    }
    /**
     * The index into DETECT_NODES read when MSG_SEEKBAR_GO_NEXT_NODE arrives. The default 10
     * matches the start node posted by onViewCreated and switchToNextTask.
     */
    @JvmField
    var nodeIndex = 10             // 节点索引
    @JvmField
    var timeoutTimer: Timer? = null // 超时计时器
    /** Seconds counted by ProgressTimerTask since the timeout timer started. */
    @JvmField
    var progressStep = 0
    /**
     * createHearingEntity sets it; onDetectionComplete reads it to decide which follow-up checks
     * to post.
     */
    @JvmField
    var hearingEntity: HearingEnhancementEntity? = null // 听力增强实体
    /**
     * Holds the latest queryTalbeRix future; each new query cancels the previous one, so only one
     * is tracked.
     */
    var pendingRequest: CompletableFuture<EarphoneAddressStatus>? = null // 待处理的请求
    /**
     * Cleared while a pause request is in flight, while the exit dialog is up, and during the
     * automatic move to the next task. The error branches of both button paths set it back.
     */
    @JvmField
    var clickEnabled = true                // 是否可以点击
    /**
     * Reset to 0 on every node change and every prev or next press.
     */
    var taskStep = 0                       // 任务步骤
    /**
     * While true, onClick ignores both buttons.
     */
    @JvmField
    var isTracking = false                 // 是否正在跟踪
    /**
     * Kept on the fragment instance rather than the view, so a recreated view skips the intro
     * animation.
     */
    var showIntroAnimation = true          // 是否显示引导动画
    /**
     * setDetectNode clears it after the first limit node, so the limit warning appears at most
     * once.
     */
    var shouldShowLimitTip = true          // 是否应弹出上限警告提示
    /**
     * Starts at -1 before any task. switchToNextTask pre-increments it, so the first call selects
     * index 0.
     */
    @JvmField
    var taskIndex = -1                     // 任务索引
    lateinit var viewModel: HearingEnhancementViewModel // 视图模型
    /**
     * Wall-clock milliseconds of the latest setDetectNode call.
     */
    @JvmField
    var lastDetectTime: Long = 0           // 上一次检测时间
    /**
     * The music dialog's positive button, kept so status 1/3 can disable it and status 2/4 can
     * enable it.
     */
    @JvmField
    var musicInterruptButton: Button? = null // 音乐中断按钮
    @JvmField
    var wearStatusButton: Button? = null     // 佩戴状态按钮
    @JvmField
    var musicInterruptDialog: AlertDialog? = null // 音乐中断弹窗
    @JvmField
    var wearStatusDialog: AlertDialog? = null     // 佩戴状态弹窗
    @JvmField
    var limitDialog: AlertDialog? = null          // 上限警告弹窗
    /**
     * Cached so the limit dialog is built once and shown again from the same builder.
     */
    var limitDialogBuilder: MidEndView? = null    // 上限警告弹窗构建器
    @JvmField
    var exitDialog: AlertDialog? = null           // 退出弹窗
    var exitDialogBuilder: MidEndView? = null     // 退出弹窗构建器

    // --- 生命周期 ---

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.debug(TAG, "onCreateView")
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.melody_ui_fragment_hearing_enhancement_detecting, container, false)
        return rootView
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops queued setDetectNode runs and the delayed completion tasks, so none of them fire
        // after destruction.
        handler.removeCallbacksAndMessages(null)
        timeoutTimer?.cancel()
        timeoutTimer = null
        musicInterruptDialog?.dismiss()
        musicInterruptDialog = null
        wearStatusDialog?.dismiss()
        wearStatusDialog = null
        // Clears tasks and results and restores clickEnabled, then resets the repository's
        // detection state and issues a restore-data query. This reads viewModel, so onViewCreated
        // must have run first or the lateinit access throws.
        taskList.clear()
        resultList.clear()
        clickEnabled = true
        HearingEnhancementRepository.getInstance().resetDetectState()
        HearingEnhancementViewModel.queryEarRestoreData(0, viewModel.productId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Fills hostActivity from requireActivity only when nothing has set it yet.
        if (!::hostActivity.isInitialized) {
            hostActivity = requireActivity()
        }
        StatusBarUtils.setStatusBarColor(hostActivity, hostActivity.getColor(R.color.melody_ui_common_toolbar_bg_color))
        StatusBarUtils.setNavigationBarColor(hostActivity, hostActivity.getColor(R.color.melody_ui_common_toolbar_bg_color))
        val activity = requireActivity()
        // The view model is scoped to the activity's store, so this fragment shares one instance
        // with every other user of that store.
        viewModel = ViewModelProvider(
            activity.viewModelStore,
            activity.defaultViewModelProviderFactory,
            activity.defaultViewModelCreationExtras
        ).get(HearingEnhancementViewModel::class.java)
        LogUtil.debug(TAG, "onViewCreated")
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.melody_common_toolbar)
        toolbar.setBackgroundColor(hostActivity.getColor(R.color.melody_ui_common_toolbar_bg_color))
        // Casts the host to HearingEnhancementActivity; any other host throws ClassCastException
        // here.
        toolbar.setTitle((hostActivity as HearingEnhancementActivity).toolbarTitle)
        (hostActivity as AppCompatActivity).setSupportActionBar(toolbar)
        val actionBar = (hostActivity as AppCompatActivity).supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
            actionBar.setHomeButtonEnabled(true)
        }
        prevButton = view.findViewById(R.id.hearing_enhancement_detecting_v2_prev_btn)
        prevButton.text = " " + getString(R.string.melody_ui_hearing_enhancement_calculation_last_step) + " "
        nextButton = view.findViewById(R.id.hearing_enhancement_detecting_v2_next_btn)
        nextButton.text = " " + getString(R.string.melody_ui_hearing_enhancement_calculation_next_step) + " "
        progressBar = view.findViewById(R.id.hearing_enhancement_detect_progress_bar)
        statusText = view.findViewById(R.id.hearing_enhancement_detecting_v2_status_tv)
        titleText = view.findViewById(R.id.hearing_enhancement_detecting_v2_title_tv)
        val tips = view.findViewById<COUIDefaultTopTips>(R.id.hearing_enhancement_detecting_tips_v2)
        tipsView = tips
        if (tips != null) {
            tips.setTipsText(resources.getString(R.string.melody_ui_hearing_enhancement_calculation_dialog_headphone_placement_title_v2))
            tips.setTipsTextColor(ContextCompat.getColor(tips.getContext(), R.color.melody_common_support_color_coused_blue_9))
            tips.setStartIcon(ContextCompat.getDrawable(tips.getContext(), R.drawable.melody_common_ic_action_info_v2))
            tips.setCloseDrawable(ContextCompat.getDrawable(tips.getContext(), R.drawable.melody_common_ic_action_close_v2))
            tips.setCloseBtnListener(ClickDispatcher(24, this))
        }
        detectingView = view.findViewById(R.id.hearing_enhance_detect_v2_view)
        seekBar = view.findViewById(R.id.hearing_enhancement_detect_seek_bar)
        seekBar.setMaxMovingDistance(0)
        seekBar.setMaxWidthDeformed(0f)
        seekBar.setMaxHeightDeformed(0f)
        // Puts the thumb where node index 10 sits along the bar. With a range of 100 and 21 nodes,
        // 100 * 10 / 20 = 50. Integer division truncates when the range doesn't divide evenly.
        seekBar.progress = (seekBar.max - seekBar.min) * 10 / (DETECT_NODES.size - 1)
        seekBar.setOnSeekBarChangeListener(SeekBarListener(this))
        prevButton.setOnClickListener(this)
        nextButton.setOnClickListener(this)
        view.findViewById<ImageView>(R.id.detail_card_earphone).setImageResource(R.drawable.hearing_enhancement_headset_left_v2_bg)
        view.findViewById<TextView>(R.id.detail_card_earphone_title).setTextColor(resources.getColor(R.color.melody_ui_common_color_background_end_item, requireContext().theme))
        view.findViewById<ImageView>(R.id.detail_card_earphone_right).setImageResource(R.drawable.hearing_enhancement_headset_right_v2_bg)
        view.findViewById<ImageView>(R.id.detail_card_tws).setImageResource(R.drawable.hearing_enhancement_headset_tws_bg)
        view.findViewById<TextView>(R.id.detail_card_tws_title).setTextColor(resources.getColor(R.color.melody_ui_common_color_background_footer, requireContext().theme))
        val intent = hostActivity.getIntent()
        if (intent != null) {
            // Reads the ear scan data, the detection id and the event source from the launch
            // intent; a missing id falls back to 0.
            earScanResult = IntentExtras.getParcelableExtra(intent, "ear_scan_data", EarScanResultDTO::class.java)
            detectionId = IntentExtras.getIntExtra(intent, "detection_id", 0)
            eventSource = IntentExtras.getStringExtra(intent, "route_from")
            val status = IntentExtras.getIntExtra(intent, "detecting_status", 0)
            // A nonzero detecting_status is replayed through dealHearingDetectingStatus 500 ms
            // later, after the view has been set up.
            if (status != 0) {
                handler.postDelayed({ this.dealHearingDetectingStatus(status) }, 500L)
            }
        }
        // Builds twelve tasks: the six tone types for the left side first, then the same six for
        // the right. updateProgressText relies on this half-and-half split.
        taskList.clear()
        val dbTypes = intArrayOf(1, 2, 3, 4, 5, 6)
        for (dbType in dbTypes) {
            val task = DetectingTaskInfo()
            task.deviceType = DEVICE_TYPE_LEFT
            task.dbType = dbType
            taskList.add(task)
        }
        for (dbType in dbTypes) {
            val task = DetectingTaskInfo()
            task.deviceType = DEVICE_TYPE_RIGHT
            task.dbType = dbType
            taskList.add(task)
        }
        totalTasks = taskList.size
        HearingEnhancementRepository.getInstance().resetDetectState()
        // All three observers are tied to viewLifecycleOwner, so they stop with the view rather
        // than with the fragment.
        HearingEnhancementRepository.getInstance().getHearingStatus()
            .observe(viewLifecycleOwner, HearingStatusObserverV2(this, 0))
        HearingEnhancementRepository.getInstance().getResultLiveData()
            .observe(viewLifecycleOwner, CallbackObserver(6, this))
        HearingEnhancementRepository.getInstance().getHearingEnhanceData()
            .observe(viewLifecycleOwner, TaggedChangeObserver(15, this))
        val viewModel = viewModel
        viewModel.getEarRestoreState(viewModel.productId)
            .observe(viewLifecycleOwner, HearingStatusObserverV2(this, 1))
        // The stub is inflated once per fragment instance, because showIntroAnimation stays false
        // afterwards.
        if (showIntroAnimation) {
            animationView = rootView.findViewById<ViewStub>(R.id.hearing_enhancement_detecting_intro_v2_view)
                .inflate() as MelodyLottieAnimationView
            LogUtil.debugLazy(TAG) { "onViewCreated, showIntroAnimation = $showIntroAnimation" }
            animationView.setAnimation(R.raw.hearing_enhancement_detect_reader_node)
            animationView.setVisibility(View.VISIBLE)
            animationView.setRepeatCount(0)
            animationView.playAnimation()
            showIntroAnimation = false
        }
        // Starts detection at node index 10 after 500 ms, through the handler so onDestroy can
        // cancel the start.
        handler.postDelayed({ setDetectNode(this, 10) }, 500L)
    }

    // --- 点击监听器 ---

    override fun onClick(v: View) {
        // Applies a debounce first, then ignores all clicks while isTracking is true.
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil.warn(TAG, "click too frequently, return")
            return
        }
        LogUtil.debugLazy(TAG) { "Button_click = ${v.getId()}" }
        if (isTracking) {
            LogUtil.warn(TAG, "onClick, mIsTracking=true, return")
            return
        }
        // Prev needs a current task. Clicks stay disabled until the pause future completes, and a
        // failed pause re-enables them.
        if (v.getId() == R.id.hearing_enhancement_detecting_v2_prev_btn) {
            if (clickEnabled) {
                LogUtil.debug(TAG, "click, button_prev")
                if (currentTask == null) {
                    LogUtil.info(TAG, "clickPrev current task is null, return")
                    return
                }
                taskStep = 0
                clickEnabled = false
                pauseCurrentNode().thenAccept(HearingEnhanceResultConsumer(0, this))
                    .exceptionally { throwable ->
                        LogUtil.warn(TAG, "clickPrev, pauseCurrentNode error: $throwable")
                        clickEnabled = true
                        null
                    }
            }
        } else if (v.getId() == R.id.hearing_enhancement_detecting_v2_next_btn && clickEnabled) {
            LogUtil.debugLazy(TAG) { "click, button_next mTaskIndex:$taskIndex" }
            // On the last task (taskIndex + 1 >= 12), Next opens the exit confirmation instead of
            // advancing; the dialog builder is created once and reused.
            if (taskIndex + 1 >= taskList.size) {
                clickEnabled = false
                val confirmDialog = exitDialog
                if (confirmDialog == null || !confirmDialog.isShowing) {
                    if (exitDialogBuilder == null) {
                        val builder = MidEndView(hostActivity)
                        builder.setTitle(R.string.melody_ui_hearing_enhancement_calculation_title)
                        builder.setMessage(R.string.melody_ui_hearing_enhancement_calculation_exit_message)
                        builder.setPositiveButton(
                            R.string.melody_ui_i_kown,
                            DetectionDialogClickListener(this, 0)
                        )
                        builder.setNegativeButton(
                            R.string.melody_ui_set_later,
                            DetectionDialogButtonListener(this, 0)
                        )
                        exitDialogBuilder = builder.setCancelable(false) as MidEndView
                    }
                    exitDialog = exitDialogBuilder!!.show()
                }
            } else {
                // Otherwise Next advances only while the exit dialog isn't showing, so it can't
                // move on behind that dialog.
                val dialog = exitDialog
                if (dialog == null || !dialog.isShowing) {
                    clickNext()
                }
            }
        }
    }

    /**
     * Advances by pausing the current node first; SwitchCommandResultConsumer in mode 1 receives
     * the result. With no current task it does nothing, and a failed pause restores clickEnabled
     * so the buttons work again.
     */
    fun clickNext() {
        if (currentTask == null) {
            LogUtil.info(TAG, "clickNext current task is null, return")
            return
        }
        taskStep = 0
        clickEnabled = false
        pauseCurrentNode().thenAccept(SwitchCommandResultConsumer(this, 1))
            .exceptionally { throwable ->
                LogUtil.warn(TAG, "clickNext, pauseCurrentNode error: $throwable")
                clickEnabled = true
                null
            }
    }

    // --- 任务控制 ---

    fun pauseCurrentNode(): CompletableFuture<EarphoneAddressStatus> {
        // Returns the view model's future directly, so each caller chains its own consumer and
        // error handler onto it.
        LogUtil.debug(TAG, "pauseCurrentNode")
        return HearingEnhancementViewModel.saveRestoreData(viewModel.productId, 4, detectionId, "", null)
    }

    /**
     * Advances taskIndex and loads that task. When byButton is true, the new task's info goes out
     * at once with the current level. When it is false, prev is enabled, clicks are disabled and
     * the task restarts at node index 10 after 50 ms. Past the last task currentTask becomes null;
     * results go to onDetectionComplete only if resultMap has one entry per task, and otherwise
     * nothing more happens.
     */
    fun switchToNextTask(byButton: Boolean) {
        if (!byButton) {
            prevButton.isEnabled = true
        }
        // -1 when there was no task yet, so the first call never triggers the right-ear animation.
        val previousDeviceType = currentTask?.deviceType ?: -1
        // The empty check short-circuits, so taskIndex increments only when tasks exist. Example:
        // from index 5 (left, type 6) the call moves to 6, the first right task.
        currentTask = if (taskList.isEmpty() || ++taskIndex >= taskList.size) null else taskList[taskIndex]
        val task = currentTask
        if (task != null) {
            val parent = parentFragment
            // Runs only on the change from left to right and only inside
            // GoldHearingDetectFragment, whose animation is seeked and scheduled with its own
            // positions.
            if (previousDeviceType == DEVICE_TYPE_LEFT && task.deviceType == DEVICE_TYPE_RIGHT
                && parent is GoldHearingDetectFragment
            ) {
                // 从左耳切换到右耳时播放右耳检测动画
                LogUtil.debug("GoldHearingDetectFragmentV2", "doRightDetectingAnim")
                parent.mAnimView.seekToAsync(16066)
                if (!parent.mAnimView.isPlaying()) {
                    parent.mAnimView.play()
                }
                parent.isRightDetecting = true
                parent.scheduleVideoEnd(17733L, 19733L, true)
            }
            seekBar.progress = (seekBar.max - seekBar.min) * 10 / (DETECT_NODES.size - 1)
            if (byButton) {
                LogUtil.debugLazy(TAG) { "switchToNextTask, mCurrentTask = $currentTask" }
                sendDetectInfo(currentTask)
            } else {
                clickEnabled = false
                handler.postDelayed({ setDetectNode(this, 10) }, 50L)
            }
        } else {
            LogUtil.debug(TAG, "switchToNextTask is null when call function switchToStartNode")
            // resultMap is keyed, so a repeated key replaces the earlier result and the size
            // counts distinct keys only.
            if (resultMap.size == totalTasks) {
                LogUtil.debug(TAG, "hearing enhancement detection complete, start send data to headset")
                // Values are copied in the order their keys were first inserted; replacing a value
                // doesn't move its key.
                for (entry in resultMap.entries) {
                    resultList.add(entry.value as HearingDetectInfoDTO)
                }
                onDetectionComplete(resultList)
            }
        }
        // Relabels Next as exit once the current task is the last one (index 11) or none remains.
        // The context check keeps getString from running on a detached fragment.
        if (taskIndex + 1 >= taskList.size) {
            val context = context
            if (context != null) {
                nextButton.text = " " + getString(R.string.melody_ui_hearing_enhancement_calculation_exit) + " "
            }
        }
    }

    /**
     * Builds a HearingDetectInfoDTO from the task's side and type plus currentDbValue, then sends
     * it to the repository for this product. The result is consumed on the main executor. A null
     * task sends nothing.
     */
    fun sendDetectInfo(taskInfo: DetectingTaskInfo?) {
        if (taskInfo == null) return
        val dto = HearingDetectInfoDTO()
        dto.deviceType = taskInfo.deviceType
        dto.type = taskInfo.dbType
        dto.dbValue = currentDbValue
        LogUtil.debugLazy(TAG) { "hearingDetectInfoDTO:$dto" }
        HearingEnhancementRepository.getInstance()
            .setHearingDetectInfo(viewModel.productId, dto)
            .thenAcceptAsync(SetCommandResultConsumer(3), MelodyThreads.MainThread.mainExecutor)
            .exceptionally(MelodyMediaSessionService2(0))
    }

    // --- 检测完成 ---

    fun onDetectionComplete(detectionResult: ArrayList<HearingDetectInfoDTO>?) {
        // Switches the page to its generating state: it cancels the timeout timer, hides the seek
        // bar, progress bar and buttons, replaces the tips with the detecting view, and sends a
        // restore-data query.
        LogUtil.debugLazy(TAG) { "onDetectionComplete, list = $detectionResult" }
        try {
            val timer = timeoutTimer
            if (timer != null) {
                timer.cancel()
                timeoutTimer = null
            }
            seekBar.visibility = View.GONE
            setTipsVisible(false)
            playGeneratingAnim()
            titleText.text = getString(R.string.melody_ui_hearing_enhancement_detect_generating_title)
            statusText.text = getString(R.string.melody_ui_hearing_enhancement_calculation_generating_tips)
            progressBar.visibility = View.INVISIBLE
            prevButton.visibility = View.INVISIBLE
            nextButton.visibility = View.INVISIBLE
            queryTalbeRix()
            val entity = hearingEntity
            // A missing entity, or an entity with a missing side curve, posts DispatchRunnable
            // after 500 ms. An entity whose data is null posts nothing here, because
            // isCurveDataEmpty returns false for null.
            if (entity == null || isCurveDataEmpty(entity.data)) {
                handler.postDelayed(DispatchRunnable(28, this, detectionResult), POST_DELAY_TIME.toLong())
            }
            val entity2 = hearingEntity
            // The same pattern applies to ear scan curves; here too, null data posts nothing
            // unless the entity itself is missing.
            if (entity2 == null || isEarScanCurveEmpty(entity2.data)) {
                handler.postDelayed(HearingClickTask(this, 2), POST_DELAY_TIME.toLong())
            }
            // Always posted 5000 ms later, whatever the two checks above found.
            handler.postDelayed(DispatchTask(3, this, detectionResult),
                EAR_SCAN_WAIT_DELAY.toLong())
        } catch (e: Exception) {
            // Any exception in these steps is logged, and the steps after it are skipped.
            LogUtil.error(TAG, "onDetectionComplete", e)
        }
    }

    /**
     * True only when ear scan is enabled, data is present, and either ear-scan curve is null or
     * empty. Disabled scanning or null data returns false.
     */
    fun isEarScanCurveEmpty(data: HearingEnhanceDataDTO?): Boolean {
        return viewModel.isEarScanEnabled()
                && data != null
                && (data.earScanFrequencyLeftCurveData == null
                || data.earScanFrequencyLeftCurveData.isEmpty()
                || data.earScanFrequencyRightCurveData == null
                || data.earScanFrequencyRightCurveData.isEmpty())
    }

    // --- UI 更新 ---

    fun queryTalbeRix() {
        // cancel(true) completes the earlier future exceptionally; a CompletableFuture does not
        // interrupt the work behind it.
        pendingRequest?.cancel(true)
        val request = HearingEnhancementViewModel.queryEarRestoreData(0, viewModel.productId)
        pendingRequest = request
        // The result and any error go to fixed handlers; nothing from this query is stored in the
        // fragment.
        request.thenAccept(DetectionStopConsumer(4))
            .exceptionally(HearingEnhanceRepository(26) as java.util.function.Function<Throwable, Void?>)
    }

    /**
     * Sets the bar to taskIndex, floored at 0, and picks the side text by halves of totalTasks.
     * With 12 tasks, indices 0–5 show the left text and 6–11 the right; 12 or more leaves the text
     * as it was.
     */
    fun updateProgressText() {
        var progress = taskIndex
        if (progress < 0) progress = 0
        progressBar.progress = progress
        val total = totalTasks
        if (progress < total / 2) {
            statusText.text = hostActivity.getString(R.string.melody_ui_hearing_enhancement_detect_status_detecting_left)
        } else if (progress < total) {
            statusText.text = hostActivity.getString(R.string.melody_ui_hearing_enhancement_detect_status_detecting_right)
        }
    }

    /**
     * Shows either the tips bar or the detecting view, never both. tipsView must have been found
     * in the layout, since !! throws on null.
     */
    fun setTipsVisible(visible: Boolean) {
        tipsView!!.setVisibility(if (visible) View.VISIBLE else View.GONE)
        detectingView.setVisibility(if (visible) View.GONE else View.VISIBLE)
    }

    /**
     * Acts only when the parent is GoldHearingDetectFragment: it seeks the parent's animation,
     * starts it if stopped and schedules the video end. With any other parent it does nothing.
     */
    fun playGeneratingAnim() {
        val fragment = parentFragment
        if (fragment is GoldHearingDetectFragment) {
            LogUtil.debug("GoldHearingDetectFragmentV2", "doGeneratingAnim")
            fragment.mAnimView.seekToAsync(19733)
            if (!fragment.mAnimView.isPlaying()) {
                fragment.mAnimView.play()
            }
            fragment.scheduleVideoEnd(21517L, 24534L, false)
        }
    }

    /**
     * Builds the entity for this detection and stores it in hearingEntity before filling its
     * fields. The name is the local time formatted as yyyy/MM/dd HH:mm and the uid is detectionId
     * as text. The data holds resultList and both curves; ear scan data is set only when
     * scanResult is non-null.
     */
    fun createHearingEntity(
        freqType: Int,
        leftCurveData: List<Float>?,
        rightCurveData: List<Float>?,
        enhanceType: Int,
        scanResult: EarScanResultDTO?
    ) {
        // 以当前时间命名，构建包含检测结果和曲线数据的听力增强实体
        val time = LocalDateTime.now()
        val name = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").format(time)
        val entity = HearingEnhancementEntity()
        hearingEntity = entity
        entity.setUid("" + detectionId)
        entity.setAddress(viewModel.productId)
        entity.setName(name)
        val dto = HearingEnhanceDataDTO()
        dto.setFreqType(freqType)
        dto.setEnhanceType(enhanceType)
        dto.setHearingEnhancementList(resultList)
        dto.setFrequencyLeftCurveData(leftCurveData)
        dto.setFrequencyRightCurveData(rightCurveData)
        if (scanResult != null) {
            dto.setEarScanData(scanResult.resultData)
        }
        entity.setData(dto)
        // The create time is epoch milliseconds, read separately from the minute-precision name.
        entity.setCreateTime(System.currentTimeMillis())
        LogUtil.debugLazy(TAG) { "createHearingEntity, entity = $hearingEntity" }
    }

    // --- 检测状态处理 ---

    private fun showMusicInterruptDialog() {
        // If the dialog already exists, only its positive button is disabled again. Otherwise a
        // new non-cancelable dialog is built, and its positive button (index -1 is the
        // positive-button constant) starts disabled until status 2 or 4 enables it.
        try {
            if (musicInterruptDialog != null) {
                val button = musicInterruptButton
                if (button != null) {
                    button.isEnabled = false
                }
                return
            }
            val builder = MidEndView(hostActivity)
            builder.setTitle(R.string.melody_ui_hearing_enhancement_detect_interrupt_music_dialog_title)
            builder.setNegativeButton(R.string.melody_ui_hearing_enhancement_calculation_dialog_cancel_btn_text, DetectionDialogClickListener(this, 1))
            builder.setPositiveButton(R.string.melody_ui_i_kown, DetectionDialogButtonListener(this, 1))
            builder.setOnDismissListener(DialogDismissListener(4, this))
            builder.setCancelable(false)
            musicInterruptDialog = builder.show()
            musicInterruptButton = musicInterruptDialog!!.getButton(-1)
            if (musicInterruptButton != null) {
                musicInterruptButton!!.isEnabled = false
            }
        } catch (e: Exception) {
            LogUtil.error(TAG, "dealHearingDetectingStatus MUSIC_INTERRUPT", e)
        }
    }

    /**
     * Reuses the existing dialog only when both the dialog and its button are stored, and then
     * just disables the button again. A newly built dialog starts with its positive button
     * disabled until status 6 arrives.
     */
    private fun showWearInterruptDialog() {
        if (wearStatusDialog != null && wearStatusButton != null) {
            wearStatusButton!!.isEnabled = false
            return
        }
        try {
            val builder = MidEndView(hostActivity)
            builder.setTitle(R.string.melody_ui_hearing_enhancement_detect_interrupt_wear_dialog_title)
            builder.setNegativeButton(R.string.melody_ui_hearing_enhancement_calculation_dialog_cancel_btn_text, DialogClickListener(this, 1))
            builder.setPositiveButton(R.string.melody_ui_i_kown, DetectionDialogClickListener(this, 2))
            builder.setOnDismissListener(DialogDismissHandler(4, this))
            builder.setCancelable(false)
            wearStatusDialog = builder.show()
            wearStatusButton = wearStatusDialog!!.getButton(-1)
            if (wearStatusButton != null) {
                wearStatusButton!!.isEnabled = false
            }
        } catch (e: Exception) {
            LogUtil.error(TAG, "dealHearingDetectingStatus WEAR_STATUS_INTERRUPT", e)
        }
    }

    /**
     * Enables the wear dialog's positive button whenever one is stored, without checking the
     * dialog field.
     */
    private fun enableWearInterruptButton() {
        if (wearStatusButton != null) {
            wearStatusButton!!.isEnabled = true
        }
    }

    /**
     * Maps detecting status codes to dialog and tips actions; codes outside 1–9 are ignored.
     * Status replayed from the launch intent goes through the same mapping.
     */
    fun dealHearingDetectingStatus(status: Int) {
        when (status) {
            1, 3 -> showMusicInterruptDialog()
            2, 4 -> enableMusicInterruptButton()
            5 -> showWearInterruptDialog()
            6 -> enableWearInterruptButton()
            7 -> resetDetection()
            8 -> setTipsVisible(true)
            9 -> setTipsVisible(false)
        }
    }

    /**
     * Acts only while the music dialog exists; otherwise status 2 or 4 has no effect.
     */
    private fun enableMusicInterruptButton() {
        if (musicInterruptDialog != null && musicInterruptButton != null) {
            musicInterruptButton!!.isEnabled = true
        }
    }

    /**
     * Dismisses and clears all four dialogs, cancels and reissues the restore query, and asks the
     * host activity to leave detection. The cast throws if the host is any other activity.
     */
    fun resetDetection() {
        if (musicInterruptDialog != null) {
            musicInterruptDialog!!.dismiss()
            musicInterruptDialog = null
        }
        if (wearStatusDialog != null) {
            wearStatusDialog!!.dismiss()
            wearStatusDialog = null
        }
        if (limitDialog != null) {
            limitDialog!!.dismiss()
            limitDialog = null
        }
        if (exitDialog != null) {
            exitDialog!!.dismiss()
            exitDialog = null
        }
        queryTalbeRix()
        (hostActivity as HearingEnhancementActivity).exitDetection()
    }

    /** Reports a detection event; a null product or address is this detection's own. */
    fun reportEvent(code: Int, productId: String?, address: String?, value: Int, source: String?) {
        // value is sent as its decimal string, together with the given source.
        EventReporter.reportEvent(code, productId ?: viewModel.productId, address ?: viewModel.address, value.toString(), source)
    }
}
