package translation

import android.os.Bundle
import androidx.preference.Preference
import app.ai.helpers.AiTranslationUtils
import com.coui.appcompat.preference.COUIJumpPreference
import com.coui.appcompat.preference.COUIPreferenceFragment
import com.oplus.melody.R

/**
 * The AI translation settings page: one row per translation mode, each opening that mode in the
 * system translation app. The route origin in the arguments is passed on as the entrance.
 */
class AITranslationFragment : COUIPreferenceFragment() {

    companion object {
        /** startTranslationPage opens real-time translation for any category but 26. */
        const val CATEGORY_REALTIME = 0
        const val CATEGORY_CONVERSATION = 26
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        screen.addPreference(createItem(R.string.melody_ui_translation_realtime, CATEGORY_REALTIME))
        screen.addPreference(createItem(R.string.melody_ui_translation_conversation, CATEGORY_CONVERSATION))
        preferenceScreen = screen
    }

    private fun createItem(titleRes: Int, category: Int): Preference {
        val item = COUIJumpPreference(requireContext())
        item.setTitle(titleRes)
        item.setOnPreferenceClickListener {
            AiTranslationUtils.startTranslationPage(requireContext(), category, arguments?.getString("route_from"))
            true
        }
        return item
    }
}
