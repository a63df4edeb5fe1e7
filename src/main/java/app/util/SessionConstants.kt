package app.util

import androidx.media3.common.MediaLibraryInfo
import androidx.media3.common.util.Util

/** Names the media session code logs and names its threads under, and its value clamp. */
object SessionConstants {
    const val NAME: String = MediaLibraryInfo.TAG
    const val SESSION_TAG: String = MediaLibraryInfo.TAG
    const val tag: String = MediaLibraryInfo.TAG

    @JvmStatic
    fun constrainValue(value: Long, min: Long, max: Long): Long = Util.constrainValue(value, min, max)
}
