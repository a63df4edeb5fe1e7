/*
 * Produces a value on demand for one of thirty cases: kinds 0 to 28 and a fallback. Each case
 * casts the single payload to the type it expects. Most cases return a log string, often masking
 * addresses, names or serial numbers through LogUtil, or hand off to a describe helper on an item
 * class. A few do real work. Kind 1 resolves which device address a detail screen should use and
 * pairs it with a whitelist config, kind 11 reports whether AI summary is authorized, and kind 13
 * deletes cached video files. Callers therefore receive a String, Pair, Boolean, Long or null
 * depending on kind.
 */
package app.bluetooth.leaudio

import app.syrenia.SyreNiaState
import app.detail2.AISummaryFragment
import app.detail2.DeviceConnectionInfo
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.text.TextUtils
import android.util.Pair
import app.mapper2.EarphoneSnapshot
import app.settings.ChannelSwitchVO
import bluetooth.client.BrClientDevice
import com.heytap.usercenter.accountsdk.model.SignInAccount
import com.oplus.melody.alive.component.clicktakephoto.CameraManager
import com.oplus.melody.alive.component.clicktakephoto.TakePhotoEvent
import com.oplus.melody.btsdk.api.data.SpineHistoryDataInfo
import com.oplus.melody.btsdk.settinglib.LeDevice
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.zenmode.SoundCacheCleanEvent
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.ui.component.detail.DetailMainActivity
import com.oplus.melody.ui.component.detail.adaptiveear.AdaptiveEarItem
import com.oplus.melody.ui.component.detail.speechperception.SpeechPerceptionItem
import com.oplus.melody.ui.component.detail.tonequality.HiQualityAudioItem
import com.oplus.melody.ui.component.detail.weardetection.ChannelSwitchItem
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import app.earphone.BluetoothConnection
import device.DeviceTransferManager
import ui.deviceinfo.DeviceInfoFragment
import app.firmware.FirmwareValueHolder
import app.ixmelia.GameEqualizerVO
import gamesound.GameSoundManager
import guide.ProductSelection
import mapping.AddressCheckFunction
import mapping.AddressMapFunction
import bluetooth.packet.PacketSplicer
import soundplay.PlayState
import sound.settings.SoundSettingsFragment
import zendedex.ZendeDexManager
import alverix.AlveRixState
import app.ai.helpers.AiSummaryUtils
import app.ai.helpers.MelodyPreferences2
import app.bluetooth.spp.BluetoothClientConnection
import app.firmware.upgrade.FirmwareUpgradeNotifier
import app.devicecard4.WhitelistRepository
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Optional
import java.util.function.Supplier

