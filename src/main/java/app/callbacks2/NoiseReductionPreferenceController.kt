/*
 * Builds and refreshes a noise-reduction entry row inside a card. createView inflates a jump
 * preference into the container once and attaches the container to the given parent. setData and
 * bindData then refresh the row summary and the optional panel label from each new
 * NoiseReductionState. The summary comes from NoiseSummaryHelper when it yields text, and
 * otherwise from NoiseReductionUtils.getModeLabel. noiseType, noiseData, container and context are
 * inherited from AbstractNoiseCard, and onDestroy unregisters destroyCallback from EventBus.
 */
package app.callbacks2

import android.content.Context
import android.content.ContextWrapper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.async.EventBus
import app.callbacks3.NoiseReductionPanelState
import app.devicecard.AcceptAdapter
import app.ui.click.ViewClickDispatcher
import com.coui.appcompat.panel.COUIBottomSheetDialogFragment
import com.oplus.melody.common.data.WhitelistConfigDTO.NoiseReductionMode
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.widget.MelodyJumpPreference

// 噪音降低首选项控制器
class NoiseReductionPreferenceController(
    context: Context,
    viewModel: DetailMainViewModel,
    mode: NoiseReductionMode,
    autoShow: Boolean,
    isCard: Boolean
) : AbstractNoiseCard(context, viewModel, mode) {
    /**
     * Not assigned in this class; when it is non-null, bindData writes the current mode label into
     * it.
     */
    var panel: NoiseReductionPanelState? = null
    /**
     * Created by the first createView call and reused; later calls only attach the container
     * again.
     */
    var jumpPreference: MelodyJumpPreference? = null
    /**
     * Not assigned in this class; setData dismisses it when the connection state is anything but
     * 2.
     */
    var dialogFragment: COUIBottomSheetDialogFragment? = null
    /**
     * Read only by createView, which adds a divider on the first build when this is true.
     */
    val autoShow: Boolean = autoShow
    val isCard: Boolean = isCard
    /**
     * Created once per controller, so onDestroy hands EventBus the same instance on every call.
     */
    val destroyCallback = AcceptAdapter(3, this)

    /** The strong mode's row carries an icon when the earphone does strong noise reduction in real time. */
    val showStrongIcon: Boolean
        get() = noiseData?.supportStrongNoiseReductionRealTime() == true

    /** The card hosts its own sheet: it finds the fragment manager the sheet is shown in. */
    val host: NoiseReductionPreferenceController
        get() = this

    /** The fragment manager of the activity behind the card's context; null without one. */
    fun findFragmentManager(): androidx.fragment.app.FragmentManager? {
        // Unwraps ContextWrapper layers through baseContext. For example, a ContextThemeWrapper
        // around an activity yields that activity's manager one step down, and a chain that ends
        // in a non-wrapper yields null.
        var ctx: Context? = context
        while (ctx is android.content.ContextWrapper) {
            if (ctx is androidx.fragment.app.FragmentActivity) {
                return ctx.supportFragmentManager
            }
            ctx = ctx.baseContext
        }
        return null
    }

    override fun createView(
        parentView: View,
        integer: Int?,
        noiseReductionVO: NoiseReductionState?
    ): LinearLayoutCompat? {
        this.noiseType = integer
        this.noiseData = noiseReductionVO
        // init is true once a container exists, so inflating and adding the preference happen only
        // on the first call.
        val init = if (container != null) true else false
        if (!init) {
            super.initView()
            val context1 = context
            jumpPreference =
                LayoutInflater.from(context1).inflate(2131493294, null as ViewGroup?, false)
                    as MelodyJumpPreference
            jumpPreference!!.setShowNext(true)
            jumpPreference!!.setTitle(2131821436)
            jumpPreference!!.setOnClickListener(ViewClickDispatcher(1, this))
            // With a null type the summary stays unset until bindData runs.
            if (integer != null) {
                noiseData?.supportStrongNoiseReductionRealTime()
                val text: String? = NoiseReductionUtils.getModeLabel(context1, integer)
                updateSummary(jumpPreference, text, integer)
            }
            container?.addView(jumpPreference)
        }
        // indexOfChild returns -1 when the container is not a child of this parent, so repeated
        // calls never add it twice. The container must not sit in another parent, because addView
        // rejects a view that already has one.
        if ((parentView as ViewGroup).indexOfChild(container) == -1) {
            parentView.addView(container)
        }
        // The divider is added only on the first build, and only when autoShow is true.
        if (!init && autoShow) {
            addDivider()
        }
        return container
    }

    fun updateSummary(preference: MelodyJumpPreference?, text: String?, integer: Int?) {
        val summaryText = NoiseSummaryHelper.getSummaryText(context, integer, noiseData)
        // The helper text wins over the given label. For modeType 3 the helper returns null, so
        // the plain label becomes the summary.
        if (!TextUtils.isEmpty(summaryText)) {
            if (preference != null) {
                preference.summary = summaryText
            }
        } else if (preference != null) {
            preference.summary = text
        }
    }

    override fun setData(noiseReductionVO: NoiseReductionState?) {
        noiseData = noiseReductionVO
        // noiseData is cleared even for a null state, but binding and dismissal are skipped.
        if (noiseReductionVO == null) {
            return
        }
        this.bindData(noiseReductionVO)
        // Any state other than 2 dismisses an open sheet; state 2 leaves the sheet as it is.
        if (noiseReductionVO.connectionState != 2) {
            if (dialogFragment != null) {
                dialogFragment!!.dismiss()
            }
        }
    }

    override fun bindData(noiseReductionVO: NoiseReductionState) {
        val mode: Int = noiseReductionVO.currentNoiseReductionModeIndex
        // Only the children of noiseMode are searched. The first child whose protocolIndex equals
        // the current index sets the label, and with no match neither the panel nor the summary
        // changes.
        for (childrenModeDTO in noiseMode?.childrenMode ?: emptyList()) {
            if (mode == childrenModeDTO.protocolIndex) {
                val modeType: Int = childrenModeDTO.modeType
                noiseData?.supportStrongNoiseReductionRealTime()
                val modeLabel: String? = NoiseReductionUtils.getModeLabel(context, modeType)
                if (panel != null) {
                    panel!!.label = modeLabel
                }
                updateSummary(jumpPreference, modeLabel, childrenModeDTO.modeType)
                return
            }
        }
    }

    override fun onDestroy() {
        EventBus.unregister(destroyCallback as java.util.function.Consumer<app.base.ValueHolder<*>>)
    }

    object NoiseSummaryHelper {
        @JvmStatic
        fun getSummaryText(
            context: Context?,
            modeType: Int?,
            noiseReductionVO: NoiseReductionState?
        ): String? {
            var r5: String? = null
            // Only modeType 7 with a non-null state yields text; every other case returns null, so
            // updateSummary falls back to the plain label.
            if (noiseReductionVO != null && modeType != null && modeType == 7) {
                // The intelligent mode index is turned into a mode type. An unknown index gives 1,
                // which matches no branch below, so the result is null.
                val modeTypeByProtocolIndex: Int = NoiseReductionUtils.findModeTypeByProtocolIndex(
                    noiseReductionVO.intelligentNoiseReductionModeIndex,
                    noiseReductionVO.noiseReductionModeList
                )
                val supportStrongRealTime: Boolean =
                    noiseReductionVO.supportStrongNoiseReductionRealTime()
                // For types 3, 4 and 8, one of two strings is picked by strong real-time support.
                // For example, type 4 with support picks 2131821100 and without it 2131821098. A
                // null context returns null.
                if (context != null) {
                    if (modeTypeByProtocolIndex == 3) {
                        r5 =
                            if (supportStrongRealTime) context.getString(2131821373) else context.getString(
                                2131821371
                            )
                    } else if (modeTypeByProtocolIndex == 4) {
                        r5 =
                            if (supportStrongRealTime) context.getString(2131821100) else context.getString(
                                2131821098
                            )
                    } else if (modeTypeByProtocolIndex == 8) {
                        r5 =
                            if (supportStrongRealTime) context.getString(2131821394) else context.getString(
                                2131821392
                            )
                    }
                }
            }
            return r5
        }
    }
}
