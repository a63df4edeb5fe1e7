/*
 * Builds log message strings on demand from three untyped values, using an integer type code to
 * choose the message and to decide how each value is cast. One branch, type 8, builds no message:
 * it starts or reuses a looping zen-mode media player on the given service and returns that
 * player. Nothing is cast, formatted or played until get runs, so an argument of the wrong type
 * surfaces as an exception from get.
 */
package app.audio

import android.media.AudioAttributes
import android.media.AudioManager
import android.net.Uri
import android.text.TextUtils
import app.data.model.RspCommand
import app.zenmode.ZenModeMediaPlayerCallback
import com.oplus.melody.btsdk.api.data.BatteryInfo
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.service.ZenModeMediaPlayerService
import kotlin.jvm.internal.Ref
import java.util.function.Supplier

internal class DeferredMelodyLog(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val type: Int
) : Supplier<Any?> {
    /** The needFilter message: funType, the earphone and its address. */
    constructor(first: Any?, second: Any?, third: Any?) : this(first, second, third, 11)
    /**
     * Type codes without a branch of their own, including the default 11, produce the needFilter
     * message, which requires second to be a non-null EarphoneDTO.
     */
    override fun get(): Any? {
        when (type) {
            1 -> return "downloadDressResourceFile: dirName=${first as String?}, destName=${second as String?}, fileSha256=${third as String?}"
            2 -> return "mergeBatteryInfo, oldInfo = ${first as BatteryInfo?}, newInfo = ${second as BatteryInfo?}, info = ${third as BatteryInfo?}"
            // The mac is masked with LogUtil2.maskAddress before it enters the string, while from
            // is printed unchanged.
            3 -> return "startPlayV2 SERVICE ${first as ZenModeInfoDO?} mac=${LogUtil2.maskAddress(second as String?)} from=$third"
            6 -> return "getSpeechAssistSwitch finishStatement:$first, totalSwitch:$second, wakeupSwitch:$third"
            // third must be a non-null Ref.ObjectRef because the cast is non-nullable, and its
            // element is printed rather than the ref itself.
            7 -> return "analysisResult, diagnosisId: ${first as String?}, rsp: ${(second as RspCommand?)?.rsp}, errors: ${(third as Ref.ObjectRef<*>).element}"
            8 -> {
                val service = first as ZenModeMediaPlayerService
                val playerRef = service.currentPlayer
                // This value is read once, and the compareAndSet below succeeds only if playerRef
                // still holds this same player at that point.
                var player = playerRef.get()
                val repository = ZenModeRepository.getInstance()
                val zenModeInfo = second as ZenModeInfoDO
                // The uri of the zen-mode resource file is compared with the current player's uri
                // to decide whether the player can be reused.
                val uri = Uri.fromFile(ZenModeRepository.getResourceFile(zenModeInfo))
                val from = third as String?
                // Reuse the current player only when it plays the same resource for the same caller.
                if (player == null || uri != player.uri || !TextUtils.equals(from, service.deviceMac)) {
                    if (player != null) {
                        // Listeners are cleared only when the same caller replaces its own player,
                        // so a player started for a different from value keeps its listeners while
                        // it is stopped and released.
                        if (TextUtils.equals(from, service.deviceMac)) {
                            player.listeners.clear()
                        }
                        player.stop()
                        player.release()
                    }
                    // The playing resId is recorded before prepare, focus and the swap are
                    // attempted, so it is set whatever their outcome.
                    ZenModeRepository.getInstance().setPlayingResId(from, zenModeInfo.resId)
                    val newPlayer = MelodyAudioPlayer(uri)
                    val mediaPlayer = newPlayer.mediaPlayer
                    // Stream type and audio attributes are applied before prepare runs below.
                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC)
                    mediaPlayer.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .setUsage(AudioAttributes.USAGE_MEDIA)
                            .build()
                    )
                    val callback = ZenModeMediaPlayerCallback(service, from!!)
                    newPlayer.listeners.add(callback)
                    // The three steps short-circuit in order: focus is requested only after a
                    // successful prepare, and the swap runs only after focus is granted; if any
                    // step fails, the else branch runs.
                    if (newPlayer.prepare() &&
                        AudioFocusManager.Holder.INSTANCE.requestFocus(service.releaseListener, "ZenModeMediaPlayerService") &&
                        playerRef.compareAndSet(player, newPlayer)
                    ) {
                        // deviceMac changes only when the new player was installed.
                        service.deviceMac = from
                        // A setLooping failure is only logged, and the new player stays installed.
                        try {
                            mediaPlayer.setLooping(true)
                        } catch (e: Exception) {
                            LogUtil2.error("MelodyAudioPlayer", "setLooping", e)
                        }
                    } else {
                        newPlayer.release()
                    }
                    // The value returned is newPlayer whether it was installed or released in the
                    // else branch.
                    player = newPlayer
                }
                return player
            }
            // The address is printed unmasked here, unlike the mac in the type 3 message.
            9 -> return "needConnectSpp earphone is null or name empty, funType: ${first as String?}, leOpen: ${second as Boolean?}, addr: ${third as String?}"
            else -> return "needFilter = true, funType: ${first as String?}, name: ${LogUtil2.maskName((second as EarphoneDTO).getName())}, addr: ${third as String?}"
        }
    }
}
