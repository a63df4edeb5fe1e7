package app.hearing3

/**
 * The prepare page of the gold hearing test (GoldHearingDetectFragment): the prepare page whose
 * start is gated by [clickEnabled] and whose command hints are shown through [showDialog].
 */
class HearingEnhancementPrepareFragment : HearingEnhancementPrepareDetectFragment() {
    /** Cleared while a detection start is in flight, set again when its reply or failure comes. */
    @JvmField
    var clickEnabled = true

    fun showDialog(message: String) {
        showMessageDialog(message)
    }
}
