package app.playback

import app.async.EventBus
import app.func.TwoArgFunction
import app.zenmode.BooleanBox
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.model.repository.earphone.CommandResult
import com.oplus.melody.service.ZenModeMediaPlayerService

/**
 * Completion of boolean command 15 (zen playback on) for [mac]. Once the earphone accepts it, the
 * prepared [player] starts and the service keeps it as the player now playing, with its stop
 * scheduled; a refused command or an error ends as a failed start. [kind] is the command source
 * (3, the zen mode player service).
 */
class StartPlayCallback(
    @JvmField val kind: Int,
    @JvmField val player: MelodyAudioPlayer,
    @JvmField val service: ZenModeMediaPlayerService,
    @JvmField val mac: String
) : TwoArgFunction {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val result = p1 as CommandResult?
        val error = p2 as Throwable?
        if (error == null && result != null && result.setCommandStatus == 0) {
            // A player that played before for this service is stopped and released first, so only
            // one zen player ever runs.
            val previous = service.currentPlayer.getAndSet(player)
            if (previous != null && previous !== player) {
                previous.stop()
                previous.release()
            }
            service.deviceMac = mac
            AudioFocusManager.Holder.INSTANCE.requestAudioFocus(service.releaseListener, "ZenModeMediaPlayerService")
            player.resume()
            service.scheduleStop(player)
            LogUtil2.debug("ZenModeMediaPlayerService", "startPlay SUCCESS " + LogUtil2.maskAddress(mac))
            EventBus.post(BooleanBox(true))
        } else {
            LogUtil2.warn("ZenModeMediaPlayerService", "startPlay FAILURE setCommandStatus=" + result?.setCommandStatus + " " + LogUtil2.maskAddress(mac), error)
            EventBus.post(BooleanBox(false))
            service.onPlayFailed(mac)
        }
        return Unit
    }
}
