package hearingdetect

/** Receives the restore description id that a finished hearing detection yields. */
fun interface ResultObserver {
    fun onDetectResultChanged(value: Any?)
}
