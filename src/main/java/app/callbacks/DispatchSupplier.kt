/*
 * Turns an integer type code and two untyped arguments into a result on demand. Most codes build a
 * log message string, and several hand the formatting to a static helper on the owning class. Two
 * codes have side effects: one sets up and returns an audio player for a video view, and one stops
 * a service and returns whether it stopped. The class keeps no state beyond its three constructor
 * values. Nothing is formatted or executed until get() runs, so values such as player positions
 * and queue sizes are read at that moment. Callers must pass first and second as exactly the types
 * the chosen branch casts to, or the cast throws.
 */
package app.callbacks

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.content.Intent
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.preference.Preference
import app.async.ErrorFactory
import app.async.MelodyThreads
import app.bluetooth.spp.BluetoothClientConnection
import app.bluetooth6.BtServiceHelper
import app.callbacks3.CompletionHandler
import app.callbacks3.MelodyVideoInfoListener
import app.callbacks3.PlayStateListener
import app.callbacks3.VideoSizeRunnable
import app.device2.BtLog
import app.soundcategory.SoundItemAdapter
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.util.AudioPlayer
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.NumberUtils
import com.oplus.melody.common.util.UriMediaPlayer
import com.oplus.melody.diagnosis.manual.CheckCategory
import com.oplus.melody.diagnosis.manual.CheckCategoryManager
import com.oplus.melody.diagnosis.manual.batterycheck.DiagnosisBatteryFragment
import com.oplus.melody.diagnosis.manual.checkitem.CheckCategoryBuilder
import com.oplus.melody.diagnosis.manual.checkitem.ManuCheckData
import com.oplus.melody.diagnosis.manual.lightcheck.BoxLightItem
import com.oplus.melody.diagnosis.manual.wearcheck.DiagnosisWearControlFragment
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.ui.component.detail.collectlogs.CollectLogsItem
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import com.oplus.melody.ui.widget.MelodyVideoView
import com.oplus.mydevices.sdk.device.DeviceInfo as MyDeviceInfo
import gamesound.ForeAppManager
import io.packet.Packet
import java.io.File
import java.io.IOException
import java.util.function.Supplier

/**
 * Holds a type code that selects a branch of get(), plus two arguments that the branch casts to
 * what it needs; the same instance can be called more than once, and type 8 builds a new player on
 * each call.
 */
