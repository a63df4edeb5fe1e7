/*
 * Plays guide audio clips on a shared player and keeps it in step with command status events for
 * the control guide page. onEvent drops events for other pages and stores the operation. It then
 * uses the operation and its status to pause, resume or start the primary or secondary file, and
 * reports the play state to the view model. playFile requests audio focus and swaps a fresh
 * MediaPlayer into the shared holder. pausePlay and resumePlay hand the holder's state back and
 * forth between 2 and 3, so a resume acts only after a pause that succeeded its guard.
 */
package app.guide.sound

import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import androidx.lifecycle.Observer
import app.async.TimeoutFuture
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.Logger
import com.oplus.melody.common.util.MelodyMediaPlayer
import com.oplus.melody.common.util.PreparedListener
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import app.guide.CommandStatus
import app.sections.ProviderSupplier
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.FunctionAdapter
import supplier.CommandMessage
import supplier.StatusMessage

class ControlGuideSound(mGuideViewModel: ControlGuideViewModel) : PlaybackCallback() {
    @JvmField
    val audioFocusListener: Lazy<Any?> = lazy(ProviderSupplier(2, this))
    @JvmField
    var commandType: Int = 0
    @JvmField
    var primaryFile: File? = null
    @JvmField
    var secondaryFile: File? = null
    @JvmField
    val viewModel: ControlGuideViewModel = mGuideViewModel

    /**
     * Wraps a function as an Observer, with equals and hashCode taken from the wrapped function,
     * so two wrappers of one function compare equal.
     */
    class FunctionObserver(@JvmField val function: Function1<Any?, Any?>) : Observer<Any?>, FunctionAdapter {
        override fun onChanged(value: Any?) {
            function.invoke(value)
        }

        override fun equals(other: Any?): Boolean {
            if (other is Observer<*> && other is FunctionAdapter) {
                return getFunctionDelegate() == other.getFunctionDelegate()
            }
            return false
        }

