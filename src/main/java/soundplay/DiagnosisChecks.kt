package soundplay

import com.oplus.melody.model.repository.soundplay.MelodySoundCountDownTimer

/**
 * Work posted on each tick of the sound player's countdown. Kind 0 (the one callers pass) keeps
 * the time left and tells it to the controllers.
 */
class DiagnosisChecks(
    private val timer: MelodySoundCountDownTimer,
    private val millisUntilFinished: Long,
    private val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                timer.remainingTime = millisUntilFinished
                timer.notifyRemainingTime(millisUntilFinished, MelodySoundCountDownTimer.EVENT_REMAINING_TIME_CHANGE)
            }
        }
    }
}
