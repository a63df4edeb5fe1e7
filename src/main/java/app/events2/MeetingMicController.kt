/*
 * Plays headset prompt tones for mic mute state changes sent by broadcast, and hands device-info
 * requests to a background task. One shared instance comes from SingletonHolder. Its init starts a
 * resource fetch whose completion goes to a dispatcher bound to this controller. It also registers
 * a receiver for two actions, but only in the main process. Tones are chosen from toneConfig and
 * played with the fixed audioAttributes.
 */
package app.events2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioAttributes
import android.text.TextUtils
import app.action.ResultConsumer
import app.callback2.ResultDispatcher
import app.download.DownloadRepository
import app.process.Logger2
import app.qualifier.AcLog
import app.settings.resource.MicToneResources
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.ToneManager
import com.oplus.melody.model.zipdata.MelodyResourceDO
import dispatch.DispatchTask
import java.io.File
import java.util.concurrent.ForkJoinPool

/**
 * 会议控制mic的controller
 *
 */
class MeetingMicController {
    /** mic提示音配置 */
    var toneConfig: MicToneResources? = null

    /** 耳机提示音音频属性 */
    val audioAttributes: AudioAttributes = AudioAttributes.Builder().setUsage(2).setContentType(2).build()

    /**
     * Holds the one shared instance, created when the holder is first accessed, which runs the
     * init block below.
     */
    object SingletonHolder {
        @JvmField
        val instance = MeetingMicController()
    }

    init {
        // Anonymous receiver that captures this controller to read toneConfig and audioAttributes
        // when an intent arrives.
        val broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent == null) {
                    return
                }
                when (intent.action) {
                    "custom.bluetooth.headset.GET_DEVICE_INFO_REQ" -> {
                        LogUtil2.logInfo("MeetingMicController", "onReceive action: " + intent.getAction())
                        // The work leaves the receiver's thread for the common fork-join pool; the
                        // task gets the receiver, the controller and the intent.
                        ForkJoinPool.commonPool().execute(DispatchTask(this, this@MeetingMicController, intent))
                    }
                    "wemeet.bluetooth.headset.ACTION_MIC_MUTE_STATE_CHANGE_RSP" -> {
                        // A missing extra defaults to 0, so an intent without MIC_STATE takes the
                        // off-tone branch.
                        val micState: Int = IntentExtras.getIntExtra(intent, "MIC_STATE", 0)
                        LogUtil2.logInfo(
                            "MeetingMicController",
                            "onReceive, mute state: " + micState + ", action: " + intent.getAction()
                        )
                        if (micState == 0) {
                            // If toneConfig is still null, resourceDO and rootPath are null and
                            // are passed to resolveFile as they are.
                            val resourceDO = toneConfig?.micToneOff
                            val rootPath = toneConfig?.rootPath
                            val file: File? = AcLog.resolveFile(context, resourceDO, rootPath)
                            // When no file is resolved, no tone plays and control falls through to
                            // the end of onReceive.
                            if (file != null) {
                                ToneManager.Holder.instance.play(file.getAbsolutePath(), audioAttributes, ToneCompletionListener(0))
                                return
                            }
                        } else if (micState == 1) {
                            val resourceDO: MelodyResourceDO? = toneConfig?.micToneOn
                            val file: File? = AcLog.resolveFile(context, resourceDO, toneConfig?.rootPath)
                            if (file != null) {
                                ToneManager.Holder.instance.play(file.absolutePath, audioAttributes, ToneOnCompletionListener())
                                return
                            }
                        } else if (micState == 2) {
                            val resourceDO = toneConfig?.micToneFailed
                            val rootPath = toneConfig?.rootPath
                            val file: File? = AcLog.resolveFile(context, resourceDO, rootPath)
                            if (file != null) {
                                ToneManager.Holder.instance.play(file.absolutePath, audioAttributes, ToneFailedCompletionListener())
                                return
                            }
                        }
                    }
                }
            }
        }
        // The fetch starts before the receiver is registered; its completion is handled by a
        // ResultConsumer wrapping a dispatcher bound to this controller.
        DownloadRepository.getInstance().fetchResource(0, 12, "000000")
            .whenComplete(ResultConsumer(4, ResultDispatcher(2, this)))
        val appContext: Context = AppContext.context
        val packageName = appContext.packageName
        // Only the main process registers the receiver
        if (TextUtils.equals(packageName, Logger2.getProcessName(appContext))) {
            val intentFilter = IntentFilter()
            intentFilter.addAction("wemeet.bluetooth.headset.ACTION_MIC_MUTE_STATE_CHANGE_RSP")
            intentFilter.addAction("custom.bluetooth.headset.GET_DEVICE_INFO_REQ")
            // Registered on the application context, so the receiver is not tied to any activity's
            // lifecycle.
            IntentUtil.registerReceiver(AppContext.context, broadcastReceiver, intentFilter)
        }
    }
}
