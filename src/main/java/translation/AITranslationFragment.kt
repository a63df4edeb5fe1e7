package translation

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import app.ai.helpers.AiTranslationUtils
import com.coui.appcompat.preference.COUIJumpPreference
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.widget.MelodyCompatToolbar

/**
 * The AI translation screen ("/ui/ai_translation"): one row per translation page of the system
 * translation app, conversation translation and real-time translation. The rows are usable only
 * when that app supports translation through the earphones.
 */
class AITranslationFragment : PreferenceListFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val context = requireContext()
        val screen = preferenceManager.createPreferenceScreen(context)
        preferenceScreen = screen
        val supported = AiTranslationUtils.isEarTranslateSupported(context)
        screen.addPreference(createRow(KEY_CONVERSATION, R.string.ai_translation_conversation_title, CATEGORY_CONVERSATION, supported))
        screen.addPreference(createRow(KEY_REALTIME, R.string.ai_translation_realtime_title, CATEGORY_REALTIME, supported))
    }

    private fun createRow(key: String, titleId: Int, category: Int, enabled: Boolean): Preference {
        val row = COUIJumpPreference(requireContext())
        row.key = key
        row.setTitle(titleId)
        row.isPersistent = false
        row.isEnabled = enabled
        row.setOnPreferenceClickListener {
            LogUtil2.debug(TAG, "open translation page, category = $category")
            AiTranslationUtils.startTranslationPage(requireContext(), category, null)
            true
        }
        return row
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)
        // Inside the translation tutorial (a child fragment) that page titles the screen's own action bar.
        if (parentFragment != null) {
            toolbar?.visibility = View.GONE
            return
        }
        (activity as? AppCompatActivity)?.let { host ->
            host.setSupportActionBar(toolbar)
            host.supportActionBar?.let { bar ->
                bar.setDisplayHomeAsUpEnabled(true)
                bar.setTitle(R.string.melody_ui_translation_title)
            }
        }
    }

    companion object {
        private const val TAG = "AITranslationFragment"
        private const val KEY_CONVERSATION = "key_conversation_translation"
        private const val KEY_REALTIME = "key_realtime_translation"
        /** The category that AiTranslationUtils opens as the conversation page. */
        private const val CATEGORY_CONVERSATION = 26
        /** Any other category opens the real-time page. */
        private const val CATEGORY_REALTIME = 0
    }
}
