package assistant

/**
 * The state of the call summary service as it reports it (status bundle key "state", by
 * ordinal). A click starts the summary from IDLE or STOPPED and stops it from RUNNING or
 * STOPPING.
 */
enum class SummaryState {
    IDLE,
    RUNNING,
    STOPPED,
    STOPPING;

    companion object {
        const val KEY_STATE = "state"

        @JvmStatic
        fun fromOrdinal(ordinal: Int): SummaryState = entries.getOrNull(ordinal) ?: IDLE
    }
}
