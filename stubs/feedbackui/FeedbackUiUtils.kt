// Stand-in for the feedback SDK's UI helper (vendor SDK, not served): night mode as the app's
// configuration reports it.
package feedbackui

import android.content.res.Configuration
import com.oplus.melody.common.util.AppContext

object FeedbackUiUtils {
    @JvmStatic
    fun isNightMode(): Boolean {
        val context = AppContext.context ?: return false
        return (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES
    }
}
