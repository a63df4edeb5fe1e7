/*
 * Forwards Koin's own log messages to LogUtil2 under one tag. Levels are chosen by ordinal: the
 * first three map to debug, info and warn, and every later level maps to error.
 */
package app.startup

import org.koin.core.logger.Level as KoinLevel
import org.koin.core.logger.Logger as AbstractLogger
import com.oplus.melody.common.util.LogUtil2

class KoinLogger(level: KoinLevel) : AbstractLogger(level) {

    override fun display(level: KoinLevel, msg: String) {
        when (level.ordinal) {
            0 -> LogUtil2.debug(TAG, msg)
            1 -> LogUtil2.info(TAG, msg)
            2 -> LogUtil2.warn(TAG, msg)
            else -> LogUtil2.error(TAG, msg)
        }
    }

    companion object {
        private const val TAG = "KoinModule"
    }
}
