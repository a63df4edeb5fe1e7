/*
 * Shows a single switch inside a noise card, with a fixed title and summary. Its checked state
 * follows whether the second child mode of noiseMode is the active one. createView inflates the
 * switch only on its first call and afterwards just reattaches the container to the given parent.
 * setData stores the state and rebinds it, but binding has no effect until createView has inflated
 * the switch.
 */
package app.callbacks2

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.oplus.melody.R
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.widget.MelodySwitchPreference

internal class NoiseReductionSwitch(context: Context, viewModel: DetailMainViewModel,
    noiseReductionMode: WhitelistConfigDTO.NoiseReductionMode?, private val expandOnBind: Boolean) :
    AbstractNoiseCard(context, viewModel, noiseReductionMode) {
    private var noiseReductionSwitch: MelodySwitchPreference? = null

    /**
     * The !! means a null state throws NullPointerException after noiseData has already been set.
     */
    override fun setData(noiseReductionVO: NoiseReductionState?) {
        noiseData = noiseReductionVO
        bindData(noiseReductionVO!!)
    }

    override fun createView(parentView: View, type: Int?, data: NoiseReductionState?): LinearLayoutCompat? {
        noiseType = type
        noiseData = data
        // container is created by initView on the first call only. Later calls skip inflation and
        // only make sure the container sits in parentView.
        val alreadyCreated = container != null
        if (!alreadyCreated) {
            super.initView()
            val switchPreference =
                LayoutInflater.from(context).inflate(R.layout.melody_ui_noise_card_switch, null,
                    false) as MelodySwitchPreference
            noiseReductionSwitch = switchPreference
            switchPreference.setSwitchSoundEffectsEnabled(false)
            noiseReductionSwitch?.setTitle(R.string.melody_ui_detail_dynamic_noise_title)
            noiseReductionSwitch?.setSummary(R.string.melody_ui_detail_dynamic_noise_des)
            noiseReductionSwitch?.setOnSwitchChangeListener(ChipCheckListener(0, this))
            if (noiseType != null) {
                val childrenNoiseReductionMode = noiseMode?.childrenMode
                // The switch starts checked only when there are exactly two child modes and the
                // second one's modeType equals noiseType. For example, with children [A, B] and
                // noiseType == B.modeType, it is checked.
                if (childrenNoiseReductionMode != null && childrenNoiseReductionMode.size == 2) {
                    val melodySwitchPreference = noiseReductionSwitch
                    if (melodySwitchPreference != null) {
                        val modeType = childrenNoiseReductionMode[1].modeType
                        melodySwitchPreference.setChecked(modeType == noiseType)
                    }
                }
            }
            val childModeContainer = container
            if (childModeContainer != null) {
                childModeContainer.addView(noiseReductionSwitch)
            }
        }
        (parentView as ViewGroup).apply {
            // indexOfChild returns -1 unless container is a direct child of parentView, so calling
            // this again with the same parent does not add it twice.
            if (indexOfChild(container) == -1) {
                addView(container)
            }
        }
        // The divider is added once, on the creating call, and only when the card was built with
        // expandOnBind.
        if (!alreadyCreated && expandOnBind) {
            addDivider()
        }
        return container
    }

    /**
     * Unlike createView, this compares the second child's protocolIndex with
     * currentNoiseReductionModeIndex and accepts more than two children. Any missing piece leaves
     * the switch unchecked.
     */
    override fun bindData(noiseReductionVO: NoiseReductionState) {
        val melodySwitchPreference = noiseReductionSwitch
        if (melodySwitchPreference != null) {
            val currentIndex = noiseReductionVO.currentNoiseReductionModeIndex
            val childrenNoiseReductionMode = noiseMode?.childrenMode
            melodySwitchPreference.setChecked(childrenNoiseReductionMode != null
                && childrenNoiseReductionMode.size > 1
                && childrenNoiseReductionMode[1] != null
                && childrenNoiseReductionMode[1]!!.protocolIndex == currentIndex)
        }
    }
}
