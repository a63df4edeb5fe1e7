package dispatch

import androidx.fragment.app.Fragment
import app.debug.messages.ActionRunnable
import app.device.sync.TriangleUtils
import app.events2.SpeechAssistConnection
import app.logging2.GattConnection
import app.soundcategory.SoundItemAdapter
import gamesound.GameSoundManager

/**
 * A deferred step whose [kind] picks what is done with [target]: 4 ends a speech-assist
 * connection that went 5 s without a keep-alive, 6 syncs the host's triangle version info when a
 * device sync link starts (as its disconnect does, ActionRunnable kind 7), 11 redraws the sound list, 12 fails a GATT
 * command that got no answer within 3 s and starts the next one, 14 pauses the spatializer while a
 * game sound mode runs (DispatchRunnable kind 26 turns it back on), 15 closes the control guide's
 * last page.
 */
class DispatchRunnable2(val kind: Int, val target: Any?) : Runnable {
    override fun run() {
        when (kind) {
            4 -> (target as SpeechAssistConnection).release()
            6 -> ActionRunnable(7, target as TriangleUtils).run()
            11 -> (target as SoundItemAdapter).notifyDataSetChanged()
            12 -> {
                val connection = target as GattConnection
                synchronized(connection) {
                    connection.currentCommand?.onGattError(RuntimeException("Command timed out"))
                }
                connection.onCommandFinished()
            }
            14 -> {
                val manager = target as GameSoundManager
                // Only a spatializer that is on is paused, so the resume never turns on one that the
                // user had off.
                if (manager.mSpatializer?.isEnabled == true) {
                    manager.audioManager?.setParameters("OPLUS_AUDIO_SET_SPATIALIZER_AUDIO;setEnabled;false")
                    manager.mSpatializerEnabled = true
                }
            }
            15 -> (target as Fragment).activity?.finish()
            else -> throw IllegalArgumentException("kind $kind")
        }
    }
}
