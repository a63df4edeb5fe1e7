package app.media

/**
 * A media time in milliseconds. It starts unset, as -9223372036854775807 (the media library's
 * TIME_UNSET), until a time is known.
 */
class TimeHolder {
    @JvmField
    var time: Long = -9223372036854775807L
}
