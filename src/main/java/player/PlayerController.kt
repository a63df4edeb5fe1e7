/*
 * Holds one media-session connection and the LiveData that screens observe for playback and timer
 * state. connect builds a MediaController asynchronously against MelodyMediaSessionService,
 * passing pid, address and a default notification title as connection hints, and registers
 * PlayerSessionCallback to receive timer events from the session. The queue, play/pause and
 * custom-command methods all go through mediaController, and each does nothing while it is null.
 * Timer LiveData is written locally by setTimerDuration and also from session commands, and a
 * shared instance is reached through PlayerControllerHolder.
 */
package player

import app.action.LeAudioTaskRunnable
import android.content.ComponentName
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import androidx.media3.session.MediaController
import androidx.media3.common.MediaItem
import androidx.media3.common.Timeline
import androidx.media3.common.util.Util
import androidx.media3.session.SessionCommand
import androidx.media3.session.SessionToken
import com.google.common.util.concurrent.ListenableFuture
import app.async.MelodyThreads
import bundles.newBundleTwoStrings
import com.oplus.melody.MelodyApplication
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.soundplay.MelodyMediaSessionService
import com.oplus.melody.model.repository.soundplay.TimerValue
import app.commands.ComponentFactory
import soundplay.PlayState
import app.soundcategory.SoundCategory
import tasks.DispatchRunnable
import java.util.ArrayList
import java.util.concurrent.CompletableFuture

/**
 * 播放控制器，管理MediaController连接和播放状态
 */
class PlayerController {
    /**
     * Null until a controller is assigned; every queue and playback call below uses a safe call on
     * it, so until then those calls are skipped without error.
     */
    var mediaController: MediaController? = null
    /**
     * The pending build started by connect; while it is not done, further connect calls start no
     * second build.
     */
    var controllerFuture: ListenableFuture<MediaController>? = null

    val currentMediaItem = MutableLiveData<MediaItem>()
    /** The sound category whose sound was last started from a sound list. */
    val playingItem = MutableLiveData<SoundCategory>()
    val playState = MutableLiveData(PlayState.IDLE)

    /**
     * Timer state and chosen timer value as integers; PlayerSessionCallback overwrites both when
     * the session reports them, and setTimerDuration also sets timerValue.
     */
    val timerState: MutableLiveData<Int> = MutableLiveData(0)
    /**
     * Remaining timer time in milliseconds, set from session events or reset to a full duration by
     * setTimerDuration.
     */
    val remainingTime: MutableLiveData<Long> = MutableLiveData(0L)
    val timerValue: MutableLiveData<Int> = MutableLiveData(0)

    /**
     * 清空并设置媒体项
     */
    fun clearAndSetMediaItems(items: List<MediaItem>?) {
        LogUtil2.log(TAG, "clearAndSetMediaItems")
        // The queue is cleared even when items is null, so a null list empties it; the items are
        // then appended one at a time in list order.
        mediaController?.clearMediaItems()
        items?.forEach { mediaController?.addMediaItem(it) }
    }

    /**
     * 获取当前控制器中的所有媒体项
     */
    fun getMediaItems(): ArrayList<MediaItem> {
        val items = ArrayList<MediaItem>()
        // With no controller the count is zero, so an empty list is returned.
        val count = mediaController?.currentTimeline?.windowCount ?: 0
        for (i in 0 until count) {
            mediaController?.let {
                // Each window's media item is read with a zero default-position projection;
                // windows without an item are skipped, so the result can be shorter than the
                // window count.
                val item = it.currentTimeline.getWindow(i, Timeline.Window(), 0L).mediaItem
                if (item != null) {
                    items.add(item)
                }
            }
        }
        return items
    }

