package app.device.sync

import android.content.Context
import android.graphics.SurfaceTexture
import android.net.Uri
import android.text.TextUtils
import android.view.Surface
import app.async.ErrorFactory
import app.async.MelodyThreads
import app.devicecard5.ControllerRegistry
import app.devicecard5.DeviceSdkHelper
import app.hearing3.HearingEnhancementListFragment
import com.coui.appcompat.couiswitch.COUISwitch
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.UriMediaPlayer
import com.oplus.melody.diagnosis.manual.DispatchRunnable
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.ui.widget.MelodyCompatImageView
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import com.oplus.melody.ui.widget.MelodyVideoView
import java.util.concurrent.CompletableFuture
import java.util.function.Function

/**
 * branch chooses the handler. The expected types of receiver, extra and param1 depend on the
 * branch, and a mismatch fails at the cast.
 */
class CallbackDispatcher(
    private val branch: Int,
    private val receiver: Any?,
    private val extra: Any?
) : Function<Any?, Any?> {

    // 用于 Zen 模式音频下载失败回调（分支 4）
    constructor(
        receiver: ZenModeCallback,  // callback (ZenModeCallback)
        extra: String   // zenOriginId
    ) : this(
        branch = 4,
        receiver = extra,
        extra = receiver
    )

    override fun apply(param1: Any?): Any? {
        return when (branch) {
            0 -> {
                val syncResult = param1 as Int
                val syncToMyDeviceSn = receiver as String?
                val syncToMyDeviceRedirectMacAddress = extra

                // Results 4 and 5 only delete the device. Every other result sends a triple
                // command first and then deletes it.
                if (syncResult == 4 || syncResult == 5) {
                    LogUtils.logLazy(
                        "AccountBindImpl",
                        { "bindOrUnbindAccount syncToMyDeviceResult = $syncResult" }
                    )
                    EarphoneRepository2.getInstance().deleteDevice(syncToMyDeviceSn)
                    // Both paths return an already completed future holding the same result.
                    CompletableFuture.completedFuture(syncResult)
                } else {
                    // 根据是否有重定向地址选择命令类型
                    val warningMessage = { "bindOrUnbindAccount syncToMyDeviceResult = $syncResult" }
                    LogUtils.logWarning("AccountBindImpl", warningMessage())

                    // A null or empty redirect address sends command type 2 with no address.
                    // Otherwise, type 1 is sent along with the redirect address.
                    if (TextUtils.isEmpty(syncToMyDeviceRedirectMacAddress as String?)){
                        EarphoneRepository2.getInstance()
                            .sendTripleCommand(2, syncToMyDeviceSn, null)
                    } else {
                        EarphoneRepository2.getInstance()
                            .sendTripleCommand(1, syncToMyDeviceSn, syncToMyDeviceRedirectMacAddress)
                    }
                    EarphoneRepository2.getInstance().deleteDevice(syncToMyDeviceSn)
                    CompletableFuture.completedFuture(syncResult)
                }
            }

            1 -> {
                val downloadedImgList = param1 as List<*>?
                val imgView = receiver as MelodyCompatImageView?
                val allImgList = extra as List<*>?
                MelodyCompatImageView.loadImages(imgView, allImgList, downloadedImgList)
            }

            2 -> {
                val mediaPlayer = param1 as UriMediaPlayer?
                val videoView = receiver as MelodyVideoAnimationView?
                val videoUri = extra as Uri?
                MelodyVideoAnimationView.loadVideo(videoView, videoUri, mediaPlayer)
            }

            3 -> {
                val surfaceTexture = param1 as SurfaceTexture
                val videoView = receiver as MelodyVideoView
                val videoUri = extra as Uri?

                if (videoView.surface == null) {
                    // The Surface is created only once and then reused whenever a texture arrives
                    // again.
                    videoView.surface = Surface(surfaceTexture)
                }
                videoView.audioPlayer.mediaPlayer.setSurface(videoView.surface)
                LogUtils.logDebug("MelodyVideoView", "initMediaPlayer setSurface")
                // The video Uri is returned as the result of this step.
                videoUri
            }

            4 -> {
                val downloadError = param1 as Throwable
                LogUtils.logInfo(
                    "ZenModeRepository",
                    "downloadZenModeAudioResource",
                    downloadError
                )
                // For branch 4, the secondary constructor swaps the arguments, so extra holds the
                // callback and receiver holds the id.
                val zenModeCallback = extra as ZenModeCallback
                val zenOriginId = receiver as String?
                zenModeCallback.onDetailChanged(0, zenOriginId, "Download zenmode audio file fail!")
                null
            }

            5 -> {
                val fetchError = param1 as Throwable
                val deviceMac = receiver as String?
                LogUtils.logInfo(
                    "ZenModeRepository",
                    "getSceneListV2 REMOTE END $deviceMac",
                    fetchError
                )

                val sceneList = extra as List<*>?

                when {
                    // When a non-empty scene list is available, it is returned and the error is
                    // dropped. Only a null or empty list turns the failure into a thrown error.
                    AppContext.isListEmpty(sceneList) -> throw ErrorFactory.createError(
                        0,
                        "getSceneListV2 $fetchError"
                    )

                    else -> sceneList
                }
            }

            6 -> {
                val throwable = param1 as Throwable
                LogUtils.logInfo("DeviceSdkHelper", "removeAccountBondedDevice onEnter", throwable)
                // This failure is always reported as -1, with a fixed message.
                val errorCode = -1
                val context: Context = AppContext.context
                val errorMsg = context.getString(2131821090)
                val callback = extra as ControllerRegistry.DeviceSdkCallback?
                val helper = receiver as DeviceSdkHelper.Companion
                helper.notifyResult(callback, errorCode, errorMsg)
                null
            }

            else -> {
                // This handles every branch number except 0 to 6, and it expects receiver to be
                // the fragment.
                val throwable = param1 as Throwable
                val fragment = receiver as HearingEnhancementListFragment
                LogUtils.logInfo(
                    "HearingEnhancementListFragment",
                    "sendProcessHearingDetectionData cancel or exception",
                    throwable
                )
                MelodyThreads.runOnMain(DispatchRunnable(27,fragment,extra as COUISwitch?))
                null
            }
        }
    }
}