        override fun getFunctionDelegate(): Function<*> = function

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }
    }

    /**
     * Status 1 stops and fully releases the player, status 0 only pauses it, and any other value
     * is ignored.
     */
    override fun onStatus(i: Int) {
        if (i == 1) {
            Logger.debug("ControlGuideSoundStatus", "stopPlay:")
            MelodyMediaPlayer.Holder.INSTANCE.stop()
            releasePlay()
            return
        }
        if (i != 0) {
            return
        }
        pausePlay()
    }

    override fun onEvent(commandStatus: CommandStatus) {
        // Events whose pageIndex differs from the view model's functionType are logged and
        // skipped, so commandType keeps its old value.
        if (commandStatus.pageIndex != viewModel.functionType) {
            Logger.debugLazy("ControlGuideSoundStatus", CommandMessage(22, commandStatus))
            return
        }
        Logger.debugLazy("ControlGuideSoundStatus", StatusMessage(21, commandStatus))
        this.commandType = commandStatus.operation
        val earId = commandStatus.operationStatus
        // Each branch acts only for operationStatus 0 or 2, and any other status falls through
        // with no effect. For example, operation 2 with status 0 stops the player and plays
        // secondaryFile, while operation 7 with status 0 plays primaryFile instead.
        when (this.commandType) {
            0 -> {
                if (earId == 0) {
                    pausePlay()
                    viewModel.updatePlayState(false)
                } else if (earId == 2) {
                    resumePlay()
                    viewModel.updatePlayState(true)
                }
            }

            1 -> {
                if (earId == 0) {
                    resumePlay()
                    viewModel.updatePlayState(true)
                }
            }

            2 -> {
                if (earId == 0) {
                    Logger.debug("ControlGuideSoundStatus", "stopPlay:")
                    MelodyMediaPlayer.Holder.INSTANCE.stop()
                    playFile(this.secondaryFile)
                    viewModel.updatePlayState(true)
                } else if (earId == 2) {
                    playFile(this.primaryFile)
                    viewModel.updatePlayState(true)
                }
            }

            // Operations 3 and 4 share one branch and resume only on status 2.
            3, 4 -> {
                if (earId == 2) {
                    resumePlay()
                    viewModel.updatePlayState(true)
                }
            }

            7 -> {
                if (earId == 0) {
                    Logger.debug("ControlGuideSoundStatus", "stopPlay:")
                    MelodyMediaPlayer.Holder.INSTANCE.stop()
                    playFile(this.primaryFile)
                    viewModel.updatePlayState(true)
                } else if (earId == 2) {
                    playFile(this.secondaryFile)
                    viewModel.updatePlayState(true)
                }
            }

            else -> {}
        }
    }

    fun releasePlay() {
        Logger.debug("ControlGuideSoundStatus", "releasePlay:")
        val melodyPlayer = MelodyMediaPlayer.Holder.INSTANCE
        // Stop is called only while playing, but focus is abandoned and release runs in every
        // case.
        if (melodyPlayer.isPlaying()) {
            melodyPlayer.stop()
        }
        val focusManager = AudioFocusManager.Holder.INSTANCE
        val listener = this.audioFocusListener.value as AudioManager.OnAudioFocusChangeListener
        focusManager.abandonFocus(listener, "ControlGuideSoundStatus")
        melodyPlayer.release()
    }

    fun resumePlay() {
        Logger.debug("ControlGuideSoundStatus", "resumePlay:")
        val focusManager = AudioFocusManager.Holder.INSTANCE
        val listener = this.audioFocusListener.value as AudioManager.OnAudioFocusChangeListener
        focusManager.requestFocus(listener, "ControlGuideSoundStatus")
        val melodyPlayer = MelodyMediaPlayer.Holder.INSTANCE
        val mediaPlayer = melodyPlayer.mediaPlayer
        // Focus is requested even when nothing resumes, which happens when no player exists or the
        // state is not 3.
        if (mediaPlayer != null && melodyPlayer.state == 3) {
            melodyPlayer.state = 2
            MelodyMediaPlayer.start(mediaPlayer)
        }
    }

    fun playFile(file: File?): CompletableFuture<Boolean> {
        Logger.debugLazy("ControlGuideSoundStatus", FileMessage(file, 0))
        val focusManager = AudioFocusManager.Holder.INSTANCE
        val listener = this.audioFocusListener.value as AudioManager.OnAudioFocusChangeListener
        focusManager.requestFocus(listener, "ControlGuideSoundStatus")
        // A null file gets a future already completed with false, after focus was already
        // requested above.
        if (file != null) {
            viewModel.currentFile = file
            val melodyPlayer = MelodyMediaPlayer.Holder.INSTANCE
            val uriFromFile = Uri.fromFile(file)
            // The shared player is stopped before its mediaPlayer reference is replaced. The new
            // player is stored before preparing, so pausePlay and resumePlay act on it.
            melodyPlayer.stop()
            val future = TimeoutFuture<Boolean>(600L, TimeUnit.MILLISECONDS)
            val player = MediaPlayer()
            melodyPlayer.mediaPlayer = player
            try {
                player.setDataSource(AppContext.context, uriFromFile)
                player.prepareAsync()
                player.setLooping(false)
                // The future goes to the preparation listener. If setup throws, the same future is
                // returned without being completed here.
                player.setOnPreparedListener(PreparedListener(future, 0))
                player.setOnCompletionListener(null)
                return future
            } catch (e: Exception) {
                Logger.error("MelodyMediaPlayer", "createPlayer error: ", e)
                return future
            }
        }
        val result = CompletableFuture.completedFuture(false)
        return result
    }

    companion object {
        @JvmStatic
        fun pausePlay() {
            Logger.debug("ControlGuideSoundStatus", "pausePlay:")
            val melodyPlayer = MelodyMediaPlayer.Holder.INSTANCE
            val mediaPlayer = melodyPlayer.mediaPlayer
            if (mediaPlayer == null || melodyPlayer.state != 2) {
                return
            }
            // The state becomes 3 before pausing, so it stays 3 even if pause throws and the error
            // is only logged.
            melodyPlayer.state = 3
            try {
                mediaPlayer.pause()
            } catch (e: Exception) {
                Logger.error("MelodyMediaPlayer", "pauseMediaPlayer", e)
            }
        }
    }
}