    /**
     * 连接MediaController，返回CompletableFuture表示连接结果
     */
    fun connect(application: MelodyApplication, pid: String, address: String): CompletableFuture<Boolean> {

        val result = CompletableFuture<Boolean>()

        // An already connected controller completes the result at once with true.
        if (mediaController != null && mediaController!!.isConnected) {
            result.complete(true)
            return result
        }

        // A build that is still in flight is not duplicated, and this method does not complete the
        // future it returns here.
        if (controllerFuture != null && !controllerFuture!!.isDone) {
            return result
        }

        val sessionToken = SessionToken(
            application, ComponentName(application, MelodyMediaSessionService::class.java)
        )

        val connectionHints = newBundleTwoStrings(
            SOUND_PLAY_PID_KEY, pid, SOUND_PLAY_ADDRESS_KEY, address
        ).apply {
            putString(
                SOUND_PLAY_NOTIFY_TITLE_KEY,
                application.getString(R.string.melody_sound_play_notification_title_default)
            )
        }

        // Controller callbacks run on the calling thread's looper, or on the main looper if that
        // thread has none.
        val looper: Looper = Util.getCurrentOrMainLooper()
        val hints = Bundle(connectionHints)
        val listener = PlayerSessionCallback(this)
        val holder = MediaController.Builder(application, sessionToken)
            .setConnectionHints(hints)
            .setListener(listener)
            .setApplicationLooper(looper)
            .buildAsync()
        // Stored before the listener is added, so an overlapping connect sees an unfinished build
        // and returns early.
        controllerFuture = holder

        // The runnable receives this controller and result, and runs on the main-thread executor
        // once the build finishes, whether it succeeded or failed.
        holder.addListener(
            LeAudioTaskRunnable(16, this, result), MelodyThreads.MainThread.executor
        )

        return result
    }

    /** Appends items to the controller's queue; nothing happens without a controller. */
    fun addMediaItems(items: List<MediaItem>) {
        mediaController?.addMediaItems(items)
    }

    /** Sets the timer value and resets the countdown to its full duration. */
    fun setTimer(timerValue: Int) {
        setTimerDuration(timerValue)
    }

    /** Sends the custom command action with bundle to the session. */
    fun sendCommand(bundle: Bundle?, action: String) {
        sendCustomCommand(bundle, action)
    }

    fun isPlaying(): Boolean {
        return mediaController?.isPlaying ?: false
    }

    fun togglePlayPause() {
        val controller = mediaController
        if (controller == null || controller.currentTimeline.windowCount != 0) {
            if (mediaController?.currentMediaItem == null) {
                LogUtil2.log(TAG, "mediaItems is null")
            }
        } else {
            LogUtil2.log(TAG, "mediaItems is null")
        }

        // Only IDLE (prepare, then play) and READY (toggle) act; BUFFERING, ENDED or a missing
        // controller leave playback unchanged.
        when (mediaController?.getPlaybackState()) {
            // idle
            1 -> {
                mediaController?.prepare()
                mediaController?.play()
            }
            // ready
            3 -> {
                if (isPlaying()) {
                    mediaController?.pause()
                } else {
                    mediaController?.play()
                }
            }
        }
    }


    /**
     * 发送自定义命令
     */
    fun sendCustomCommand(bundle: Bundle?, customAction: String) {
        // The action travels in the SessionCommand with empty extras, while bundle (or a new empty
        // Bundle when it is null) is sent as the arguments; with no controller nothing is sent.
        val future = mediaController?.sendCustomCommand(
            SessionCommand(customAction, Bundle.EMPTY),
            bundle ?: Bundle()
        )
        // The runnable is handed the command's future and runs on the main thread once the session
        // answers.
        future?.addListener(
            DispatchRunnable(20, future), MelodyThreads.MainThread.executor
        )
    }

    fun setTimerDuration(timerValue: Int) {
        this@PlayerController.timerValue.value = timerValue
        // Resets the countdown to the chosen timer's full duration in milliseconds.
        this.remainingTime.value = TimerValue.of(timerValue).durationMillis()
    }

    companion object {
        private const val TAG = "PlayerController"
        private const val SOUND_PLAY_PID_KEY = "sound_play_pid_key"
        private const val SOUND_PLAY_ADDRESS_KEY = "sound_play_address_key"
        private const val SOUND_PLAY_NOTIFY_TITLE_KEY = "sound_play_notify_title_key"

        /**
         * Synchronized lazy, so concurrent first calls share one successfully created value.
         */
        internal val lazyInstance = lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
            ComponentFactory(2)
        )
    }

    object PlayerControllerHolder {
        fun getInstance(): PlayerController {
            // The cast throws ClassCastException if the lazy value is not a PlayerController.
            return lazyInstance.value as PlayerController
        }
    }
}
