package app.seedling.prefs

import android.content.Context
import android.content.SharedPreferences
import com.oplus.melody.common.util.AppContext

/**
 * The seedling card preferences (disable entries) and one shared editor, so a put and the commit
 * after it go through the same editor. Null while the application context isn't set.
 */
object PrefsHolder {
    private const val PREFS_NAME = "seedling_support_sdk"

    private var cachedEditor: SharedPreferences.Editor? = null

    @JvmStatic
    val editor: SharedPreferences.Editor?
        @Synchronized get() {
            if (cachedEditor == null) {
                cachedEditor = AppContext.context?.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)?.edit()
            }
            return cachedEditor
        }
}
