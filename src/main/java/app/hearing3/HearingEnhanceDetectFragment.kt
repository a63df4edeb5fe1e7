/*
 * Shows the result of one hearing enhancement detection and lets the user audition it on two
 * cards, rename the record and apply it to the earphone. onViewCreated takes the record and its
 * curves from the launching intent. While the frequency curves, or the ear-scan curves when ear
 * scan applies, are incomplete, it shows a loading panel, requests them from
 * HearingEnhancementRepository and posts a 5000 ms timeout. updateDetectCurve, finishDetection and
 * saveResultLocally then store the record, fill in the description and draw the radar chart.
 * isCurveDataMissing and shouldFetchEarScanData test the curve fields at each of these steps.
 */
package app.hearing3

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.graphics.drawable.Animatable2
import android.graphics.drawable.AnimatedVectorDrawable
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.media.audiofx.Visualizer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.PathInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.adapter.MidEndView
import app.ai.helpers.OperatorUtils
import app.async.DispatchObserver
import app.async.MelodyThreads
import app.audition.AuditionStateConsumer
import app.bytes.ByteUtils
import app.callbacks.DispatchSupplier2
import app.callbacks3.AppBarDividerController
import app.callbacks3.AudioFocusChangeHandler
import app.callbacks3.SwitchingFunction
import app.collectlogs.DispatchingFunction
import app.detail.CurveDataConsumer
import app.devicecard3.TaskRunnable
import app.devicecard4.SwitchConsumer
import app.dispatch4.PositiveDialogClickListener
import app.dress.ErrorHandlerFunction
import app.firmware.upgrade.MultiClickListener
import app.melody.animator.AnimatorUpdateDispatcher
import app.melody.settings.CallbackDispatcher
import app.tasks.DetectionStopConsumer
import app.theme3.ThemeAttrUtil
import app.touch.MultiModeTouchListener
import app.ui.animation.RadarAnimatorUpdater
import app.ui.callback.ChangeObserver
import carousel.dress.ui.HearingEnhancementClickListener
import chart.util.ChartUtils
import app.format2.ValueFormatter
import com.airbnb.lottie.LottieAnimationView
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.edittext.COUIEditText
import com.coui.appcompat.tips.def.COUIDefaultTopTips
import com.github.mikephil.charting.data.RadarDataSet
import com.github.mikephil.charting.data.RadarEntry
import com.oplus.melody.R
import com.oplus.melody.app.discovery.ErrorLogFunction
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.SecureRandomHolder
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.diagnosis.manual.miccheck.ClickDispatchListener
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.hearingenhance.HearingDetectInfoDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhanceDataDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.melody.ui.component.hearingenhance.graph.CustomRadarChart
import com.oplus.melody.ui.component.hearingenhance.graph.DataPoint
import com.oplus.melody.ui.component.hearingenhance.widget.ExpandedTextView
import com.oplus.melody.ui.component.hearingenhance.widget.WebAreaView
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import popup.PopupDialog
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import kotlin.math.abs

/**
 * 听力增强测试完成界面
 *
 */
class HearingEnhanceDetectFragment : BaseNetworkFragment(), View.OnClickListener {

    /**
     * Filled in onViewCreated from the "detection_list_data" parcelable list extra of the
     * launching intent.
     */
    @JvmField
    var detectionListData: ArrayList<HearingEnhancementEntity>? = null
    /**
     * A copy of the record's hearingEnhancementList, made in onViewCreated only when the record
     * has data. A null or empty list stops the setup and blocks both the right-card audition and
     * the use-result action. It is also the list that saveDetection and the filter requests send.
     */
    var detectionInfoList: ArrayList<HearingDetectInfoDTO> ?=  null
    /**
     * Set to true by saveResultLocally once both curve pairs were present and the record was
     * written.
     */
    var isSaved: Boolean = false

    /**
     * The record's ear-scan bytes. shouldFetchEarScanData is false while this is null, and it is
     * the payload of requestEarScanFilterData.
     */
    @JvmField
    var earScanData: ByteArray? = null

    /**
     * The left-ear series. firstShownEntries creates an empty list here on first read, and
     * setDisplayMode hands it to leftRadarDataSet.
     */
    @JvmField
    var leftEntries: ArrayList<RadarEntry>? = null
    @JvmField
    var rightEntries: ArrayList<RadarEntry>? = null
    /**
     * The sum of the radar scores from the previous updateRadarData call. While it is 0, that call
     * only lifts low points to the average. Otherwise a change of more than a sixth of it scales
     * the points up or down.
     */
    var previousScore: Float = 0f

    /** The points the left and right series started from, seeded from the reference entries when the chart is first drawn. */
    @JvmField
    var leftHistory: ArrayList<RadarEntry>? = null
    /**
     * Right-ear counterpart of leftHistory.
     */
    @JvmField
    var rightHistory: ArrayList<RadarEntry>? = null
    /**
     * Target points of the left series in the reset animation. updateRadarData copies them into
     * displayLeftPoints just before the fade-in starts.
     */
    var leftPoints: ArrayList<RadarEntry>? = null
    var rightPoints: ArrayList<RadarEntry>? = null
    /**
     * Target points of the secondary series, which updateRadarData copies into
     * displaySecondaryPoints.
     */
    var secondaryPoints: ArrayList<RadarEntry>? = null
    /**
     * Points shown by mainRadarDataSet in the reset animation. In display mode 2, updateRadarData
     * replaces their contents with the freshly scored entries.
     */
    var mainDataPoints: ArrayList<RadarEntry>? = null
    /**
     * These lists receive the per-ear series that EnhanceDataUtils.buildRadarEntries builds from
     * the curve caches. updateRadarData clears and refills them in place, so they have to exist
     * before it runs.
     */
    var leftCurveEntries: ArrayList<RadarEntry>? = null
    var rightCurveEntries: ArrayList<RadarEntry>? = null
    /**
     * Start points of the reset animation, refilled from leftPoints, rightPoints and
     * secondaryPoints on every updateRadarData. They start as empty lists, so the first copy has a
     * list to go into.
     */
    var displayLeftPoints: ArrayList<RadarEntry>? = ArrayList()
    var displayRightPoints: ArrayList<RadarEntry>? = ArrayList()
    var displaySecondaryPoints: ArrayList<RadarEntry>? = ArrayList()

    /**
     * The layout inflated in onCreateView. expandedTextView is looked up in it, and its context
     * supplies the primary theme color for the result spans.
     */
    @JvmField
    var rootView: View? = null
    /**
     * Used as the fill alpha of the main data set in applyRadarData.
     */
    @JvmField
    var chartColor = 0

    /**
     * Per-ear caches keyed by frequency. They are created empty in onViewCreated and passed to
     * EnhanceDataUtils.buildRadarEntries on every score update.
     */
    @JvmField
    var leftCurveCache: HashMap<Float, Double>? = null
    @JvmField
    var rightCurveCache: HashMap<Float, Double>? = null
    /**
     * The record's restore description id; 0 means none. loadResultDescription sets it from the
     * record, or from the earphone when this record is the selected one. It picks the description
     * strings, and saveDetection sends it before the save request.
     */
    var restoreDescriptionId = 0
    /**
     * Record id from the "detection_id" extra, or a random int when the extra is absent. It
     * becomes the uid of a record created by saveResultLocally and goes with every filter request
     * and save request.
     */
    @JvmField
    var detectionId: Int = 0
    /**
     * The frequency type, copied from the record's data in onViewCreated.
     */
    @JvmField
    var frequencyType: Int = 0
    /**
     * The sampling frequency, copied from the record's data. frequencyMin reads and writes it
     * under that name.
     */
    @JvmField
    var samplingFrequency: Int = 0
    /**
     * Selects which series setDisplayMode shows: 0 is main plus both ears, 1 is both ears without
     * main, 2 is main only. updateRadarData refreshes mainDataPoints only in mode 2.
     */
    @JvmField
    var displayMode: Int = 0 //显示模式

    /**
     * Taken from getActivity in onViewCreated when it is still unset. Dialogs, colors and
     * isActivityValid all go through it.
     */
    @JvmField
    var hostActivity: FragmentActivity? = null
    var toolbar: MelodyCompatToolbar? = null
    /**
     * The record's left and right frequency curves. While either is null or empty,
     * isCurveDataMissing is true and the page waits for filter data instead of saving.
     */
    var frequencyLeftCurve: MutableList<Float>? = null
    var frequencyRightCurve: MutableList<Float>? = null
    /**
     * The ear-scan curves. While either is empty and ear scan applies, shouldFetchEarScanData
     * keeps the page waiting.
     */
    @JvmField
    var earScanLeftCurve: MutableList<Float>? = null
    @JvmField
    var earScanRightCurve: MutableList<Float>? = null

    /**
     * The audition player. startAudition rewinds and restarts it when it is already playing.
     * stopPlayback releases it and sets the field back to null.
     */
    @JvmField
    var mediaPlayer: MediaPlayer? = null
    /** Whether mediaPlayer has prepared the audition clip; a new player starts unprepared. */
    @JvmField
    var playerPrepared = false
    /**
     * From the "just_detecting" extra, true when absent. The record's name is shown in
     * nameTextView only when this is false.
     */
    @JvmField
    var isJustDetecting = false
    /**
     * Set when startAudition restarts a playing player, and cleared when stopPlayback releases
     * one. While it is set, startAudition skips the focus and player handling but still sends its
     * earphone request.
     */
    @JvmField
    var isAuditioning = false
    var nestedScrollView: NestedScrollView? = null
    var tipsView: COUIDefaultTopTips? = null
    @JvmField
    var radarChart: CustomRadarChart? = null
    var webAreaView: WebAreaView? = null
    @JvmField
    var leftCardView: View? = null
    @JvmField
    var rightCardView: View? = null
    @JvmField
    var nameTextView: TextView? = null
    @JvmField
    var leftPlayIcon: ImageView? = null
    @JvmField
    var rightPlayIcon: ImageView? = null
    @JvmField
    var leftPlayingIcon: ImageView? = null
    @JvmField
    var rightPlayingIcon: ImageView? = null
    var helpView: View? = null
    var expandedTextView: ExpandedTextView? = null
    var leftButton: Button? = null
    var rightButton: Button? = null
    /**
     * Read by onClick and updateButtonLayout. Card clicks do nothing unless it is true, and it
     * chooses between full-width and fixed-width buttons.
     */
    var isSingleColumn = true
    /**
     * When false, a card click shows a connect-failed toast instead of starting or stopping
     * playback.
     */
    var canAudition = true
    var contentLayout: LinearLayout? = null
    /**
     * Created in onViewCreated. onClick shows it at helpAnchorView only when it is not already
     * showing and the anchor is visible.
     */
    var helpPopup: PopupDialog? = null
    var helpAnchorView: View? = null
    /**
     * Visible while curves are missing, and hidden by saveResultLocally, or by finishDetection
     * once the data is complete.
     */
    var actionBarView: View? = null
    var resultView: View? = null
    var loadingView: View? = null
    var loadingIcon: ImageView? = null
    var loadingAnimation: LottieAnimationView? = null

