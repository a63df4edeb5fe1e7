package app.soundcategory

import player.PlayerController
import soundplay.PlayState

/**
 * Observer of the player for a sound list. Kind 0 takes a new play state and redraws the items if
 * it (or the sound playing) changed; kind 1 takes the download progress by resId (0 to 100) and
 * follows the downloads still running (below 100).
 */
internal class DeviceStateConsumer(
    private val adapter: SoundItemAdapter,
    private val kind: Int,
) : (Any?) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val mediaId = PlayerController.PlayerControllerHolder.getInstance().currentMediaItem.value?.mediaId
                adapter.updatePlayState(value as PlayState?, mediaId)
            }
            else -> adapter.syncDownloads((value as Map<String, Int?>?)?.mapValues { (it.value ?: 0) < 100 })
        }
    }
}
