/*
 * Plays a zen-mode sound for one earphone address and tears that playback down again.
 * onStartCommand reads a ZenModeInfoDO scene, an address and a foreground flag from the intent.
 * With a scene and a valid address it starts the work on a background future. With a scene but a
 * bad address it posts BooleanBox(false) on the EventBus, and with no scene it stops playback. The
 * live MelodyAudioPlayer sits in currentPlayer and its address in deviceMac; stopPlayback clears
 * both, and scheduleStop keeps at most one delayed task on the lazily created handler.
 */
package com.oplus.melody.service

import android.app.Notification
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.ComponentName
import android.content.Intent
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.text.TextUtils
import app.async.EventBus
import app.async.MelodyThreads
import app.audio.DeferredMelodyLog
import app.callbacks.DispatchSupplier2
import com.oplus.melody.common.util.AudioFocusManager
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyAudioPlayer
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier
import com.oplus.melody.model.repository.zenmode.ActiveSceneLog
import com.oplus.melody.ui.component.detail.zenmode.v2.ZenModeMainActivityV2
import task.TaskRunnable
import app.melody.dispatch.CallbackDispatcher2
import app.melody.dispatch.DependencyFactory
import app.gamemode.ActionConsumer
import java.util.concurrent.CompletableFuture
import java.util.concurrent.atomic.AtomicReference
import kotlin.jvm.internal.Ref
import androidx.core.app.NotificationCompat
import app.oneshot.OneshotEventRunnable
import playback.PlaybackEndTask
import app.guide.sound.AudioFocusListener
import app.tutorial.ContinuationLambda
import app.zenmode.BooleanBox

public class ZenModeMediaPlayerService : Service() {
    /**
     * Created on first use and cast to Handler wherever it is read; scheduleStop posts its delayed
     * task here and removes the earlier one from here.
     */
    val handler: Lazy<*> = lazy(DependencyFactory(22))
    /**
     * The delayed task last posted by scheduleStop, or null; it is nulled and removed from the
     * handler before a new one is posted, so at most one is pending.
     */
    var pendingStopTask: OneshotEventRunnable? = null
    /**
     * Holds the player in use; stopPlayback swaps it to null with compareAndSet, so when two calls
     * race only one of them stops and releases a given player.
     */
    val currentPlayer: AtomicReference<MelodyAudioPlayer> = AtomicReference<MelodyAudioPlayer>()
    /**
     * Address the current player belongs to; stopPlayback acts only when its argument equals this,
     * and TextUtils.equals counts two nulls as equal.
     */
    var deviceMac: String? = null
    val playTimeoutTask: TaskRunnable = TaskRunnable(22, this)
    /**
     * Unregistered from AudioFocusManager as part of stopping playback.
     */
    val releaseListener: AudioFocusListener = AudioFocusListener(4, this)

    public fun stopPlayback(mac: String?) {
        val player: MelodyAudioPlayer? = currentPlayer.get()
        if (player != null && TextUtils.equals(mac, deviceMac)) {
            if (currentPlayer.compareAndSet(player, null)) {
                deviceMac = null
                player.stop()
                player.release()
                AudioFocusManager.Holder.INSTANCE.unregisterListener(releaseListener, "ZenModeMediaPlayerService")
                LogUtil2.debugLazy("ZenModeMediaPlayerService", LogMessageSupplier(mac, 24))
                // Last step of the teardown: sends boolean command 15 with false to the same
                // address, and the outcome goes to the callbacks given to whenComplete.
                EarphoneRepository2.getInstance().setBooleanCommand(15, false, mac).whenComplete(ActionConsumer(3, CallbackDispatcher2(21, mac)))
            }
        }
    }

    public fun scheduleStop(player: MelodyAudioPlayer) {
        // Any earlier pending task is cancelled first, even when the player turns out not to be
        // playing and nothing new is posted.
        val task: OneshotEventRunnable? = pendingStopTask
        pendingStopTask = null
        if (task != null) {
            (this.handler.value as Handler).removeCallbacks(task)
        }
        if (player.isPlaying()) {
            val mediaPlayer: MediaPlayer = player.mediaPlayer
            val duration: Int = mediaPlayer.getDuration()
            val currentPosition: Int = mediaPlayer.getCurrentPosition()
            // Time left until 2.5 s before the end of the track
            val delay: Ref.IntRef = Ref.IntRef()
            delay.element = duration - 2500 - currentPosition
            // Example: duration 10000 and position 3000 give a delay of 4500 ms. Position 7600
            // gives -100, which is at most 50, so PlaybackEndTask runs on the main thread right
            // away and one full track length is added, for a delay of 9900 ms.
            if (delay.element <= 50) {
                MelodyThreads.runOnMain(PlaybackEndTask(6, this, player))
                delay.element += duration
            }
            LogUtil2.debugLazy("ZenModeMediaPlayerService", DispatchSupplier2(delay, duration, 15))
            val oneshotEventRunnable: OneshotEventRunnable = OneshotEventRunnable(9, this, player)
            (this.handler.value as Handler).postDelayed(oneshotEventRunnable, delay.element.toLong())
            // Kept so the next scheduleStop call can cancel it.
            pendingStopTask = oneshotEventRunnable
        }
    }