    /**
     * The record shown, taken from the "detection_info" extra or, failing that, from the host
     * activity's completedEntity. saveResultLocally creates one when none exists.
     */
    @JvmField
    var detectionEntity: HearingEnhancementEntity? = null
    /**
     * Obtained from the activity's ViewModelProvider, so the host activity shares it. Its
     * productId is the earphone address that every request and check uses.
     */
    @JvmField
    var viewModel: HearingEnhancementViewModel? = null

    /**
     * The audition's visualizer. releaseVisualizer disables it, releases it and clears this field.
     */
    @JvmField
    var audioVisualizer: Visualizer? = null
    @JvmField
    var mainRadarDataSet: RadarDataSet? = null
    var leftRadarDataSet: RadarDataSet? = null
    var rightRadarDataSet: RadarDataSet? = null
    /**
     * Fade animators created on first use by updateRadarData and reused after that. Each one is
     * cancelled before the next run.
     */
    var fadeOutAnimator: ValueAnimator? = null
    var fadeInAnimator: ValueAnimator? = null
    /**
     * Cancelled and dropped by applyRadarData and by onDestroy.
     */
    @JvmField
    var animatorSet: AnimatorSet? = null
    /**
     * A cubic timing curve with control points (0.33, 0) and (0.67, 1), built in onViewCreated and
     * used by the fade-in of updateRadarData.
     */
    var pathInterpolator: PathInterpolator? = null
    /**
     * One outstanding request of each kind. startAudition, stopPlayback and saveDetection each
     * cancel the future stored here before storing the new one, so the consumers chained to a
     * replaced request do not run.
     */
    var pendingAuditionFuture: CompletableFuture<EarphoneAddressStatus>? = null
    var pendingPlayFuture: CompletableFuture<EarphoneAddressStatus>? = null
    var pendingSaveFuture: CompletableFuture<EarphoneAddressStatus>? = null
    @JvmField
    var pendingItems: ArrayList<RadarEntry>? = null
    /**
     * The rename dialog. A new one dismisses a dialog that is still showing first, and onDestroy
     * dismisses it.
     */
    @JvmField
    var popupMenu: AlertDialog? = null
    /**
     * Enhancement type index, taken from the record's enhanceType; -1 means none. With -1,
     * showCompletionText skips the title lookup and loadResultDescription skips its asynchronous
     * description.
     */
    @JvmField
    var selectedIndex: Int = -1
    /**
     * Main-looper handler created in onViewCreated. The curve timeout and the loading progress
     * steps are posted on it.
     */
    var mainHandler: Handler? = null
    /**
     * The timeout that onViewCreated posts 5000 ms after the curve requests; finishDetection and
     * onDestroy remove it. It exists only when onViewCreated found data missing.
     */
    var timeoutTask: UiUpdateRunnable? = null
    /**
     * The same instance goes to requestFocus and to every abandonFocus call, so each release
     * matches the focus request.
     */
    @JvmField
    val audioFocusListener = AudioFocusChangeHandler(4, this)
    /**
     * Registered on the playing icons by startIconAnimation, so their vector animation starts
     * again each time it ends.
     */
    val animationCallback = RadarAnimationLoopCallback()

