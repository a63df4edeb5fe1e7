/*
 * Counts down in one-second ticks and posts each tick's remaining milliseconds, and then the
 * finish, to the main thread with the given player.
 */
package soundplay

import android.os.CountDownTimer
import app.async.MelodyThreads
import app.firmware.upgrade.DispatchRunnable
import com.oplus.melody.model.repository.soundplay.MelodySoundCountDownTimer

class SoundPlayTimer(
    millisInFuture: Long,
    val player: MelodySoundCountDownTimer,
):CountDownTimer (millisInFuture, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        MelodyThreads.runOnMain(DiagnosisChecks(player
            , (millisUntilFinished), 0
        ))
    }

    override fun onFinish() {
        MelodyThreads.runOnMain(DispatchRunnable(29, player))
    }
}