class DispatchSupplier(
    val type: Int,
    val first: Any?,
    val second: Any?
) : Supplier<Any?> {

    /**
     * Returns a String for the logging codes, an AudioPlayer for 8 and a Boolean for 21.
     */
    override fun get(): Any? {
        when (type) {
            0 -> {
                // The packet's data is shown as hex unless its key, with the top bit masked off,
                // equals 0x302; then the label replaces it. For example, key 0x8302 & 0x7fff =
                // 0x302, so the label is shown, while cmd still prints as 0x8302.
                return "m_bt_le.sendMessage, productType = " + (first as DeviceInfo).productType +
                        ", cmd = 0x" +
                        Integer.toHexString((second as Packet).getKey()) +
                        ", length = " +
                        second.payload.size +
                        " data = " +
                        if ((second.key and 0x7fff) == 0x302) "CMD_UPGRADE_DATA_REQ" else BtServiceHelper.bytesToHex(
                            second.payload
                        )
            }
            1 -> {
                // first holds the old connection state and second the new one; the address is
                // taken from first only, passed through redact.
                return "notifyEvent state changed " +
                        "state:" + (first as MyDeviceInfo).mConnectState +
                        " to:" + (second as MyDeviceInfo).mConnectState +
                        " address:" + LogUtil2.redact(first.macAddress)
            }
            2 -> {
                // element is read when get() runs, so the log shows the shared int's value at that
                // time, not when this supplier was created.
                return "isMatchCurrentAccountByFilter index=" + (first as kotlin.jvm.internal.Ref.IntRef).element +
                        " " + LogUtil2.redact(second as String)
            }
            3 -> {
                // The code is matched against the literal values listed below.
                val errorCode = (first as PlaybackException).errorCode
                // Values with no match fall to else; for example, 1500000 gives "custom error
                // code", while 999 or -1 gives "invalid error code".
                val errorCodeName = when (errorCode) {
                    1002 -> "ERROR_CODE_BEHIND_LIVE_WINDOW"
                    1003 -> "ERROR_CODE_TIMEOUT"
                    1004 -> "ERROR_CODE_FAILED_RUNTIME_CHECK"

                    2000 -> "ERROR_CODE_IO_UNSPECIFIED"
                    2001 -> "ERROR_CODE_IO_NETWORK_CONNECTION_FAILED"
                    2002 -> "ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT"
                    2003 -> "ERROR_CODE_IO_INVALID_HTTP_CONTENT_TYPE"
                    2004 -> "ERROR_CODE_IO_BAD_HTTP_STATUS"
                    2005 -> "ERROR_CODE_IO_FILE_NOT_FOUND"
                    2006 -> "ERROR_CODE_IO_NO_PERMISSION"
                    2007 -> "ERROR_CODE_IO_CLEARTEXT_NOT_PERMITTED"
                    2008 -> "ERROR_CODE_IO_READ_POSITION_OUT_OF_RANGE"

                    3001 -> "ERROR_CODE_PARSING_CONTAINER_MALFORMED"
                    3002 -> "ERROR_CODE_PARSING_MANIFEST_MALFORMED"
                    3003 -> "ERROR_CODE_PARSING_CONTAINER_UNSUPPORTED"
                    3004 -> "ERROR_CODE_PARSING_MANIFEST_UNSUPPORTED"

                    4001 -> "ERROR_CODE_DECODER_INIT_FAILED"
                    4002 -> "ERROR_CODE_DECODER_QUERY_FAILED"
                    4003 -> "ERROR_CODE_DECODING_FAILED"
                    4004 -> "ERROR_CODE_DECODING_FORMAT_EXCEEDS_CAPABILITIES"
                    4005 -> "ERROR_CODE_DECODING_FORMAT_UNSUPPORTED"
                    4006 -> "ERROR_CODE_DECODING_RESOURCES_RECLAIMED"

                    5001 -> "ERROR_CODE_AUDIO_TRACK_INIT_FAILED"
                    5004 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_INIT_FAILED"
                    5003 -> "ERROR_CODE_AUDIO_TRACK_OFFLOAD_WRITE_FAILED"
                    5002 -> "ERROR_CODE_AUDIO_TRACK_WRITE_FAILED"

                    6003 -> "ERROR_CODE_DRM_CONTENT_ERROR"
                    6007 -> "ERROR_CODE_DRM_DEVICE_REVOKED"
                    6005 -> "ERROR_CODE_DRM_DISALLOWED_OPERATION"
                    6004 -> "ERROR_CODE_DRM_LICENSE_ACQUISITION_FAILED"
                    6008 -> "ERROR_CODE_DRM_LICENSE_EXPIRED"
                    6002 -> "ERROR_CODE_DRM_PROVISIONING_FAILED"
                    6001 -> "ERROR_CODE_DRM_SCHEME_UNSUPPORTED"
                    6006 -> "ERROR_CODE_DRM_SYSTEM_ERROR"

                    7001 -> "ERROR_CODE_VIDEO_FRAME_PROCESSING_FAILED"
                    7000 -> "ERROR_CODE_VIDEO_FRAME_PROCESSOR_INIT_FAILED"

                    1000 -> "ERROR_CODE_UNSPECIFIED"
                    -2 -> "ERROR_CODE_INVALID_STATE"
                    -108 -> "ERROR_CODE_SETUP_REQUIRED"
                    -105 -> "ERROR_CODE_PARENTAL_CONTROL_RESTRICTED"
                    -103 -> "ERROR_CODE_PREMIUM_ACCOUNT_REQUIRED"
                    -104 -> "ERROR_CODE_CONCURRENT_STREAM_LIMIT"
                    -4 -> "ERROR_CODE_PERMISSION_DENIED"
                    -3 -> "ERROR_CODE_BAD_VALUE"
                    6000 -> "ERROR_CODE_DRM_UNSPECIFIED"
                    1001 -> "ERROR_CODE_REMOTE_ERROR"
                    -100 -> "ERROR_CODE_DISCONNECTED"
                    -102 -> "ERROR_CODE_AUTHENTICATION_EXPIRED"
                    -110 -> "ERROR_CODE_CONTENT_ALREADY_PLAYING"
                    -107 -> "ERROR_CODE_SKIP_LIMIT_REACHED"
                    -106 -> "ERROR_CODE_NOT_AVAILABLE_IN_REGION"
                    -109 -> "ERROR_CODE_END_OF_PLAYLIST"
                    -6 -> "ERROR_CODE_NOT_SUPPORTED"
                    else -> if (errorCode >= 1000000) "custom error code" else "invalid error code"
                }
                // currentPosition comes from the player when get() runs, not from the time the
                // error was raised.
                return "onPlayerError errorCodeName:" + errorCodeName +
                        ",currentPosition:" + (second as androidx.media3.common.Player).currentPosition
            }
            5 -> {
                // The casts allow null, and the branch reports only whether each argument is null,
                // never its contents.
                return "syncHostTriangleVersionInfo multi hostDeviceInfo is null:" +
                        ((first as MyDeviceInfo?) == null) +
                        " headsets is null:" +
                        ((second as MutableList<*>?) == null) + " return"
            }
            6 -> {
                // Formatting belongs to MultiDevicesManagerItem; this branch only casts and
                // forwards.
                return MultiDevicesManagerItem.describe((first as MultiDevicesManagerItem), (second as String))
            }
            8 -> {
                // The URI may be null; Kotlin's toString on null gives "null", which setDataSource
                // is then handed, and any exception it throws is caught below.
                val uri = second as Uri?
                val defaultState = MelodyVideoView.sDefaultState
                // Each call builds a fresh retriever and player for this view.
                val view = first as MelodyVideoView
                val retriever = MediaMetadataRetriever()
                // Width and height are assigned before VideoSizeRunnable is posted, so the
                // runnable sees the new values.
                try {
                    retriever.setDataSource(uri.toString(), HashMap<String, String>())
                    // 18 and 19 are the video width and height metadata keys
                    view.videoWidth = NumberUtils.toInt(0, retriever.extractMetadata(18))
                    view.videoHeight = NumberUtils.toInt(0, retriever.extractMetadata(19))
                    MelodyThreads.runOnMainThread(VideoSizeRunnable(view, 0))
                    // If this frame grab throws, the catch only logs it, so player setup below
                    // still runs.
                    view.firstFrameBitmap = retriever.getFrameAtTime(0L, 2)
                } catch (e: Exception) {
                    LogUtil2.error("MelodyVideoView", "firstFrameBitmap, error: ", e)
                } finally {
                    try {
                        retriever.release()
                    } catch (e: IOException) {
                    }
                }
                view.setMute(false)
                // The player is built from the same URI that was probed for metadata, using the
                // view's app context.
                val player: AudioPlayer = UriMediaPlayer(uri, view.appContext)
                val playStateListener = PlayStateListener(view)
                // Listeners are attached to the player and its MediaPlayer before initMediaPlayer
                // is called.
                player.listeners.add(playStateListener)
                val completionHandler = CompletionHandler(0, player)
                val mediaPlayer: MediaPlayer = player.mediaPlayer
                mediaPlayer.setOnCompletionListener(completionHandler)
                mediaPlayer.setOnInfoListener(MelodyVideoInfoListener(view))
                // On failure the MediaPlayer and the view's player are released and an exception
                // is thrown, so the caller gets no half-set-up player; on success the caller owns
                // the returned player.
                if (!player.initMediaPlayer()) {
                    mediaPlayer.release()
                    view.releasePlayer()
                    throw ErrorFactory.newException(0, "Fail to initMediaPlayer")
                }
                return player
            }
            10 -> {
                // first is joined as a string, so null prints as "null".
                return "onPreferenceChange, value: " + first + ", key: " + (second as Preference).key + ", preference: " + second
            }
            11 -> {
                // Only the Bluetooth device address is masked; old is printed as it stands.
                return "updateProfiles: old=" + first + " device=" + BtLog.maskAddress(
                    second as BluetoothDevice
                )
            }
            12 -> {
                // A null source prints as "null"; the destination is shown as an absolute path.
                return "downloadTemporaryPicture: downloaded image from " + (first as String?) + " to " + (second as File).absolutePath
            }
            13 -> {
                // The safe call prints "null" when there is no current media item.
                return "playingMediaItemChange mPlayState = " + (first as SoundItemAdapter).playState + ", mediaId = " + (second as MediaItem?)?.mediaId
            }
            14 -> {
                // Only byte 0 is logged, as a signed value, so 0xFF shows as -1 and an empty array
                // throws; the queue size is read when get() runs.
                return "composeData put internal command pack to mBlockingDeque, flag is: " + (second as ByteArray).get(
                    0
                ).toInt() + ", size is: " +
                        (first as BluetoothClientConnection).writeQueue.size
            }

            15 -> {
                // The hash code tells listener instances apart; size is the manager's listener
                // count when get() runs.
                return "startListener " + (first as ForeAppManager.ForeAppListener).hashCode() + " size:" + (second as ForeAppManager).listeners.size
            }

            17 -> {
                return SpatialAudioItem.describe((first as SpatialAudioItem), (second as String))
            }

            18 -> {
                // Both values may be null and print as "null".
                return "onPreferenceChange key = " + (first as String?) + ", newValue = " + (second as Boolean?)
            }

            19 -> {
                return CollectLogsItem.describe((first as CollectLogsItem), (second as String))
            }

            20 -> {
                return HiQualityAudioItem.describe((first as HiQualityAudioItem), (second as String))
            }

            21 -> {
                // Returns false when the context is null or when stopService throws; any Throwable
                // is logged, not rethrown.
                val intent = second as Intent
                val context = first as Context?
                var stopped = false
                if (context != null) {
                    try {
                        stopped = context.stopService(intent)
                    } catch (e: Throwable) {
                        LogUtil2.error("ContextExt", "stopServiceCompat", e)
                    }
                }
                return stopped
            }

            22 -> {
                // Formatting belongs to CheckCategoryManager; this branch only casts and forwards.
                return CheckCategoryManager.describeAddCategory((first as CheckCategoryManager), (second as CheckCategory))
            }

            23 -> {
                // The battery fragment formats the ear status log itself.
                return DiagnosisBatteryFragment.formatEarStatusLog(
                    (first as DiagnosisBatteryFragment),
                    (second as EarStatusDTO)
                )
            }

            24 -> {
                // Formatting belongs to CheckCategoryBuilder; this branch only casts and forwards.
                return CheckCategoryBuilder.describeBuild((first as CheckCategoryBuilder), (second as CheckCategory))
            }

            25 -> {
                // BoxLightItem builds the log line from the check data.
                return BoxLightItem.buildUpdateCheckLog((first as BoxLightItem), (second as ManuCheckData))
            }
            27 -> {
                // The wear-control fragment describes the ear status change itself.
                return DiagnosisWearControlFragment.describeEarStatusChange(
                    (first as DiagnosisWearControlFragment),
                    (second as EarStatusDTO)
                )
            }

            else -> {
                // Every type code not matched above lands here, so first must be a set and second
                // a string; the set size and the redacted string are logged.
                return "reachedPopCloseLimit false size=" + (first as MutableSet<*>).size + " mac=" + LogUtil2.redact(
                    second as String
                )
            }
        }
    }
}
