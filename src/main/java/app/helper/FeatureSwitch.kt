package app.helper

import app.feedback2.FeedbackRepository

/**
 * Whether the feedback entry may be offered: the feedback SDK has been set up for this process.
 */
object FeatureSwitch {
    @JvmStatic
    fun isEnabled(): Boolean = FeedbackRepository.helper != null
}
