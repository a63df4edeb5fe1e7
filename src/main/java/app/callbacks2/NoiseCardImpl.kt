/*
 * Hosts a single NoiseSelectCard inside the base container. On its first call, createView builds
 * the container and the select card, attaches the container to the parent if it is not already a
 * child, and binds any supplied state; later calls reuse the same views. bindData copies the state
 * into the select card, turns the protocol index into a mode type, and asks the card to move its
 * seek bar to that mode.
 */
package app.callbacks2

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.DetailMainViewModel

class NoiseCardImpl(context: Context, model: DetailMainViewModel, mode: WhitelistConfigDTO.NoiseReductionMode?) :
    AbstractNoiseCard(context, model, mode) {

    var noiseCard: NoiseSelectCard? = null

    override fun setData(noiseReductionVO: NoiseReductionState?) {
        noiseData = noiseReductionVO
        // A non-null state is required; `!!` throws after noiseData has already been stored.
        bindData(noiseReductionVO!!)
    }

    override fun bindData(noiseReductionVO: NoiseReductionState) {
        // Updates that arrive before createView has created the select card are ignored.
        val card = noiseCard ?: return
        if (LogUtil2.isVerbose()) {
            LogUtil2.verbose("AdapterNoiseSelectCard", "onEarphoneDataChanged noiseReductionVO = $noiseReductionVO")
        }
        val currentIndex = noiseReductionVO.currentNoiseReductionModeIndex
        card.noiseData = noiseReductionVO
        card.currentNoiseType = NoiseReductionUtils.findModeTypeByProtocolIndex(
            currentIndex,
            noiseReductionVO.noiseReductionModeList
        )
        LogUtil2.debug("AdapterNoiseSelectCard",
            "onEarphoneDataChanged currentIndex = $currentIndex, mCurrentNoiseReductionType = ${card.currentNoiseType}")
        // Only connectionState 2 leaves the card enabled; any other value disables it.
        card.setDisabled(noiseReductionVO.connectionState != 2)
        card.switchToCurrentMode()
    }

    override fun createView(parentView: View, noiseType: Int?, noiseData: NoiseReductionState?): LinearLayoutCompat? {
        this.noiseType = noiseType
        this.noiseData = noiseData
        // A null container serves as the "not initialized" mark, so the select card is created and
        // added only once.
        if (container == null) {
            initView()
            noiseCard = NoiseSelectCard(context)
            noiseCard!!.setAddress(viewModel.macAddress)
            container?.addView(noiseCard)
        }
        parentView as ViewGroup
        // Prevents the same container from being added twice when createView is called again with
        // the same parent.
        if (parentView.indexOfChild(container) == -1) {
            parentView.addView(container)
        }
        if (noiseData != null) {
            bindData(noiseData)
        }
        return container
    }
}
