package app.callbacks2

/**
 * Posted work of the noise selection card, by kind: 0 retries moving the seek bar to the device's
 * current mode once the pause after a user change has passed.
 */
class NoiseSelectRunnable(val card: NoiseSelectCard, val kind: Int) : Runnable {
    override fun run() {
        when (kind) {
            0 -> card.switchToCurrentMode()
        }
    }
}
