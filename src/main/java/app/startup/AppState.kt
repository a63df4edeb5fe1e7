package app.startup

import com.oplus.melody.common.util.AppContext

/** Whether the application has started far enough to handle broadcasts. */
object AppState {
    @JvmStatic
    fun isReady(): Boolean = AppContext.application != null
}
