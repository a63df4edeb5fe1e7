/*
 * On a player error, it asks the owning service to stop that player. It then reports the error's
 * extra code to ZenModeRepository as the status of the given mode.
 */
package app.zenmode

import com.oplus.melody.common.util.AudioPlayer
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.service.ZenModeMediaPlayerService

class ZenModeMediaPlayerCallback(
    val service: ZenModeMediaPlayerService,
    val modeId: String
) : AudioPlayer.OnErrorListener {

    override fun onError(mbp: AudioPlayer, what: Int, extra: Int) {
        service.scheduleStop(mbp as MelodyAudioPlayer)
        ZenModeRepository.getInstance().updateStatus(extra, modeId)
    }

}
