package soundplaying

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.media3.common.MediaItem
import androidx.media3.exoplayer.ExoPlayer
import soundplay.PanelState

/**
 * The sound playing screen's state: the video item shown behind the sound, the player that shows
 * it and where the timer panel is in its open/close motion.
 */
class SoundPlayingViewModel : ViewModel() {
    var currentMediaItem: MediaItem? = null
    var playerHelper: ExoPlayer? = null
    val panelState: MutableLiveData<PanelState> = MutableLiveData(PanelState.CLOSED)

    override fun onCleared() {
        playerHelper?.release()
        playerHelper = null
        super.onCleared()
    }
}