class LogMessageSupplier(
    @JvmField val kind: Int,
    @JvmField val payload: Any?
) : Supplier<Any?> {
    override fun get(): Any? {
        // A payload of the wrong type throws ClassCastException. Null is accepted only where the
        // cast is to a nullable type, as in kinds 0, 3, 4, 8, 9 and 10.
        when (kind) {
            0 -> return "checkAndGetDevice ${payload as LeDevice?}"
            // Looks for an address in three places, in order: a BluetoothDevice extra, then the
            // device_mac_info string extra, then the launcher_address preference when that string
            // is not a valid address.
            1 -> {
                val activity = payload as DetailMainActivity
                val intent = activity.getIntent()
                // Stays null when the activity has no intent, which leads straight to the
                // last-earphone fallback.
                var address = null as String?
                if (intent != null) {
                    // A present device extra wins even if the string extra also holds an address.
                    val device = IntentExtras.getParcelableExtra(intent, "device", BluetoothDevice::class.java)
                    if (device != null) {
                        address = device.getAddress()
                    } else {
                        address = IntentExtras.getStringExtra(intent, "device_mac_info")
                        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                            // The preference is read only when the string extra is missing or
                            // malformed, and it may itself yield null.
                            val preferences = MelodyPreferences2.getPreferences("melody-model-settings")
                            address = preferences.getString("launcher_address", null)
                        }
                    }
                    // Only a valid address is checked for a transfer. Optional yields false when
                    // there is no manager instance, so the address is then kept as it is.
                    if (BluetoothAdapter.checkBluetoothAddress(address)) {
                        // Follow an address transfer if one is registered for this device
                        if (Optional.ofNullable(DeviceTransferManager.Companion.getInstance()).map(AddressCheckFunction(address!!, 1)).orElse(false) as Boolean) {
                            // The target is fetched only after AddressCheckFunction reported a
                            // transfer. An invalid target leaves both the original address and the
                            // intent untouched.
                            val transferAddress = Optional.ofNullable(DeviceTransferManager.Companion.getInstance()).map(AddressMapFunction(address, 1)).orElse(null) as String?
                            if (BluetoothAdapter.checkBluetoothAddress(transferAddress)) {
                                // The device extra is dropped because the lookup above reads it
                                // before device_mac_info, so it would otherwise hide the
                                // transferred address on the next read of this intent.
                                intent.removeExtra("device")
                                intent.putExtra("device_mac_info", transferAddress)
                                address = transferAddress
                            }
                        }
                    }
                }
                // checkBluetoothAddress is false for null, so an unresolved address falls through
                // to the last earphone from EarphoneRepository. With no such earphone the result
                // is null.
                if (BluetoothAdapter.checkBluetoothAddress(address)) {
                    // The config is looked up by address here, but by product id and name in the
                    // fallback below.
                    return Pair.create(address, WhitelistRepository.getInstance().getConfigByName(address))
                }
                val lastEarphone = EarphoneRepository.getInstance().getLastEarphone()
                return if (lastEarphone != null) {
                    Pair.create(lastEarphone.macAddress, WhitelistRepository.getInstance().matchConfig(lastEarphone.productId, lastEarphone.name))
                } else {
                    null
                }
            }
            2 -> return "getAccountToken token code: ${(payload as AcApiResponse<*>).code}"
            3 -> {
                // A null account prints null for both fields instead of throwing.
                val account = payload as SignInAccount?
                return "requestSignInAccount onReqFinish resultCode = ${if (account != null) account.resultCode else null}, isLogin = ${if (account != null) account.isLogin else null}"
            }
            4 -> return "onPlayerError, error:${payload as androidx.media3.common.PlaybackException?}"
            5 -> {
                val connection = payload as BluetoothConnection
                return "stopConnectionTimeTooLongTimer,and time out = 300000, mHandler  ${connection.handler}, mIsNeedStartDeviceConnectTimer = ${connection.needStartDeviceConnectTimer}"
            }
            6 -> return "onDeviceAbort, mConnectionState: ${(payload as BrClientDevice).connectionState}"
            7 -> return AdaptiveEarItem.describeState(payload as SyreNiaState)
            8 -> return "handleSoundCleanCacheStateChange cleanEvent = ${payload as SoundCacheCleanEvent?}"
            9 -> return "handleDownloadStateChange stateMap=${payload as Map<*, *>?}"
            10 -> return "observer playState: ${payload as PlayState?}"
            11 -> {
                val summary = payload as AISummaryFragment
                val context = summary.requireContext()
                // Returns a Boolean, not a string. requireContext throws if the fragment is not
                // attached.
                return AiSummaryUtils.isAiAuthorized(context)
            }
            12 -> return "onAISummaryStateChanged:${(payload as DeviceConnectionInfo).type}"
            13 -> {
                // Stays 0 when there is no view model or the video directory is missing, so 0 also
                // means nothing was attempted.
                var deleteVideoFile: Long = 0
                val videoFragment = payload as SoundSettingsFragment
                if (videoFragment.viewModel == null) {
                    return deleteVideoFile
                }
                ZenModeRepository.getInstance()
                val videoDir = ZenModeRepository.getVideoDir()
                // Existence is checked on the path string before any cache file is resolved.
                if (!FileUtils.exists(videoDir.getPath())) {
                    return deleteVideoFile
                }
                val videoFile: File?
                if (!TextUtils.isEmpty(videoFragment.secondaryRouteValue) && !TextUtils.isEmpty(videoFragment.tertiaryRouteValue)) {
                    ZenModeRepository.getInstance()
                    val secondaryRouteValue = videoFragment.secondaryRouteValue!!
                    val tertiaryRouteValue = videoFragment.tertiaryRouteValue!!
                    videoFile = ZenModeRepository.getVideoFile(secondaryRouteValue, tertiaryRouteValue)
                } else {
                    videoFile = null
                }
                ZenModeRepository.getInstance()
                // For a routeValue of rain, the kept cache files are rain_first_frame.jpg and
                // rain_temp.jpg.
                val firstFrameName = "${videoFragment.routeValue}_first_frame.jpg"
                val firstFrameFile = ZenModeRepository.getCacheFile(firstFrameName)
                ZenModeRepository.getInstance()
                val tempFrameName = "${videoFragment.routeValue}_temp.jpg"
                val tempFrameFile = ZenModeRepository.getCacheFile(tempFrameName)
                // A non-null secondaryRouteValue keeps the video and both frame files and deletes
                // the rest of the directory. A null one deletes the whole directory. The Long
                // returned is whatever the FileUtils call returns.
                deleteVideoFile = if (videoFragment.secondaryRouteValue != null) {
                    FileUtils.deleteExcluding(videoDir, videoFile, firstFrameFile, tempFrameFile)
                } else {
                    FileUtils.deleteAll(videoDir)
                }
                return deleteVideoFile
            }
            14 -> return "address:${LogUtil.maskAddress((payload as GameEqualizerVO).address)} enter game eq"
            15 -> return "notifyDisconnect, mIsWriteLoopExit = ${(payload as BluetoothClientConnection).readEnabled}, mIsReadLoopExit = ${payload.readLoopExited}"
            16 -> return "restorePhoneZendeDex: mSpatializerEnable=${(payload as GameSoundManager).mSpatializerEnabled}"
            17 -> return "setNotification ${(payload as FirmwareValueHolder).value}"
            18 -> return "registerNotification ${LogUtil.maskAddress((payload as FirmwareUpgradeNotifier).mAddress)}"
            19 -> return SpeechPerceptionItem.describeState(payload as AlveRixState)
            20 -> {
                // The cast only checks the payload's type and throws if it is wrong. The message
                // itself uses no payload data.
                payload as ZendeDexManager
                return "init: " + ZendeDexManager::class.java.simpleName
            }
            21 -> {
                val selection = payload as ProductSelection
                return "onProductChanged mProduceId:${selection.mProduceId}  mColorId:${selection.mColorId}"
            }
            22 -> return "spliceMTUPackage dataContent[0] != SOF and mTotalDataLen != 0, mTotalDataLen=${(payload as PacketSplicer).totalDataLen}"
            23 -> return HiQualityAudioItem.describeItem(payload as HiQualityAudioItem)
            24 -> return HiQualityAudioItem.describeSnapshot(payload as EarphoneSnapshot)
            25 -> {
                val fragment = payload as DeviceInfoFragment
                val maskedAddress = LogUtil.maskAddress(fragment.macAddress)
                val maskedName = LogUtil.maskName(fragment.deviceName)
                // The address, name and box serial are each masked before logging.
                return "initData, addr: $maskedAddress, name: $maskedName, sn: ${LogUtil.maskSerial(fragment.boxSn)}"
            }
            26 -> return ChannelSwitchItem.describeChannel(payload as ChannelSwitchVO)
            27 -> return CameraManager.describeManager(payload as CameraManager)
            28 -> return CameraManager.describeEvent(payload as TakePhotoEvent)
            else -> {
                // Any kind above 28 lands here and requires a SpineHistoryDataInfo payload.
                val data = payload as SpineHistoryDataInfo
                // mUtcTime is in seconds. Multiplying by 1000L gives milliseconds as a Long, so 90
                // becomes 90000.
                val utcMillis = data.mUtcTime * 1000L
                // Locale.US keeps the digits ASCII. Because no zone is set, the time is rendered
                // in the device's default time zone.
                val format = SimpleDateFormat("yyyy-MM-dd:HH-mm-ss", Locale.US).format(Date(utcMillis))
                return "parseSpineHistoryDataResult: $format ${data.mNormalTimes} ${data.mMildTimes} ${data.mBadTimes} ${data.mUnknowns}"
            }
        }
    }
}
