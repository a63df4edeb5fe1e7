/*
 * Builds one ExoPlayer and MediaSession in onCreate, hands the session to the timer so the timer
 * can broadcast to controllers and pause playback, and tears both down in onDestroy. Each
 * connecting controller is accepted with the default session commands plus the four timer actions.
 * Its hints overwrite mPid and mAddress, so those fields hold the values of the last controller.
 * Right after connecting, a controller receives the timer state. Later custom commands go to the
 * timer, and any other action is refused as not supported.
 */
package com.oplus.melody.model.repository.soundplay

import android.os.Bundle
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionResult
import com.google.common.util.concurrent.Futures
import com.google.common.util.concurrent.ListenableFuture
import com.oplus.melody.common.util.LogUtil2

/**
 * The media session of the sound page: a player for the downloaded sounds, which PlayerController
 * connects to, and the sleep timer ([MelodySoundCountDownTimer]) that the page drives with custom
 * commands ("set_timer_value" with the value, "start_timer", "stop_timer",
 * "cancel_countdown_timer"). A controller that connects gets the timer state at once
 * ("get_timer_state_resp"). The connection hints carry the caller's pid and device address.
 */
class MelodyMediaSessionService : MediaSessionService() {
    /**
     * Set on every connect from the hints; null before any controller connects or when the hint is
     * absent.
     */
    @JvmField
    var mPid: String? = null

    @JvmField
    var mAddress: String? = null

    private var mediaSession: MediaSession? = null
    /**
     * Created with no session and given one only in onCreate, so its broadcasts before then reach
     * no controller.
     */
    private val countDownTimer = MelodySoundCountDownTimer(null)

    override fun onCreate() {
        super.onCreate()
        // The true flag lets the player handle audio focus itself when other apps take it.
        val player = ExoPlayer.Builder(this)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                    .build(),
                true
            )
            .build()
        val session = MediaSession.Builder(this, player)
            .setCallback(SessionCallback())
            .build()
        mediaSession = session
        // The timer needs the session to broadcast its state and to pause the player when the time
        // runs out.
        countDownTimer.session = session
    }

    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo): MediaSession? = mediaSession

    override fun onDestroy() {
        // Cancelling first stops any running countdown and broadcasts the idle state while the
        // session still exists. Clearing the reference afterwards keeps later timer calls away
        // from the released session.
        countDownTimer.cancel()
        countDownTimer.session = null
        mediaSession?.let {
            // The player is released separately because releasing a MediaSession leaves its player
            // alive.
            it.player.release()
            it.release()
        }
        mediaSession = null
        super.onDestroy()
    }

    private inner class SessionCallback : MediaSession.Callback {
        override fun onConnect(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
        ): MediaSession.ConnectionResult {
            val hints = controller.connectionHints
            mPid = hints.getString(SOUND_PLAY_PID_KEY)
            mAddress = hints.getString(SOUND_PLAY_ADDRESS_KEY)
            LogUtil2.debug(TAG, "onConnect pid=$mPid")
            // Starts from the defaults so the standard session commands stay available; each timer
            // action is added with an empty extras bundle.
            val commands = MediaSession.ConnectionResult.DEFAULT_SESSION_COMMANDS.buildUpon()
            for (action in COMMANDS) {
                commands.add(SessionCommand(action, Bundle.EMPTY))
            }
            return MediaSession.ConnectionResult.AcceptedResultBuilder(session)
                .setAvailableSessionCommands(commands.build())
                .build()
        }

        /**
         * Sent once the connection is accepted, so a new controller sees the current value, state
         * and time left without asking.
         */
        override fun onPostConnect(session: MediaSession, controller: MediaSession.ControllerInfo) {
            session.sendCustomCommand(
                controller,
                SessionCommand(CMD_TIMER_STATE_RESP, Bundle.EMPTY),
                countDownTimer.stateBundle()
            )
        }

        override fun onCustomCommand(
            session: MediaSession,
            controller: MediaSession.ControllerInfo,
            customCommand: SessionCommand,
            args: Bundle,
        ): ListenableFuture<SessionResult> {
            LogUtil2.debug(TAG, "onCustomCommand ${customCommand.customAction}")
            when (customCommand.customAction) {
                // A missing value gives -1, which TimerValue turns into a length of 0, so the time
                // left becomes 0 and a later start does nothing.
                CMD_SET_TIMER_VALUE -> countDownTimer.setTimerValue(args.getInt(CMD_SET_TIMER_VALUE, -1))
                CMD_START_TIMER -> countDownTimer.start()
                CMD_STOP_TIMER -> countDownTimer.stop()
                CMD_CANCEL_COUNTDOWN -> countDownTimer.cancel()
                else -> return Futures.immediateFuture(SessionResult(SessionResult.RESULT_ERROR_NOT_SUPPORTED))
            }
            // Reached only for the four known actions, because an unknown action has already
            // returned.
            return Futures.immediateFuture(SessionResult(SessionResult.RESULT_SUCCESS))
        }
    }

    companion object {
        private const val TAG = "MelodyMediaSessionService"
        private const val SOUND_PLAY_PID_KEY = "sound_play_pid_key"
        private const val SOUND_PLAY_ADDRESS_KEY = "sound_play_address_key"
        private const val CMD_SET_TIMER_VALUE = "set_timer_value"
        private const val CMD_START_TIMER = "start_timer"
        private const val CMD_STOP_TIMER = "stop_timer"
        private const val CMD_CANCEL_COUNTDOWN = "cancel_countdown_timer"
        private const val CMD_TIMER_STATE_RESP = "get_timer_state_resp"
        /**
         * These actions are granted to every controller in onConnect; the state response is not
         * among them because it travels from the session to the controller.
         */
        private val COMMANDS = listOf(CMD_SET_TIMER_VALUE, CMD_START_TIMER, CMD_STOP_TIMER, CMD_CANCEL_COUNTDOWN)
    }
}
