package app.tracking

import android.content.Context
import com.oplus.statistics.StatisticsExceptionHandler

/** Entry of the tracking SDK: keeps the application context and config it was initialized with. */
object TrackManager {
    @JvmStatic
    var context: Context? = null
        private set

    @JvmStatic
    var config: TrackConfig? = null
        private set

    /** The crash handler installed at start-up, installed at most once. */
    @JvmStatic
    var exceptionHandler: StatisticsExceptionHandler? = null

    @JvmStatic
    fun initialize(context: Context, config: TrackConfig) {
        this.context = context.applicationContext ?: context
        this.config = config
    }
}