    /** Runs while the audition's spectrum is shown; each frame redraws the chart. */
    val waveAnimator: ValueAnimator by lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            // A one-second cycle repeated until cancelled. Because it is lazy, it is created only
            // on first access; releaseVisualizer cancels it when isWaveStarted is set.
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            addUpdateListener { radarChart?.invalidate() }
        }
    }
    /**
     * Guards the cancel of waveAnimator in releaseVisualizer, which also clears it.
     */
    var isWaveStarted = false

    // The names the detection callbacks use for the fields above.
    var detectId: Int
        get() = detectionId
        set(value) { detectionId = value }
    var mFrequencyLeftCurve: MutableList<Float>?
        get() = frequencyLeftCurve
        set(value) { frequencyLeftCurve = value }
    var mFrequencyRightCurve: MutableList<Float>?
        get() = frequencyRightCurve
        set(value) { frequencyRightCurve = value }
    /**
     * Reads and writes selectedIndex, the enhancement type index.
     */
    var noiseReductionGradeRight: Int
        get() = selectedIndex
        set(value) { selectedIndex = value }
    /**
     * Reads and writes samplingFrequency.
     */
    var frequencyMin: Int
        get() = samplingFrequency
        set(value) { samplingFrequency = value }

    // The series of the reset animation: the points to reach, the points it starts from, the
    // points shown and the data set drawing them (first left, second right, third secondary).
    val firstEntries: ArrayList<RadarEntry> get() = leftPoints ?: ArrayList()
    val firstResetEntries: ArrayList<RadarEntry> get() = displayLeftPoints ?: ArrayList()
    val firstShownEntries: ArrayList<RadarEntry> get() = leftEntries ?: ArrayList<RadarEntry>().also { leftEntries = it }
    val firstDataSet: RadarDataSet? get() = leftRadarDataSet
    val secondEntries: ArrayList<RadarEntry> get() = rightPoints ?: ArrayList()
    val secondResetEntries: ArrayList<RadarEntry> get() = displayRightPoints ?: ArrayList()
    val secondShownEntries: ArrayList<RadarEntry> get() = rightEntries ?: ArrayList<RadarEntry>().also { rightEntries = it }
    val secondDataSet: RadarDataSet? get() = rightRadarDataSet
    val thirdEntries: ArrayList<RadarEntry> get() = secondaryPoints ?: ArrayList()
    val thirdResetEntries: ArrayList<RadarEntry> get() = displaySecondaryPoints ?: ArrayList()
    val thirdShownEntries: ArrayList<RadarEntry> get() = mainDataPoints ?: ArrayList<RadarEntry>().also { mainDataPoints = it }
    val thirdDataSet: RadarDataSet? get() = mainRadarDataSet

    /** The curves of the one record shown are still being waited for. */
    fun isSingleMode(): Boolean = isCurveDataMissing()

    /**
     * 释放Visualizer实例
     */
    fun releaseVisualizer() {
        // The wave animator is cancelled first, which stops the per-frame chart redraws before the
        // visualizer goes away.
        if (isWaveStarted) {
            waveAnimator.cancel()
            isWaveStarted = false
        }
        // The null assignment comes after both calls. If disabling or releasing throws, the error
        // is logged and audioVisualizer keeps its reference.
        audioVisualizer.takeIf { it != null }?.let {
            LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment") { "releaseVisualizer" }
            try {
                it.enabled = false
                it.release()
                audioVisualizer = null
            } catch (e: Exception) {
                LogUtil2.log(
                    5,
                    "HearingEnhancementDetectCompleteFragment",
                    "releaseVisualizer, error: ",
                    e
                )
            }
        }
    }

    /**
     * 应用雷达图数据到图表上。
     */
    fun applyRadarData(animate: Boolean) {
        // 取消任何进行中的动画，然后清除引用
        this.animatorSet?.let { existingAnimator ->
            existingAnimator.cancel()
            // Dropping the reference lets onDestroy and later calls skip the cancelled set.
            this.animatorSet = null
        }

        // 获取主数据集。如果没有主数据集，直接返回
        val mainDataSet = this.mainRadarDataSet ?: return

        // 应用主数据集数据
        mainDataSet.setEntries(radarEntries)
        // radarEntries holds six entries of 10, the y-axis maximum set in setupRadarChart, so the
        // main set outlines the full scale. Its color is fixed here, and its fill alpha comes from
        // chartColor.
        mainDataSet.setColor(2147187782, 255)

        mainDataSet.fillAlpha = chartColor

        // onClick passes false for the left card and true for the right card, so this flag decides
        // whether the main set is drawn during that audition.
        mainDataSet.isVisible = animate

        // 刷新图表
        this.radarChart!!.invalidate()
    }


    /**
     * Saves the chosen record to the earphone. It first sends the restore description id, then a
     * save request carrying the name and the detection list, replacing any earlier pending save.
     * The DetectFileFunction stage feeds CommandResultConsumer on the main thread, and
     * ErrorHandlerFunction takes a failure from any stage.
     */
    fun saveDetection(detectionName: String, detectionList: ArrayList<HearingDetectInfoDTO>?) {
        val productId = viewModel!!.productId
        HearingEnhancementViewModel.sendRestoreData(restoreDescriptionId, productId)

        // 取消待处理的保存请求
        pendingSaveFuture?.apply {
            cancel(true)
        }

        // 发送数据
        pendingSaveFuture = HearingEnhancementViewModel.saveRestoreData(
            viewModel!!.productId,
            3,
            detectionId,
            detectionName,
            detectionList
        )

        pendingSaveFuture!!.thenCompose(DetectFileFunction(this, 0) as java.util.function.Function<EarphoneAddressStatus, java.util.concurrent.CompletionStage<Any?>>)
            .thenAcceptAsync(CommandResultConsumer(this, 0), MelodyThreads.MainThread.mainExecutor)
            .exceptionally(
                ErrorHandlerFunction(20, this) as java.util.function.Function<Throwable, Void?>
            )
    }

    /**
     * Switches which data sets are visible, then redraws. The main set always gets the shared
     * full-scale radarEntries, not mainDataPoints. A mode other than 0, 1 or 2 is stored but
     * changes nothing drawn.
     */
    fun setDisplayMode(mode: Int) {
        this.displayMode = mode
        val radarEntries = HearingEnhanceDetectFragment.radarEntries

        when (mode) {
            0 -> {
                // Only mode 0 cancels a running fade-out.
                fadeOutAnimator?.cancel()

                mainRadarDataSet?.apply {
                    isVisible = true
                    setEntries(radarEntries)
                }

                leftRadarDataSet?.setEntries(this.leftEntries)
                rightRadarDataSet?.setEntries(this.rightEntries)

                radarChart!!.invalidate()
            }

            1 -> {
                mainRadarDataSet?.isVisible = false
                leftRadarDataSet?.setEntries(this.leftEntries)
                rightRadarDataSet?.setEntries(this.rightEntries)

                radarChart!!.invalidate()
            }

            2 -> {
                mainRadarDataSet?.apply {
                    isVisible = true
                    setEntries(radarEntries)
                }
                radarChart!!.invalidate()
            }
        }
    }

    /**
     * Builds the result sentence. When textPrefix, the enhancement title and the restore name are
     * all non-empty, the template is filled in that order (title, prefix, name) and each part is
     * colored. With only the prefix and ear scan off, the prefix alone is centered. Every other
     * case shows the no-recommendation text.
     */
    fun showCompletionText(textPrefix: String?) {
        expandedTextView ?: return

        if (!TextUtils.isEmpty(textPrefix)) {
            // The title takes two lookups: selectedIndex picks an id from groupOneIds, and that id
            // keys leftTitleResIds. A resource id of 0 or less yields no string.
            val groupOneResId =
                if (selectedIndex > -1) EnhanceDataUtils.leftTitleResIds.get(EnhanceDataUtils.groupOneIds.get(selectedIndex)) else 0
            val leftTitle = if (groupOneResId > 0) {
                AppContext.application.resources.getString(groupOneResId)
            } else {
                null
            }
            val leftNameResId =
                EnhanceDataUtils.rightDescResIds.get(restoreDescriptionId)
            val leftName = if (leftNameResId > 0) {
                AppContext.application.resources.getString(leftNameResId)
            } else {
                null
            }

            if (!TextUtils.isEmpty(leftTitle) && !TextUtils.isEmpty(leftName)) {
                val textView = expandedTextView!!
                val context = hostActivity
                val stringFormat =
                    getString(R.string.melody_hearing_enhancement_result_describe_original)
                val primaryColor = ThemeAttrUtil.getThemeColor(rootView!!.context, R.attr.couiColorPrimary, 0)
                var stringBuilder: SpannableStringBuilder? = null
                // Without a host activity or a template, stringBuilder stays null, and that null
                // is what setText receives.
                if (context != null && !TextUtils.isEmpty(stringFormat)) {
                    val text = String.format(stringFormat, leftTitle, textPrefix, leftName)
                    // Each part is located with indexOf on the filled text, so if a part repeats
                    // or also appears inside another part, its first occurrence gets the span.
                    val titleStart = text.indexOf(leftTitle!!)
                    val titleLength = leftTitle.length
                    val prefixStart = text.indexOf(textPrefix!!)
                    val prefixLength = textPrefix.length
                    val nameStart = text.indexOf(leftName!!)
                    val nameLength = leftName.length
                    stringBuilder = SpannableStringBuilder(text)
                    // A start of 0 (part at the very beginning) or -1 (not found) gets no span.
                    if (titleStart > 0 && titleLength > 0) {
                        stringBuilder.setSpan(
                            EnhanceTypeSpan(context, primaryColor),
                            titleStart,
                            titleLength + titleStart,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    if (prefixStart > 0 && prefixLength > 0) {
                        stringBuilder.setSpan(
                            ResultTextSpan(context, primaryColor),
                            prefixStart,
                            prefixLength + prefixStart,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                    if (nameStart > 0 && nameLength > 0) {
                        stringBuilder.setSpan(
                            RestoreDescSpan(context, primaryColor),
                            nameStart,
                            nameLength + nameStart,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }
                }

                textView.setText(stringBuilder)
                this.expandedTextView!!.setTextGravity(Gravity.START)
                return
            }
            if (!viewModel!!.isEarScanEnabled) {
                expandedTextView!!.setText(textPrefix)
                expandedTextView!!.setTextGravity(Gravity.CENTER_HORIZONTAL)
                return
            }
        }
        expandedTextView!!.setText(getString(R.string.melody_hearing_enhancement_result_no_recommend))
        expandedTextView!!.setTextGravity(Gravity.CENTER_HORIZONTAL)
    }

    /**
     * 显示结果视图，隐藏加载视图，并重新启动图标动画。
     */
    fun showResult() {
        // Swaps the loading panel for the result panel and restarts the loading icon's vector
        // animation from its beginning.
        this.resultView!!.setVisibility(View.VISIBLE)  // 显示结果视图
        this.loadingView!!.setVisibility(View.GONE)   // 隐藏加载视图
        this.loadingAnimation!!.cancelAnimation()     // 停止加载动画
        this.loadingIcon?.let { icon ->
            if (icon.getDrawable() is AnimatedVectorDrawable) {
                val drawable = icon.getDrawable() as AnimatedVectorDrawable
                drawable.stop()
                drawable.start()
            }
        }
    }

    /**
     * Shows the character count of string in the count template, using the default locale's
     * digits. A null string counts as 0, and the text color is fixed whatever the count.
     */
    fun updateNameCount(view: TextView?, string: String?) {
        view ?: return
        val rawLength = string?.length ?: 0
        val displayText = getString(
            R.string.melody_hearing_enhancement_rename_dialog_text_count,
            String.format(Locale.getDefault(), "%d", rawLength)
        )
        view.setText(displayText)
        view.setTextColor(hostActivity!!.getColor(2131102454))
    }

    /**
     * Plays an audition and tells the earphone. Taps that OperatorUtils.isRepeatedOperation flags
     * as too frequent are ignored. If no audition is running and audio focus is granted, a playing
     * player restarts from 0; otherwise FetchRunnable runs on the common pool. The earphone
     * request goes out in every non-throttled case, even when focus was refused, replacing any
     * pending audition request.
     */
    fun startAudition(entries: ArrayList<HearingDetectInfoDTO>?, isMainAudition: Boolean) {
        if (OperatorUtils.isRepeatedOperation(0)) {
            LogUtil2.info("HearingEnhancementDetectCompleteFragment", "startAudition click too frequently, return")
            return
        }
        LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment") { "startAudition isMainAudition:" + isMainAudition }

        if (!this.isAuditioning) {
            try {
                val requesterIdentifier = "HearingEnhancementDetectCompleteFragment"
                if (AudioFocusManager.Holder.INSTANCE.requestFocus(this.audioFocusListener, requesterIdentifier)) {
                    val mediaPlayer = this.mediaPlayer
                    // A player that is already playing is rewound and restarted rather than
                    // recreated.
                    if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                        mediaPlayer.pause()
                        mediaPlayer.seekTo(0)
                        mediaPlayer.start()
                        this.isAuditioning = true
                    } else {
                        ForkJoinPool.commonPool().execute(FetchRunnable(this, 3))
                    }
                }
            } catch (e: Exception) {
                LogUtil2.error(
                    "HearingEnhancementDetectCompleteFragment",
                    "startAuditionMusic throws exception :",
                    e
                )
            }
        }

        // 取消待处理的任务，重新开始一个新的任务
        this.pendingAuditionFuture?.cancel(true)
        this.pendingAuditionFuture = HearingEnhancementViewModel.saveRestoreData(
            viewModel!!.productId,
            1,
            0,
            null,
            entries
        )

        // SwitchingFunction receives the entries too. AuditionStateConsumer gets isMainAudition on
        // the main thread, and ZenModeValueFunction handles a failure from any stage.
        this.pendingAuditionFuture!!.thenCompose(SwitchingFunction(4, this, entries) as java.util.function.Function<EarphoneAddressStatus, java.util.concurrent.CompletionStage<EarphoneAddressStatus?>>)
            .thenAcceptAsync(
                AuditionStateConsumer(
                    this,
                    isMainAudition,
                    1
                ), MelodyThreads.MainThread.mainExecutor
            )
            .exceptionally(
                ZenModeValueFunction(25) as java.util.function.Function<Throwable, Void?>
            )
    }

    /**
     * Stops whichever card is marked as playing by the Boolean in its tag, and clears both tags so
     * neither card stays marked. onStop calls it.
     */
    fun stopAllPlayback() {
        // 停止左耳播放
        val isLeftPlaying = this.leftCardView!!.getTag(2131297158) as? Boolean
        // The tag is read with as?, so a missing or non-Boolean tag counts as not playing.
        if (isLeftPlaying == true) {
            setDisplayMode(0)
            this.leftCardView!!.setTag(2131297158, false)
            stopPlayback()
            this.leftPlayIcon!!.setImageResource(R.drawable.melody_ui_animated_selector_play)
            stopIconAnimation(this.leftPlayingIcon)
            this.rightCardView!!.setTag(2131297158, false) // 清除另一边的标记
        }

        // 停止右耳播放
        val isRightPlaying = this.rightCardView!!.getTag(2131297158) as? Boolean
        if (isRightPlaying == true) {
            setDisplayMode(0)
            this.rightCardView!!.setTag(2131297158, false)
            stopPlayback()
            this.rightPlayIcon!!.setImageResource(R.drawable.melody_ui_animated_selector_play)
            stopIconAnimation(this.rightPlayingIcon)
            this.leftCardView!!.setTag(2131297158, false) // 清除另一边的标记
        }
    }

    /**
     * Sends the stop request, replacing any pending one. Without waiting for the reply, it then
     * releases the player, the visualizer and audio focus locally. isAuditioning is cleared only
     * when a player existed.
     */
    fun stopPlayback() {
        this.pendingPlayFuture?.apply{
            cancel(true)
        }

        pendingPlayFuture = HearingEnhancementViewModel.saveRestoreData(
            viewModel!!.productId,
            2,
            0,
            null,
            null
        )
        this.pendingPlayFuture!!.thenCompose(DispatchingFunction(17, this) as java.util.function.Function<EarphoneAddressStatus, java.util.concurrent.CompletionStage<Any?>>)
            .thenAccept(DetectionStopConsumer(3))

        val mediaPlayer = this.mediaPlayer
        if (mediaPlayer != null) {
            mediaPlayer.release()
            this.mediaPlayer = null
            this.isAuditioning = false
        }

        releaseVisualizer()
        AudioFocusManager.Holder.INSTANCE.abandonFocus(this.audioFocusListener, "HearingEnhancementDetectCompleteFragment")
    }

    /**
     * Toggles the clicked card. When its tag marks it as playing, the page returns to display mode
     * 0 and everything stops. Otherwise an audition starts: the left card uses an empty list as
     * the main audition, the right card uses detectionInfoList.
     */
    fun onPlayButtonClicked(viewId: Int) {
        if (viewId == this.leftCardView!!.id) {
            val isLeftPlaying = this.leftCardView!!.getTag(2131297158) as? Boolean
            if (isLeftPlaying == true) {
                // 如果左耳正在播放，停止所有播放
                this.setDisplayMode(0)
                this.leftCardView!!.setTag(2131297158, false)
                this.stopPlayback()
                this.leftPlayIcon!!.setImageResource(R.drawable.melody_ui_animated_selector_play)
                stopIconAnimation(this.leftPlayingIcon)
                this.rightCardView!!.setTag(2131297158, false) // 同时标记右耳为未播放
            } else {
                // 如果左耳未播放，开始播放左耳，并传递一个空列表
                val emptyEntries = ArrayList<HearingDetectInfoDTO>()
                this.startAudition(emptyEntries, true)
            }
        } else if (viewId == this.rightCardView!!.id) {
            val isRightPlaying = this.rightCardView!!.getTag(2131297158) as? Boolean
            if (isRightPlaying == true) {
                // 如果右耳正在播放，停止所有播放
                this.setDisplayMode(0)
                this.rightCardView!!.setTag(2131297158, false)
                this.stopPlayback()
                this.rightPlayIcon!!.setImageResource(R.drawable.melody_ui_animated_selector_play)
                stopIconAnimation(this.rightPlayingIcon)
                this.leftCardView!!.setTag(2131297158, false) // 同时标记左耳为未播放
            } else {
                // 如果右耳未播放，开始播放右耳，并传递检测结果列表
                this.startAudition(this.detectionInfoList, false)
            }
        }
    }

    /**
     * Sizes the two bottom buttons. In single column, the left button spans the width with equal
     * side margins, and the right button keeps its parameters. In two columns, both take the phone
     * or large-screen button width as width and maximum width, and the left one gets a start
     * margin only.
     */
    fun updateButtonLayout() {
        this.leftButton?.let { button ->
            val layoutParams = button.layoutParams as ViewGroup.MarginLayoutParams

            if (this.isSingleColumn) {
                // 单列布局时的设置
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT

                val marginDimension =
                    getResources().getDimensionPixelOffset(R.dimen.melody_common_button_margin_lr)
                layoutParams.setMargins(marginDimension, 0, marginDimension, 0)

                button.requestLayout()
            } else {
                // 多列布局时的设置
                val widthDimensionId = if (!ActivityUtils.isTablet(this.getContext()) && !ActivityUtils.isLargeScreen(
                        this.getContext()
                    )
                ) {
                    R.dimen.melody_ui_button_width
                } else {
                    R.dimen.melody_ui_button_width_big_screen
                }
                // 设置按钮的最大宽度
                button.setMaxWidth(
                    getResources().getDimension(widthDimensionId).toInt()
                )

                layoutParams.width = getResources().getDimension(widthDimensionId).toInt()

                // 设置左边距
                val leftMargin =
                    getResources().getDimension(R.dimen.melody_common_button_margin_touch)
                layoutParams.setMargins(leftMargin.toInt(), 0, 0, 0)
            }
        }

        this.rightButton?.let { button ->
            val layoutParams = button.layoutParams as ViewGroup.MarginLayoutParams

            if (!this.isSingleColumn) {
                // 仅在双列布局时执行以下设置
                val widthDimensionId = if (!ActivityUtils.isTablet(this.getContext()) && !ActivityUtils.isLargeScreen(this.getContext())) {
                    R.dimen.melody_ui_button_width
                } else {
                    R.dimen.melody_ui_button_width_big_screen
                }
                button.setMaxWidth(getResources().getDimension(widthDimensionId).toInt())
                layoutParams.width = getResources().getDimension(widthDimensionId).toInt()
            }
        }
    }

    /**
     * Handles the clicks wired in onViewCreated: the two cards, use result, the right button
     * (which finishes the host activity), help and retry.
     */
    override fun onClick(v: View) {
        when (v.id){
            R.id.card_layout_left ->{
                // 左耳播放
                if (this.isSingleColumn) {
                    // Outside single-column mode, a left-card click is ignored.
                    if (this.canAudition) {
                        applyRadarData(false)
                        this.onPlayButtonClicked(v.id) // 处理播放按钮的点击事件
                    } else {
                        // 显示错误消息
                        AppContext.showToast(this.context, getString(R.string.melody_common_connect_failed))
                    }
                }
            }
            R.id.card_layout_right ->{
                // 右耳播放
                if (detectionInfoList == null || detectionInfoList!!.isEmpty()) {
                    // The right-card audition needs the detection list; with an empty list the
                    // click only logs.
                    LogUtil2.warn(
                        "HearingEnhancementDetectCompleteFragment",
                        "mDetectCompleteInfoList is null when call btnAuditionBehind."
                    )
                    return
                }

                if (this.isSingleColumn) {
                    if (this.canAudition) {
                        applyRadarData(true)
                        this.onPlayButtonClicked(v.id) // 处理播放按钮的点击事件
                    } else {
                        // 显示错误消息
                        AppContext.showToast(this.context, getString(R.string.melody_common_connect_failed))
                    }
                }
            }
            // Applies this result. It needs the record, a non-empty list and a valid Bluetooth
            // address in productId. A blank name becomes the current time in the pattern
            // yyyy/MM/dd HH:mm, and the record is saved locally before anything is sent.
            R.id.button_use_this_result ->{

                // 使用测试结果
                if (this.detectionEntity == null || detectionInfoList == null || detectionInfoList!!.isEmpty()) {
                    LogUtil2.warn(
                        "HearingEnhancementDetectCompleteFragment",
                        "mDetectCompleteInfoList is null when use test result."
                    )
                    return
                }

                if (!BluetoothAdapter.checkBluetoothAddress(viewModel!!.productId)) {
                    LogUtil2.warn(
                        "HearingEnhancementDetectCompleteFragment",
                        "params is invalid when use test result."
                    )
                    return
                }
                // 生成默认的名字
                val detectionName = if (!TextUtils.isEmpty(this.detectionEntity!!.name)) {
                    this.detectionEntity!!.name
                } else {
                    val currentTime = LocalDateTime.now()
                    DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").format(currentTime)
                }
                this.detectionEntity!!.name = detectionName

                // 保存测试结果
                HearingEnhancementViewModel.saveEntityAsync(this.detectionEntity!!)

                // sameAsUsing is true only when the earphone's selected record has this uid and
                // the earphone reports usage status 1. In that case the confirmation dialog is
                // skipped.
                val usingEnhanceData = HearingEnhancementRepository.getInstance().getSelectedEntity().getValue()

                val earphoneInfoDTO: EarphoneDTO? = viewModel!!.getEarphoneInfo(
                    this.detectionEntity!!.address
                )

                // 若选择使用的测试报告跟设备正在使用是同一份,且耳机当前是启用状态，才不用弹出提醒去切换开启状态。
                val sameAsUsing =
                    if (usingEnhanceData != null && TextUtils.equals(usingEnhanceData.uid, this.detectionEntity!!.uid)) {
                        val isOn =
                            earphoneInfoDTO != null && earphoneInfoDTO.hearingEnhanceUsageStatus == 1

                        if (LogUtil2.isDebuggable()) {
                            LogUtil2.debug(
                                "HearingEnhancementDetectCompleteFragment",
                                "onClick, usageSameAsDetectionInfo$isOn"
                            )
                        }
                        isOn
                    } else {
                        false
                    }

                // If the record is not already in use and EnhanceDataUtils.isHearingDbDiffOverMax
                // holds for it, a non-cancelable confirmation decides, and its two listeners take
                // over. Otherwise SendEarphoneCommandTask runs on the common pool and
                // saveDetection follows.
                if (!sameAsUsing && EnhanceDataUtils.isHearingDbDiffOverMax(
                        this.detectionEntity!!
                    )
                ) {
                    val melodyCOUIAlertDialogBuilder = MidEndView(this.hostActivity!!)
                    melodyCOUIAlertDialogBuilder.setTitleRes(R.string.melody_hearing_enhancement_enable_confirm)
                    melodyCOUIAlertDialogBuilder.setMessageRes(R.string.melody_hearing_enhancement_enable_desc)
                    melodyCOUIAlertDialogBuilder.setNegativeAction(
                        R.string.melody_common_cancel,
                        ClickDispatchListener(this, earphoneInfoDTO, 3)
                    )
                    melodyCOUIAlertDialogBuilder.setPositiveAction(
                        2131822309,
                        PositiveDialogClickListener(6, this, earphoneInfoDTO)
                    )
                    melodyCOUIAlertDialogBuilder.setCancelable(false).show()
                    return
                }
                val inputString = detectionName
                ForkJoinPool.commonPool().execute(SendEarphoneCommandTask(this, earphoneInfoDTO, 1))
                this.saveDetection(inputString, this.detectionInfoList)
            }
            2131296467 ->{
                // 返回
                hostActivity?.finish()
            }
            // The help text depends on ear scan support. The popup is reused, so its content is
            // replaced on every showing.
            R.id.action_bar_help ->{
                // 显示帮助
                // 检查当前是否可见
                val popup = this.helpPopup
                if (popup != null && !popup.isShowing &&
                    helpAnchorView!!.visibility == View.VISIBLE) {

                    val helpTextResId = if (viewModel!!.isEarScanEnabled) {
                        R.string.melody_hearing_enhancement_result_help_text_none_scan_support
                    } else {
                        R.string.melody_hearing_enhancement_result_help_text
                    }

                    val helpText = resources.getString(helpTextResId)

                    // 显示帮助信息
                    popup.setContent(helpText)
                    popup.showAt(this.helpAnchorView)
                }
            }
            // Retry: shows the loading panel again and repeats whichever request still lacks data.
            // The 5000 ms timeout is reposted only when onViewCreated created one.
            R.id.button_render ->{
                // 重新获取数据
                this.resultView!!.setVisibility(View.GONE)
                this.loadingView!!.setVisibility(View.VISIBLE)

                this.loadingAnimation!!.setAnimation(R.raw.melody_ui_animation_loading)
                this.loadingAnimation!!.playAnimation()

                // 检查频率曲线数据是否为空
                if (isCurveDataMissing()) {
                    val busecDListreq  = detectionInfoList
                    val productID = viewModel!!.productId
                    HearingEnhancementRepository.getInstance().requestFilterData(detectionId, productID, busecDListreq )
                }

                // 获取滤波数据
                if (this.shouldFetchEarScanData()) {
                    // 检查耳扫数据是否为空
                    val busecDScanData = this.earScanData
                    if (busecDScanData == null) {
                        LogUtil2.warn(
                            "HearingEnhancementDetectCompleteFragment",
                            "getEarScanFilterData earScanData is null, return."
                        )
                    } else {
                        val productId = viewModel!!.productId
                        HearingEnhancementRepository.getInstance().requestEarScanFilterData(productId, detectionId, busecDScanData)
                    }
                }

                // 设置超时任务
                timeoutTask?.let {
                    mainHandler!!.postDelayed(it, 5000L)
                }
            }

        }
    }

    /**
     * The button widths depend on screen-class dimensions, so updateButtonLayout runs on every
     * configuration change.
     */
    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        this.updateButtonLayout()
    }

    /**
     * Adds the rename item that onOptionsItemSelected handles.
     */
    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        menuInflater.inflate(R.menu.melody_hearing_enhancement_menu_rename, menu)
        super.onCreateOptionsMenu(menu, menuInflater)
    }

    /**
     * Inflated without attaching. The root is kept in rootView because expandedTextView is looked
     * up from it later.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View? {
        this.rootView = layoutInflater.inflate(
            R.layout.melody_ui_fragment_hearing_enhancement_detect_complete,
            viewGroup,
            false
        )

        LogUtil2.debug("HearingEnhancementDetectCompleteFragment", "onCreateView")
        return this.rootView
    }

    /**
     * Tears everything down. stopped is set first, then playback and the earphone audition stop,
     * the icon loops end, and focus and the visualizer are released. After that the fade, the
     * animator set and the timeout are cancelled, and the rename dialog is dismissed.
     */
    override fun onDestroy() {
        super.onDestroy()
        stopped = true
        this.stopPlayback()
        stopIconAnimation(this.leftPlayingIcon)
        stopIconAnimation(this.rightPlayingIcon)
        AudioFocusManager.Holder.INSTANCE.abandonFocus(
            this.audioFocusListener,
            "HearingEnhancementDetectCompleteFragment"
        )
        this.releaseVisualizer()
        this.loadingIcon?.apply {
            val drawable = getDrawable()
            if ( drawable is AnimatedVectorDrawable) {
                drawable.stop()
            }
        }

        fadeOutAnimator?.cancel()

        this.animatorSet?.let {
            it.cancel()
            this.animatorSet = null
        }
        timeoutTask?.let {
            this.mainHandler!!.removeCallbacks(it)
        }

        this.popupMenu?.let {
            it.dismiss()
        }
    }

    /**
     * Opens the rename dialog for a record that has data, and only while the activity is live. The
     * positive button gets its own click listener after show(), which replaces the dialog's own
     * close-on-click, so HearingEnhancementClickListener decides what happens on save. The item
     * always goes on to super.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.menu_rename && this.isActivityValid()) {
            val entity = this.detectionEntity
            if (entity != null) {
                val data = entity.data
                if (data != null) {
                    // 关闭已经显示的对话框
                    this.popupMenu?.takeIf { it.isShowing }?.let {
                        it.dismiss()
                    }

                    // 构建一个新的警告对话框
                    val builder = MidEndView(this.hostActivity!!, 2131886773)
                    builder.setTitleRes(R.string.melody_hearing_enhancement_rename_dialog_title)
                    builder.setNegativeAction(R.string.melody_common_cancel) { dialog, _ -> dialog.dismiss() }
                    builder.setPositiveAction(2131821877, null)

                    // 显示对话框
                    val dialog = builder.setCancelable(false).show()
                    this.popupMenu = dialog

                    val button = dialog.getButton(-1)
                    val editText = dialog.findViewById<COUIEditText>(R.id.input_rename_dialog)
                    val countView = dialog.findViewById<TextView>(R.id.text_count_rename_dialog)
                    if (button != null && editText != null) {
                        // 如果自定义名称存在则使用自定义名称
                        var name = entity.getDisplayName(R.string.haptic_enhancement_default_name)
                        // A stored recordName takes precedence over the display name.
                        if (data.recordName != null) {
                            name = data.recordName
                        }
                        editText.setText(name)
                        // The whole name is selected, so typing replaces it.
                        editText.setSelection(0, name.length)
                        editText.setOnTouchListener(MultiModeTouchListener(2))
                        updateNameCount(countView, name)

                        // The box's original stroke color is passed to NicknameTextWatcher
                        // together with the save button and the count view.
                        val originalStrokeColor = editText.getBoxStrokeColor()

                        // 当文本变化时更新
                        editText.addTextChangedListener(
                            NicknameTextWatcher(
                                this,
                                editText,
                                button,
                                countView,
                                originalStrokeColor
                            )
                        )
                        // 设置点击事件
                        button.setOnClickListener(
                            HearingEnhancementClickListener(
                                this,
                                editText,
                                data,
                                1
                            )
                        )

                        // 设置焦点
                        editText.isFocusable = true
                        editText.requestFocus()

                        // TaskRunnable is posted to run on the edit text 100 ms later.
                        editText.postDelayed(
                            TaskRunnable(12, editText),
                            100L
                        )
                    } else {
                        LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "showRenameDialog saveButton or inputView null, saveButton: $button, inputText: $editText")
                        this.popupMenu!!.dismiss()
                    }
                } else {
                    LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "showRenameDialog mDetectionInfo or data is null!")
                }
            } else {
                LogUtil2.warn("HearingEnhancementDetectCompleteFragment", "showRenameDialog mDetectionInfo or data is null!")
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Leaving the screen stops any audition, so its sound does not carry on in the background.
     */
    override fun onStop() {
        super.onStop()
        this.stopAllPlayback()
    }

    /**
     * Sets up the page in this order: bars and toolbar, handler and interpolator, view lookups and
     * click wiring, the loading animation and the layout listener. Then the record is read from
     * the intent, followed by either the finished result or the curve requests with their timeout.
     * The view model is fetched before any of these branches because they all read productId.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)

        // 初始化Activity，如果尚未初始化
        if (this.hostActivity == null) {
            // A hostActivity that is already set is kept.
            this.hostActivity = getActivity()
        }
        // 使用本地变量避免重复调用getActivity()
        val activityNonnull  = this.hostActivity!!

        // 状态栏颜色
        StatusBarUtils.setStatusBarColor(activityNonnull, activityNonnull.getColor(2131102450))

        // 导航栏颜色
        StatusBarUtils.setNavigationBarColor(activityNonnull, activityNonnull.getColor(2131102450))

        // 获取或创建 ViewModel
        this.viewModel = ViewModelProvider(requireActivity()).get(HearingEnhancementViewModel::class.java)

        LogUtil2.debug("HearingEnhancementDetectCompleteFragment", "onViewCreated")

        // 设置toolbar
        this.toolbar = view.findViewById(R.id.toolbar)
        toolbar!!.setBackgroundColor(activityNonnull.getColor(2131102450))
        // The host is cast to HearingEnhancementActivity to get the toolbar title.
        toolbar!!.setTitle((activityNonnull as HearingEnhancementActivity).getToolbarTitle())

        (activityNonnull as AppCompatActivity).setSupportActionBar(toolbar)
        val supportActionBar = (activityNonnull as AppCompatActivity).supportActionBar
        setHasOptionsMenu(true)
        // 设置 action bar
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
        }

        // 初始化 handler 和 animator
        this.mainHandler = Handler(Looper.getMainLooper())
        this.pathInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)

        // 设置 view
        val contentScrollView = view.findViewById<View>(R.id.content_scrollid)
        ViewCompat.setNestedScrollingEnabled(contentScrollView, true)

        this.nestedScrollView = view.findViewById<NestedScrollView>(R.id.content_scrollid)

        // 初始化各个视图
        val tips = view.findViewById<COUIDefaultTopTips>(R.id.melody_ui_top_tips)
        this.tipsView = tips
        if (tips != null) {
            tips.setTipsText(getResources().getString(R.string.melody_hearing_enhancement_result_top_tip_text))
            this.tipsView!!.setTipsTextColor(
                ContextCompat.getColor(
                    this.tipsView!!.getContext(),
                    R.color.couiIcon2DarkSelected
                )
            )
            this.tipsView!!.setStartIcon(ContextCompat.getDrawable(this.tipsView!!.getContext(), R.drawable.melody_ui_ic_info_remind))
            this.tipsView!!.setPositiveButton(null)
            this.tipsView!!.setNegativeButton(null)
        }

        this.radarChart = view.findViewById(2131297486)
        this.webAreaView = view.findViewById(2131297928)
        this.leftButton = view.findViewById<Button>(R.id.button_use_this_result)
        this.disconnectedCover = view.findViewById(R.id.melody_ui_hearing_disconnected_cover)
        this.disconnectedTip = view.findViewById(R.id.melody_ui_hearing_disconnected_tip)
        this.rightButton = view.findViewById<Button>(2131296467)

        this.leftCardView = view.findViewById<View>(R.id.card_layout_left)
        this.rightCardView = view.findViewById<View>(R.id.card_layout_right)
        this.nameTextView = view.findViewById(2131296710)
        this.leftPlayIcon = view.findViewById(2131296389)
        this.rightPlayIcon = view.findViewById(2131296392)
        this.leftPlayingIcon = view.findViewById(2131296411)
        this.rightPlayingIcon = view.findViewById(2131296414)

        // 获取actionBar上的帮助视图
        this.helpView = view.findViewById<View>(R.id.action_bar_help)
        this.expandedTextView = this.rootView!!.findViewById(2131296805)
        this.contentLayout = view.findViewById(2131297771)

        this.actionBarView =view.findViewById<View>(R.id.action_bar)
        this.resultView =view.findViewById<View>(R.id.linear_result)
        this.loadingView =view.findViewById<View>(R.id.linear_loading)
        this.helpAnchorView = view.findViewById<View>(R.id.view_help)
        this.loadingIcon =view.findViewById<ImageView>(R.id.image_icon)
        this.loadingAnimation =view.findViewById<LottieAnimationView>(R.id.image_loading)

        // 设置点击事件
        this.leftCardView!!.setOnClickListener(this)
        this.rightCardView!!.setOnClickListener(this)
        this.leftButton!!.setOnClickListener(this)
        this.rightButton!!.setOnClickListener(this)
        view.findViewById<View>(R.id.button_render).setOnClickListener(this)
        this.helpView!!.setOnClickListener(this)

        // 初始化弹出式窗口
        this.helpPopup = PopupDialog(activityNonnull, 1).apply {
            setDismissOnTouchOutside(true)
        }

        // 设置动画
        this.loadingView!!.setVisibility(View.VISIBLE)
        this.loadingAnimation!!.setAnimation(R.raw.melody_ui_animation_loading)
        this.loadingAnimation!!.playAnimation()

        // 初始化和设置 NestedScrollViews
        val dividerView: View = view.findViewById(R.id.bottom_divider)
        var nestedScrollView: AppBarDividerController  = AppBarDividerController(this.nestedScrollView!!)
        nestedScrollView.attachDivider(dividerView)

        // 应用 COUI 卡片背景
        val cardContainer1 = view.findViewById<View>(R.id.card_container1)
        val cardContainer2 = view.findViewById<View>(R.id.card_container2)
        COUICardListHelper.setItemCardBackground(cardContainer1, COUICardListHelper.getPositionInGroup(2, 0))
        COUICardListHelper.setItemCardBackground(cardContainer2, COUICardListHelper.getPositionInGroup(2, 1))

        // These widths go to OrientationLayoutListener, which is attached to contentLayout's
        // global layout callbacks.
        val singleColumnWidth: Float = getResources().getDimension(R.dimen.melody_ui_layout_width)
        val doubleColumnWidth: Float = getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_height)

        // 布局监听逻辑
        this.contentLayout!!.getViewTreeObserver().addOnGlobalLayoutListener(
            OrientationLayoutListener(
                this,
                singleColumnWidth,
                doubleColumnWidth
            )
        )

        // 初始化按钮布局
        this.updateButtonLayout()

        // Each view creation gets fresh caches, so earlier cached values are dropped.
        leftCurveCache = HashMap()
        rightCurveCache = HashMap()

        // 初始化 detectionEntity 和 detectionId
        if (activityNonnull.intent != null) {
            detectionListData = IntentExtras.getParcelableArrayList(
                activityNonnull.intent,
                "detection_list_data",
                HearingEnhancementEntity::class.java
            )
            detectionEntity = IntentExtras.getParcelableExtra(
                activityNonnull.intent,
                "detection_info",
                HearingEnhancementEntity::class.java
            ) ?: (activityNonnull as? HearingEnhancementActivity)?.completedEntity
            // The default is SecureRandomHolder.RANDOM.nextInt(), so without the extra each view
            // creation gets a different id.
            detectionId = IntentExtras.getInt(
                activityNonnull.intent,
                "detection_id",
                SecureRandomHolder.RANDOM.nextInt()
            )
            isJustDetecting = IntentExtras.getBoolean(activityNonnull.intent, "just_detecting", true)

            val entity = detectionEntity
            if (entity != null) {
                val hearingEnhanceDataDTO = entity.data
                if (hearingEnhanceDataDTO != null) {
                    // The list is created only when the record has data. A record without data
                    // leaves it null, which stops the setup below.
                    detectionInfoList = ArrayList<HearingDetectInfoDTO>()

                    // 检查听力增益列表是否为空
                    if (!hearingEnhanceDataDTO.hearingEnhancementList.isNullOrEmpty()) {
                        detectionInfoList!!.addAll(hearingEnhanceDataDTO.hearingEnhancementList)
                    }
                    // The page's curve fields come from the stored data. Whichever of them are
                    // empty are what the requests below fetch.
                    this.earScanData = hearingEnhanceDataDTO.earScanData
                    this.frequencyLeftCurve = hearingEnhanceDataDTO.frequencyLeftCurveData
                    this.frequencyRightCurve = hearingEnhanceDataDTO.frequencyRightCurveData
                    this.earScanLeftCurve = hearingEnhanceDataDTO.earScanFrequencyLeftCurveData
                    this.earScanRightCurve = hearingEnhanceDataDTO.earScanFrequencyRightCurveData
                    this.frequencyType = hearingEnhanceDataDTO.freqType
                    this.selectedIndex = hearingEnhanceDataDTO.enhanceType
                    this.samplingFrequency = hearingEnhanceDataDTO.samplingFrequency
                }
            }
        }

        // 检查是否可以继续初始化 UI 组件
        if (this.detectionEntity != null  && this.detectionInfoList  != null  && !detectionInfoList.isNullOrEmpty()) {
            // 检查蓝牙地址是否有效
            if (BluetoothAdapter.checkBluetoothAddress(this.viewModel!!.productId)) {
                // Reloads the device's records. No executor is given, so CommandResultConsumer
                // runs on the default async pool, not the main thread.
                HearingEnhancementRepository.getInstance().loadEntities(viewModel!!.productId)
                    .thenAcceptAsync(
                        CommandResultConsumer(this, 1)
                    )

                // 设置记录名称
                if (!this.isJustDetecting){
                    this.nameTextView!!.setText(detectionEntity!!.getDisplayName(R.string.haptic_enhancement_default_name))
                }

                // When everything is present, the action bar hides and the result is drawn at
                // once. Otherwise the action bar stays visible, each missing part is observed and
                // requested, and a 5000 ms timeout is posted.
                if (!isCurveDataMissing() && !shouldFetchEarScanData()) {
                    this.actionBarView!!.setVisibility(View.GONE)
                    this.loadResultDescription() // 加载结果描述
                    this.setupRadarChart() // 设置雷达图
                    LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment") { "initData" }
                } else {
                    this.actionBarView!!.setVisibility(View.VISIBLE)
                    if (isCurveDataMissing()) {
                        // 滤波的数据和频响曲线
                        HearingEnhancementRepository.getInstance().getFilterDataLiveData()
                            .observe(viewLifecycleOwner, DispatchObserver(9, this))
                        val mDetectCompleteInfoListreq = detectionInfoList
                        val mAddressreq = this.viewModel!!.productId
                        HearingEnhancementRepository.getInstance().requestFilterData(detectionId, mAddressreq, mDetectCompleteInfoListreq)
                    }
                    if (shouldFetchEarScanData()) {
                        HearingEnhancementRepository.getInstance().getEarScanFilterLiveData()
                            .observe(viewLifecycleOwner, EarScanDataObserver(this, 0))
                        val scanData = earScanData
                        if (scanData == null) {
                            LogUtil2.warn(
                                "HearingEnhancementDetectCompleteFragment",
                                "getEarScanFilterData earScanData is null, return."
                            )
                        } else {
                            val mAddressreq = this.viewModel!!.productId
                            HearingEnhancementRepository.getInstance().requestEarScanFilterData(mAddressreq, detectionId, scanData)
                        }
                    }
                    // 设置超时
                    val task = UiUpdateRunnable(this, 1)
                    this.timeoutTask = task
                    this.mainHandler!!.postDelayed(task, 5000L)
                }

                // The help entry is hidden for devices whose name EarphoneUtils.isHelpUnsupported
                // accepts.
                if (EarphoneUtils.isHelpUnsupported(viewModel!!.deviceName)) {
                    this.helpAnchorView!!.setVisibility(View.GONE)
                }
            }

        } else {
            LogUtil2.warn(
                "HearingEnhancementDetectCompleteFragment",
                "mDetectionInfo is null:" + (this.detectionEntity == null) + ", mDetectCompleteInfoList is null :" + (this.detectionInfoList == null)
            )
        }

        // These two observers are registered whenever productId is a valid address, even when the
        // record itself was missing.
        if (BluetoothAdapter.checkBluetoothAddress(viewModel!!.productId)) {
            this.viewModel!!.getTalbeRix(this.viewModel!!.productId)!!
                .observe(this.viewLifecycleOwner, ChangeObserver(5, this))

            this.viewModel!!.getEarRestoreState(viewModel!!.productId)!!
                .observe(this.viewLifecycleOwner, EarScanDataObserver(this, 1))
        }
    }

    /**
     * New curve data has been stored on this page: once every curve is there the detection is
     * finished and the result saved and drawn; while one is missing the chart is drawn from the
     * curves that came.
     */
    fun updateDetectCurve() {
        // Replies that arrive after the activity is gone or the fragment is detached are dropped.
        if (!isActivityValid()) {
            return
        }
        // When all curves are present, finishDetection ends the wait and saveResultLocally stores
        // the record. Otherwise the chart is redrawn from the partial curves and the wait
        // continues.
        if (!isCurveDataMissing() && !shouldFetchEarScanData()) {
            finishDetection()
            saveResultLocally()
        } else {
            setupRadarChart()
        }
    }

    /**
     * Writes the complete curves into the record and saves it, creating the record when none
     * exists. While either curve pair is still missing, it only reveals the result panel.
     */
    fun saveResultLocally() {
        // 检查是否可以保存结果到本地
        if (!isCurveDataMissing() && !shouldFetchEarScanData()) {
            this.isSaved = true // 将保存状态设置为 true
            this.actionBarView!!.setVisibility(View.GONE) // 隐藏操作栏

            // 如果检测实体为空，则创建一个新的实体
            if (this.detectionEntity == null) {
                // A new record takes detectionId as its uid and productId as its address.
                this.detectionEntity = HearingEnhancementEntity().apply {
                createTime = System.currentTimeMillis() // 设置创建时间
                uid = "" + this@HearingEnhanceDetectFragment.detectionId // 设置 UID

                address = viewModel!!.productId
                }}

            // 如果实体的名称为空，则使用当前日期时间设置名称
            if (TextUtils.isEmpty(this.detectionEntity!!.name)) {
                val dateTimeNow = LocalDateTime.now()// 获取当前日期时间
                this.detectionEntity!!.name =   DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm").format(dateTimeNow)
            }
            // 获取或创建听力增强数据对象
            var data = this.detectionEntity!!.data
            if (data == null) {
                data = HearingEnhanceDataDTO()
                this.detectionEntity!!.data = data
            }

            // 如果左右频率曲线数据或听力增益列表为空，则更新全部数据
            if ((data.frequencyLeftCurveData.isNullOrEmpty() || data.frequencyRightCurveData.isNullOrEmpty())
                || data.hearingEnhancementList.isNullOrEmpty()
            ) {
                // Stored data that lacks a curve or the list is overwritten in full, list and
                // enhanceType included. Complete stored data keeps its list and only takes the new
                // curves and enhanceType, and only when the page holds both frequency curves.
                data.apply {
                    hearingEnhancementList = detectionInfoList
                    enhanceType = selectedIndex
                    frequencyLeftCurveData = frequencyLeftCurve
                    frequencyRightCurveData = frequencyRightCurve
                    earScanFrequencyLeftCurveData = earScanLeftCurve
                    earScanFrequencyRightCurveData = earScanRightCurve

                }
            } else if (!frequencyLeftCurve.isNullOrEmpty() && !frequencyRightCurve.isNullOrEmpty()) {
                // 如果当前左右频率曲线数据存在，则更新增强类型和频率曲线数据
                data.frequencyLeftCurveData = frequencyLeftCurve // 更新左频率曲线数据
                data.frequencyRightCurveData = this.frequencyRightCurve // 更新右频率曲线数据
                data.earScanFrequencyLeftCurveData = earScanLeftCurve // 更新左耳扫描频率曲线数据
                data.earScanFrequencyRightCurveData = this.earScanRightCurve // 更新右耳扫描频率曲线数据
                data.enhanceType = this.selectedIndex // 更新增强类型
            }

            HearingEnhancementViewModel.saveEntityAsync(this.detectionEntity!!) // 保存实体
            this.loadResultDescription() // 加载结果描述
            this.setupRadarChart() // 设置雷达图
        } else {
            this.showResult() // 显示结果
        }
    }


    /**
     * Styles the web and the chart, then computes each ear's series off the main thread. The y
     * axis runs from 0 to 10 with 10 forced labels that are not drawn, and the web view gets one
     * spoke per frequencyList entry, six in all. CurveDataComputeTask results reach
     * CurveDataConsumer on the main executor, with the left flagged true and the right false.
     */
    fun setupRadarChart() {
        this.webAreaView!!.setWebLineWidth(getResources().getDimension(R.dimen.melody_ui_hearing_enhancement_line_width))
        this.webAreaView!!.setColor(
            getResources().getColor(
                R.color.couiChartPrimaryColor3,
                this.requireContext().getTheme()
            )
        )
        this.webAreaView!!.setXAxisCount(frequencyList.size)

        radarChart!!.setDescription(null)
        radarChart!!.setDrawWeb(false)
        radarChart!!.setTouchEnabled(false)
        radarChart!!.setNoDataText(null)
        radarChart!!.setCornerRadius(4.0f)

        val xAxis = this.radarChart!!.xAxis
        xAxis.drawLabels = true
        xAxis.textSize = ChartUtils.convertDpToPixel(12.0f)
        xAxis.textColor = getResources().getColor(
            R.color.melody_common_b_color_melody_blue_t_bg,
            this.requireContext().getTheme()
        )
        xAxis.valueFormatter = EmptyAxisFormatter()

        val axis = this.radarChart!!.yAxis
        axis.customAxisMin = true
        axis.axisMinimum = 0.0f
        axis.axisRange = abs(axis.axisMaximum - 0.0f)
        axis.customAxisMax = true
        axis.axisMaximum = 10.0f
        axis.axisRange = abs(10.0f - axis.axisMinimum)
        getResources().getDimension(R.dimen.melody_ui_text_size_min)
        getResources().getDimension(R.dimen.melody_ui_text_size_min)
        axis.labelCount = 10
        axis.forceLabels = true
        axis.spaceMin = 2.0f
        axis.spaceMax = 0.0f
        axis.drawLabels = false

        val legend = this.radarChart!!.legend
        legend.enabled = false

        this.radarChart!!.setVisibility(View.VISIBLE)
        val left = frequencyLeftCurve
        val right = earScanLeftCurve
        val leftFuture = CompletableFuture.supplyAsync(
            CurveDataComputeTask(this, left, right, true)
        )
        val mainExecutor = MelodyThreads.MainThread.mainExecutor
        leftFuture.thenAcceptAsync(
            CurveDataConsumer(this, true, 1),
            mainExecutor
        )
        CompletableFuture.supplyAsync(
            CurveDataComputeTask(
                this,
                this.frequencyRightCurve,
                this.earScanRightCurve,
                false
            )
        ).thenAcceptAsync(
            CurveDataConsumer(this, false, 1),
            mainExecutor
        )
    }

    /**
     * Turns every x-axis value into an empty label string.
     */
    class EmptyAxisFormatter : ValueFormatter() {
        override fun format(f: Float): String {
            return ""
        }
    }

    /**
     * Starts an animated vector drawable again each time it ends, which loops it until
     * stopIconAnimation clears the callbacks.
     */
    class RadarAnimationLoopCallback : Animatable2.AnimationCallback() {
        override fun onAnimationEnd(drawable: Drawable?) {
            if (drawable is AnimatedVectorDrawable) {
                drawable.start()
            }
        }
    }

    /**
     * Finds the restore description id and shows the matching text. A non-zero restoreDesId in the
     * record is used as it is. Otherwise, only when this record is the earphone's selected one,
     * command data 1 is converted with ByteUtils.toInt over all its bytes; a failed conversion
     * keeps 0.
     */
    fun loadResultDescription() {

        val entity = this.detectionEntity
        if (entity != null) {
            val data = entity.data
            if (data != null) {
                this.restoreDescriptionId = data.restoreDesId
                if (this.restoreDescriptionId == 0) {
                    val uid = entity.uid
                    val usingEntity = HearingEnhancementRepository.getInstance().getSelectedEntity().getValue()
                    var restoreId = 0
                    if (usingEntity != null && TextUtils.equals(usingEntity.uid, uid)) {
                        val restoreData = HearingEnhancementRepository.getInstance().getCommandData(1)
                        if (restoreData != null) {
                            try {
                                restoreId = ByteUtils.toInt(restoreData, 0, restoreData.size, false)
                            } catch (e: Exception) {
                                LogUtil2.error(
                                    "HearingEnhancementViewModel",
                                    "getUsageRestoreData failed ",
                                    e
                                )
                            }
                        }
                    }
                    this.restoreDescriptionId = restoreId
                }

                LogUtil2.debugLazy("HearingEnhancementDetectCompleteFragment") { "loadResultDescription, restoreDesId: " + this.restoreDescriptionId }
                // For a non-zero id, the title resource comes from leftNameResIds when ear scan is
                // on and from leftTitleResIds otherwise. A missing string passes null, which
                // showCompletionText turns into the no-recommendation text.
                when (this.restoreDescriptionId != 0) {
                    true -> {
                        val leftTitleResId = if (viewModel!!.isEarScanEnabled) {
                            EnhanceDataUtils.leftNameResIds.get(this.restoreDescriptionId)
                        } else {
                            EnhanceDataUtils.leftTitleResIds.get(this.restoreDescriptionId)
                        }
                        val text = if (leftTitleResId > 0) {
                            AppContext.application.resources.getString(leftTitleResId)
                        } else null
                        this.showCompletionText(  text )
                    }
                    false -> {
                        val index = this.selectedIndex

                        // For a zero id with a chosen type, DispatchSupplier2 runs on the common
                        // pool, and its result goes through SwitchConsumer to CallbackDispatcher
                        // on the main thread. With type -1, nothing is shown here.
                        if (index != -1) {
                            val detectionEntityTmp = detectionEntity
                            val callback = CallbackDispatcher(16, this, data)

                            CompletableFuture.supplyAsync(
                                DispatchSupplier2(
                                    detectionEntityTmp,
                                    index,
                                    13
                                )
                            ).thenAcceptAsync(
                                SwitchConsumer(6, callback),
                                MelodyThreads.MainThread.mainExecutor
                            ).exceptionally(
                                ErrorLogFunction(index, 2) as java.util.function.Function<Throwable, Void?>
                            )

                        }
                    }
                }
            }
        }

    }


    /** Whether the earphone is connected (connection state 2), as last reported. */
    @JvmField
    var connected = false

    /** Covers the result while the earphone is disconnected. */
    @JvmField
    var disconnectedCover: View? = null

    /** Tells that the earphone is disconnected. */
    @JvmField
    var disconnectedTip: View? = null

    /** Set once the wait for the curves has ended (they came, or the time ran out). */
    @JvmField
    var completed = false

    /** Set when the page goes away; the loading progress then stops stepping. */
    @JvmField
    var stopped = false

    /** The loading progress shown while the curves are awaited, 0..100. */
    var loadingProgress = 0

    /** Whether the page still has its view in a live activity. */
    fun isViewAlive(): Boolean = view != null && isActivityValid()

    /** One step of the loading progress. */
    fun updateProgress() {
        // With LOADING_STEP at 5, it takes 20 calls to reach 100; for example 95 becomes 100, and
        // later calls stay there. The Lottie progress takes a fraction from 0 to 1, hence the
        // division.
        loadingProgress = (loadingProgress + LOADING_STEP).coerceAtMost(100)
        loadingAnimation?.progress = loadingProgress / 100f
    }

    /** Posts the next progress step while the curves are still awaited. */
    fun continueDetection() {
        // Stops scheduling once completed is set or the progress reaches 100. Each step is posted
        // LOADING_STEP_DELAY_MS later.
        if (!completed && loadingProgress < 100) {
            mainHandler?.postDelayed(UiUpdateRunnable(this, 0), LOADING_STEP_DELAY_MS)
        }
    }

    /** The wait for the curves ended: the loading gives way to the result, drawn from what there is. */
    fun finishDetection() {
        // completed is set before anything else, so continueDetection schedules no further steps.
        // After a timeout, the action bar stays visible while some curves are still missing.
        completed = true
        timeoutTask?.let { mainHandler?.removeCallbacks(it) }
        loadingAnimation?.cancelAnimation()
        loadingView?.visibility = View.GONE
        resultView?.visibility = View.VISIBLE
        actionBarView?.visibility = if (isCurveDataMissing() || shouldFetchEarScanData()) View.VISIBLE else View.GONE
        loadResultDescription()
        setupRadarChart()
    }

    /**
     * True only when ear scan is on, ear-scan bytes exist, and at least one ear-scan curve is null
     * or empty. For example, ear scan on, bytes present, a filled left curve and an empty right
     * curve gives true. With ear scan off it is always false.
     */
    fun shouldFetchEarScanData(): Boolean {
        return viewModel!!.isEarScanEnabled
                && this.earScanData != null
                && (earScanLeftCurve.isNullOrEmpty() || earScanRightCurve.isNullOrEmpty())
    }

    /**
     * True when either frequency curve is null or empty; an empty list counts as missing, the same
     * as null.
     */
    fun isCurveDataMissing(): Boolean {
        return frequencyLeftCurve.isNullOrEmpty() || frequencyRightCurve.isNullOrEmpty()
    }

    /**
     * Walks the ContextWrapper chain from hostActivity to the first Activity. It returns false
     * when there is none, when that activity is finishing or destroyed, or when the fragment is
     * not added; a null hostActivity also gives false.
     */
    fun isActivityValid(): Boolean {
        var activity: Activity? = null
        var context: Context? = this.hostActivity
        while (context is ContextWrapper) {
            if (Activity::class.java.isInstance(context)) {
                activity = context as Activity?
                break
            }
            context = context.baseContext
        }
        return (activity != null
                && !activity.isFinishing
                && !activity.isDestroyed
                && this.isAdded())
    }

    /**
     * Restarts the icon's animated vector from the beginning, with the looping callback as its
     * only callback, then shows the view. A drawable that is not an animated vector is only shown.
     */
    fun startIconAnimation(imageView: ImageView?) {
        imageView?.let { iv ->
            val drawable = iv.drawable
            if (drawable is AnimatedVectorDrawable) {
                drawable.stop()
                drawable.clearAnimationCallbacks()
                drawable.registerAnimationCallback(animationCallback)
                drawable.start()
            }
            iv.visibility = View.VISIBLE
        }
    }

    companion object {
        /** How far one loading step moves the progress, and how often. */
        private const val LOADING_STEP = 5
        private const val LOADING_STEP_DELAY_MS = 100L


        /**
         * The spoke order of the radar: 80, 10000, 4800, 2400, 1200, 250. Entries built from it
         * follow this order, unlike the ascending frequencyArray.
         */
        @JvmField
        val frequencyList = ArrayList<Float>()

        init {
            frequencyList.add(80.0f)
            frequencyList.add(10000.0f)
            frequencyList.add(4800.0f)
            frequencyList.add(2400.0f)
            frequencyList.add(1200.0f)
            frequencyList.add(250.0f)
        }

        /**
         * The same six frequencies in ascending order.
         */
        @JvmField
        val frequencyArray: FloatArray = floatArrayOf(80.0f, 250.0f, 1200.0f, 2400.0f, 4800.0f, 10000.0f)
        /**
         * One entry of 10 per frequency, six in all, filled by the init below. applyRadarData and
         * setDisplayMode use it as the full-scale main series.
         */
        @JvmField
        val radarEntries: ArrayList<RadarEntry> = ArrayList<RadarEntry>()
        /**
         * Weights per frequency passed to EnhanceDataUtils.buildRadarEntries: 80 and 250 get 7.5,
         * 10000 and 4800 get 15, 2400 and 1200 get 12.5.
         */
        @JvmField
        val frequencyWeights: HashMap<Float, Float> = HashMap<Float, Float>()

        /**
         * Runs after the first init block, so frequencyList is already filled when radarEntries
         * and the weights are built from it.
         */
        init {
            val iterator: Iterator<*> = frequencyList.iterator()
            while (iterator.hasNext()) {
                iterator.next()
                radarEntries.add(RadarEntry(10f))
            }

            frequencyWeights[frequencyList[0]] = 7.5f
            frequencyWeights[frequencyList[1]] = 15f
            frequencyWeights[frequencyList[2]] = 15f
            frequencyWeights[frequencyList[3]] = 12.5f
            frequencyWeights[frequencyList[4]] = 12.5f
            frequencyWeights[frequencyList[5]] = 7.5f

            val ids =  ArrayList<Int>()
            ids.add(R.string.melody_hearing_enhancement_feature_level_title)
            ids.add(R.string.ihearing_fragment_status_mute)
            ids.add(R.string.melody_hearing_enhancement_feature_restore)
            ids.add(R.string.melody_hearing_enhancement_feature_recommendation_title)
            ids.add(R.string.melody_ui_component_right_group_text2)
            ids.add(R.string.ihearing_fragment_status_big)
        }

        /**
         * Stops the drawable and drops its callbacks, so RadarAnimationLoopCallback can no longer
         * restart it, then hides the view.
         */
        @JvmStatic
        fun stopIconAnimation(imageView: ImageView?) {
            imageView?.let{iv ->
                val drawable = iv.drawable
                if (drawable is AnimatedVectorDrawable) {
                    drawable.stop()
                    drawable.clearAnimationCallbacks()
                }
                iv.visibility = View.GONE
            }
        }

        /**
         * 更新雷达图数据和相关曲线的显示。
         */
        @JvmStatic
        fun updateRadarData(
            detectionFragment: HearingEnhanceDetectFragment,
            sourceValues: FloatArray?,
            arrayList: ArrayList<DataPoint>
        ) {
            // Samples the base curve at each source value; both lists must rise in x, since
            // neither index goes back. A value above the current base x advances the base;
            // otherwise it takes the y of the nearer of that point and the previous one, with ties
            // going to the current point. For example, with base (100, 10), (300, 20) and value
            // 250, the walk advances past 100, then 150 against 50 picks 20. Values past the last
            // base point are dropped.
            val interpolationData = ArrayList<DataPoint>()
            if (sourceValues != null && sourceValues.isNotEmpty() && arrayList.isNotEmpty()) {
                var inputIndex = 0
                var baseDataIndex = 0
                do {
                    val testValue = sourceValues[inputIndex]
                    val baseDataPoint = arrayList[baseDataIndex]
                    if (testValue.toDouble() > baseDataPoint.x) {
                        baseDataIndex += 1
                    } else {
                        // A value at or below the first base x copies that point's y.
                        if (baseDataIndex == 0) {
                            interpolationData.add(DataPoint(testValue.toDouble(), baseDataPoint.y))
                        } else {
                            val lastBasePoint = arrayList[baseDataIndex - 1]
                            val lastX = lastBasePoint.x
                            val currentX = baseDataPoint.x
                            val interpolationY = if (abs(testValue.toDouble() - lastX) < abs(testValue.toDouble() - currentX)) {
                                lastBasePoint.y
                            } else {
                                baseDataPoint.y
                            }
                            interpolationData.add(DataPoint(testValue.toDouble(), interpolationY))
                        }
                        inputIndex++
                    }
                } while (baseDataIndex < arrayList.size && inputIndex < sourceValues.size)
            }

            if (interpolationData.isEmpty()) {
                return
            }

            val radarEntries = ArrayList<RadarEntry>()
            var sumScore = 0.0f
            val frequencies = frequencyList

            // The match is exact equality, so a frequency scores only when some source value
            // equals it. Fewer than six entries can result, and they come in frequencyList order.
            for (freq in frequencies) {
                for (point in interpolationData) {
                    if (freq.toDouble() == point.x) {
                        val interpolatedValue = point.y
                        // Maps y onto 2..10: above 35 gives 10, below 7 gives 2, and values in
                        // between scale linearly, so 21 gives 6.
                        val dbValue = when {
                            interpolatedValue > 35.0 -> 10.0
                            interpolatedValue < 7.0 -> 2.0
                            else -> interpolatedValue * 10.0 / 35.0
                        }
                        sumScore = (sumScore + dbValue).toFloat()
                        radarEntries.add(RadarEntry(dbValue.toFloat()))
                    }
                }
            }

            val lastScore = detectionFragment.previousScore
            if (radarEntries.size != 0) {
                var totalScore = 0.0f
                for (entry in radarEntries) {
                    totalScore += entry.y
                }
                val averageScore = totalScore / radarEntries.size
                // Compares the total with previousScore. For example, going from 30 to 36 is a
                // rise of 6, more than 30/6 = 5. With six entries the average is 6, so every point
                // below 6.6 is set to 6.6 and the rest are multiplied by 1.1, capped at 10.
                if (lastScore != 0.0f && totalScore - lastScore > lastScore / 6.0f) {
                    // 总分明显升高时放大各点
                    val raisedScore = averageScore * 1.1f
                    for (entry in radarEntries) {
                        if (entry.y < raisedScore) {
                            entry.y = if (raisedScore > 10.0f) 10.0f else raisedScore
                            continue
                        }
                        val scaled = entry.y * 1.1f
                        entry.y = if (scaled > 10.0f) 10.0f else scaled
                    }
                } else if (lastScore != 0.0f && totalScore - lastScore < -lastScore / 6.0f) {
                    // 总分明显降低时缩小各点
                    val loweredScore = averageScore / 3.0f
                    // A drop of more than a sixth, for example from 30 to 24 with an average of 4,
                    // gives 4/3. Every point is then divided by 3 or raised to that value, and
                    // both results are floored at 2.
                    for (entry in radarEntries) {
                        if (entry.y < loweredScore) {
                            entry.y = if (loweredScore < 2.0f) 2.0f else loweredScore
                            continue
                        }
                        val scaled = entry.y / 3.0f
                        entry.y = if (scaled < 2.0f) 2.0f else scaled
                    }
                } else {
                    // For a small change, or when there is no previous score, points below the
                    // average are raised to it and the rest are kept.
                    for (entry in radarEntries) {
                        if (entry.y < averageScore) {
                            entry.y = averageScore
                        }
                    }
                }
            }
            val newLeftEntries = EnhanceDataUtils.buildRadarEntries(detectionFragment.leftCurveCache, radarEntries, frequencies, frequencyWeights)
            val newRightEntries = EnhanceDataUtils.buildRadarEntries(detectionFragment.rightCurveCache, radarEntries, frequencies, frequencyWeights)

            // The stored total is the sum before these adjustments, and the next call compares
            // against it.
            detectionFragment.previousScore = sumScore

            // Only display mode 2 shows the new scores directly through mainDataPoints.
            if (2 == detectionFragment.displayMode) {
                detectionFragment.mainDataPoints!!.clear()
                detectionFragment.mainDataPoints!!.addAll(radarEntries)
            }

            if (newLeftEntries != null) {
                detectionFragment.leftCurveEntries!!.clear()
                detectionFragment.leftCurveEntries!!.addAll(newLeftEntries as Collection<RadarEntry>)
            }
            if (newRightEntries != null) {
                detectionFragment.rightCurveEntries!!.clear()
                detectionFragment.rightCurveEntries!!.addAll(newRightEntries as Collection<RadarEntry>)
            }


            detectionFragment.fadeOutAnimator?.cancel()
            detectionFragment.fadeInAnimator?.cancel()

            // The fade-out is built once and reused: 250 ms long, starting after a 130 ms delay.
            // The fade-in is also built once; it runs 180 ms at once, after the start points are
            // copied from the targets.
            val fadeOutAnimator = detectionFragment.fadeOutAnimator
                ?: ValueAnimator.ofFloat(1.0f, 0.0f).apply {
                    duration = 250
                    interpolator = AccelerateDecelerateInterpolator()
                    repeatCount = 0
                    addUpdateListener(AnimatorUpdateDispatcher(5, detectionFragment))
                    addListener(CancelAnimationListener(detectionFragment))
                    detectionFragment.fadeOutAnimator = this
                }
            fadeOutAnimator.startDelay = 130
            fadeOutAnimator.start()

            // The reset start points are made non-null and then refilled from the current targets,
            // which must already be set.
            detectionFragment.displayLeftPoints = detectionFragment.displayLeftPoints ?: ArrayList()
            detectionFragment.displayRightPoints = detectionFragment.displayRightPoints ?: ArrayList()
            detectionFragment.displaySecondaryPoints = detectionFragment.displaySecondaryPoints ?: ArrayList()

            detectionFragment.displayLeftPoints!!.clear()
            detectionFragment.displayRightPoints!!.clear()
            detectionFragment.displaySecondaryPoints!!.clear()

            detectionFragment.displayLeftPoints!!.addAll(detectionFragment.leftPoints!!)
            detectionFragment.displayRightPoints!!.addAll(detectionFragment.rightPoints!!)
            detectionFragment.displaySecondaryPoints!!.addAll(detectionFragment.secondaryPoints!!)

            val fadeInAnimator = detectionFragment.fadeInAnimator
                ?: ValueAnimator.ofFloat(0.0f, 1.0f).apply {
                    duration = 180
                    interpolator = detectionFragment.pathInterpolator
                    repeatCount = 0
                    addUpdateListener(RadarAnimatorUpdater(3, detectionFragment))
                    detectionFragment.fadeInAnimator = this
                }
            fadeInAnimator.start()
        }

        /**
         * Sets the text and the gray scroll-text color; it does nothing when textView is null.
         */
        @JvmStatic
        fun setTextWithColor(fragment: HearingEnhanceDetectFragment, textView: TextView?, str: String?) {
            textView ?: return // If textView is null, just return
            textView.setText(str)
            val colorScrollText = fragment.hostActivity!!.getColor(R.color.melody_common_b_general_gray_scroll_text_color)
            textView.setTextColor(colorScrollText)
        }
    }

}