    public override fun onBind(intent: Intent?): IBinder? {
        return null
    }

    public override fun onDestroy() {
        // Passes the service's own stored address so the match check in stopPlayback passes and
        // any live player is released.
        stopPlayback(this.deviceMac)
        super.onDestroy()
    }

    public override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // arg2 carries the scene, arg1 the device address and arg3 whether to go foreground; all
        // are read through IntentExtras from an intent that may be null.
        val zenModeInfoDO: ZenModeInfoDO? = IntentExtras.getParcelableExtra(intent, "arg2", ZenModeInfoDO::class.java)
        val mac: String? = IntentExtras.getStringExtra(intent, "arg1")
        if (zenModeInfoDO != null) {
            // ZenModePlayJumpActivity sends false here, so starts made through it skip the
            // notification.
            if (IntentExtras.getBooleanExtra(intent, "arg3", false)) {
                val intent: Intent = Intent("android.intent.action.VIEW")
                intent.setComponent(ComponentName(this, ZenModeMainActivityV2::class.java))
                val dto: EarphoneDTO? = EarphoneRepository2.getInstance().getEarphoneByAddress(mac)
                intent.putExtra("device_mac_info", mac)
                intent.putExtra("device_name", dto?.getName())
                intent.putExtra("product_id", dto?.getProductId())
                // When no earphone matches the address, dto is null and toString on the null color
                // id stores the text "null".
                intent.putExtra("product_color", dto?.getColorId().toString())
                intent.setFlags(268435456)
                // The notification is ongoing and not auto-cancelled; tapping it opens
                // ZenModeMainActivityV2 with the device's address, name, product id and color.
                val builder = NotificationCompat.Builder(this, "headset_channel")
                builder.setContentIntent(PendingIntent.getActivity(this, 5, intent, 201326592))
                val icon: Int = getApplicationInfo().icon
                builder.setSmallIcon(icon)
                builder.setContentText(zenModeInfoDO.description)
                builder.setContentTitle(zenModeInfoDO.name)
                builder.setAutoCancel(false)
                builder.setOngoing(true)
                val notification: Notification = builder.build()
                // From API 34 a service type is passed along with the notification; both branches
                // use notification id 5.
                if (Build.VERSION.SDK_INT >= 34) {
                    startForeground(5, notification, 2)
                } else {
                    startForeground(5, notification)
                }
            }
            // checkBluetoothAddress accepts only an upper-case, colon-separated address, so null
            // or malformed values take the warning branch.
            if (mac != null && BluetoothAdapter.checkBluetoothAddress(mac)) {
                LogUtil2.debugLazy("ZenModeMediaPlayerService", ActiveSceneLog(zenModeInfoDO, mac, 1))
                // supplyAsync without an executor runs the work on the common fork-join pool; its
                // outcome goes to ContinuationLambda together with the address and this service.
                val future = CompletableFuture.supplyAsync(DeferredMelodyLog(this, zenModeInfoDO, mac, 8))
                future.whenComplete(ActionConsumer(2, ContinuationLambda(8, mac, this)))
            } else {
                LogUtil2.warn("ZenModeMediaPlayerService", "startPlay " + zenModeInfoDO.resId + " mac=" + LogUtil2.maskAddress(mac))
                // ZenModePlayJumpActivity subscribes to BooleanBox, so a waiting jump activity
                // learns of the failure.
                EventBus.post(BooleanBox(false))
            }
        } else {
            // A start without a scene is a stop request for the given address.
            stopPlayback(mac)
        }
        return super.onStartCommand(intent, flags, startId)
    }

    companion object {
        const val DEFAULT_STATE: Int = 0

        /** The state of the service, read by the play and stop log lines; DEFAULT_STATE until set. */
        @JvmField
        var serviceState: Int = DEFAULT_STATE
    }
}
