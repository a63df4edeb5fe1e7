/*
 * Shows the speech perception entry on a jump row. Each emission of the earphone's live data is
 * mapped to an AlveRixState, and onAlveRixChanged sets both whether the row is usable and its
 * on/off summary from that state. Clicks go to a listener built from the view model and context.
 * open is the routing step, and it always reports the click as handled.
 */
package com.oplus.melody.ui.component.detail.speechperception

import android.content.Context
import androidx.lifecycle.map
import androidx.lifecycle.LifecycleOwner
import androidx.preference.Preference
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.component.detail.DetailRoutes
import alverix.AlveRixState
import app.detail2.DetailPreferenceClickListener
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
/**
 * Detail row that opens the screen at /ui/speech_perception; usable while the earphone is connected.
 */
class SpeechPerceptionItem(
    context: Context,
    viewModel: DetailMainViewModel,
    lifecycleOwner: LifecycleOwner
) : COUIJumpPreference(context) {
    private val mViewModel: DetailMainViewModel = viewModel

    init {
        setTitle(R.string.function_speech_perception)
        onPreferenceClickListener = DetailPreferenceClickListener(viewModel, context, 1)
        // The map runs on every emission, so the row is checked again on each earphone change, not
        // only when it connects.
        viewModel.getEarphoneLiveData(viewModel.macAddress).map { earphone: EarphoneDTO -> AlveRixState(earphone) }
            .observe(lifecycleOwner) { state -> onAlveRixChanged(this, state) }
    }

    companion object {
        /** Opens the screen for the device of the detail page. */
        @JvmStatic
        fun open(context: Context, viewModel: DetailMainViewModel): Boolean {
            DetailRoutes.open(context, "/ui/speech_perception", viewModel)
            return true
        }

        @JvmStatic
        fun onItemClick(context: Context, viewModel: DetailMainViewModel, preference: Preference): Boolean =
            open(context, viewModel)

        /** Usable while connected; the summary says whether speech perception (AlveRix) is on. */
        @JvmStatic
        fun onAlveRixChanged(item: SpeechPerceptionItem, state: AlveRixState?): Any {
            // A null state leaves the row as it was. The Unit return only satisfies the Any result
            // type.
            if (state == null) {
                return Unit
            }
            LogUtil2.debug("SpeechPerceptionItem", describeState(state))
            item.isEnabled = state.connectionState == 2
            // Only status 1 reads as on. Any other status, including values the row does not know,
            // shows off.
            item.setSummary(if (state.status == 1) R.string.melody_ui_feature_on else R.string.melody_ui_feature_off)
            return Unit
        }

        @JvmStatic
        fun describeState(state: AlveRixState): String =
            "onAlveRixChanged address=" + LogUtil2.maskAddress(state.address) + ", status=" + state.status + ", connectionState=" + state.connectionState
    }
}
