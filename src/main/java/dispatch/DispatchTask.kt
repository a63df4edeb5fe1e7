/*
 * Bundles many unrelated small jobs into one Runnable so callers can post them to an executor or
 * handler. Each instance stores an integer kind, an owner and a payload, and run() picks the job
 * by kind, casts owner and payload to the types that job expects, and performs it. The jobs
 * include migrating an equipment row into the encrypted table, sending or removing capsule info,
 * answering a meeting app's device-info request, mapping connected devices for a repository
 * callback, inserting a finished sound download into the player queue, enabling GATT
 * notifications, completing a future and tracking switch clicks. No state is shared between
 * instances, and a kind paired with the wrong owner or payload type fails with a
 * ClassCastException at run time.
 */
package dispatch

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.RemoteException
import android.util.Log
import androidx.media3.session.legacy.MediaControllerCompat
import androidx.media3.session.legacy.MediaSessionCompat
import androidx.window.layout.WindowLayoutInfo
import app.async.LiveDataHelper
import app.device2.BtLog
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistFragment2
import com.oplus.melody.ui.component.detail.voiceassist.VoiceAssistItem
import com.oplus.summary.IGlobalSummaryListener
import com.oplus.summary.IGlobalSummaryServiceBinder
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolTokenHandle
import app.util.SharedUtils
import app.devicecard2.CapsuleInfo2
import app.logging2.GattConnection
import app.logging2.GattDevice
import app.devices.DeviceInfo2
import app.devices.DeviceRepositoryImpl2
import app.events2.AccessibilitySummaryHelper
import app.events2.MeetingMicController
import app.migrate.EquipmentTableMigration
import app.tasks.MyDeviceInterfaceAgent
import player.PlayerController
import player.SoundPlayUtils
import app.bluetooth6.BtServiceHelper
import app.soundcategory.SoundItemAdapter
import voiceassist.VoiceCommandFragment
import voiceassist.VoiceAssistState
import java.io.File
import java.util.concurrent.CancellationException
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future

/**
 * Runs one of several small tasks, chosen by [kind], on [owner] with [payload].
 */
class DispatchTask (
    val kind: Int,
    val owner: Any?,
    val payload: Any?
) : Runnable {

    /**
     * Builds a kind-7 task with the controller as owner and the intent as payload; the receiver
     * argument is not stored, and the intent is read only to log its action when no active
     * earphone exists.
     */
    constructor(receiver: android.content.BroadcastReceiver, controller: MeetingMicController, intent: Intent) :
        this(7, controller, intent)

    /**
     * Each call runs the chosen job again, so posting the same instance twice repeats inserts,
     * broadcasts and tracking events.
     */
    override fun run() {
        // Kinds not listed below, such as 0, 1, 2, 16 to 21, 23 to 26 and 29 upward, all fall to
        // the else branch, which expects a VoiceCommandFragment owner.
        when (kind) {
            3  -> {
                // Kind 3: owner is a map entry whose value is the old-table item, and payload is
                // the DAO that receives the new row.
                val entity = MelodyEquipmentEntity()
                val entry = owner as Map.Entry<*, *>
                val v = entry.value as EquipmentTableMigration.EquipmentItem
                entity.setMacAddress(v.mac)
                entity.setName(v.name)
                entity.setProductId(v.productId)
                // Integer.parseInt throws NumberFormatException for a non-decimal colorId, which
                // ends this job before anything is inserted.
                entity.setColorId(Integer.parseInt(v.colorId))
                val i = SharedUtils.parseHexInt(v.productId)
                // productId is parsed as hex; for the four listed product codes the stored colour
                // id is one higher than the old one, so colorId "2" is inserted as 3.
                if (i == 394260 || i == 395284 || i == 427028 || i == 428052) {
                    entity.setColorId(entity.getColorId() + 1)
                }
                entity.setAutoOTASwitch(v.otaStatus)
                LogUtil.info("TableMigrate", "migrate table: $entity")
                (payload as MelodyEquipmentEncryptDao).insert(entity)
            }
            // Kind 4: the capsule show type is mapped by enum position, ordinal 0 to 1, ordinal 1
            // to 2 and any later constant to 0, before all fields go to sendCapsuleInfo.
            4  -> {
                (owner as MyDeviceInterfaceAgent).sendCapsuleInfo(
                    MyDeviceInterfaceAgent.toCapsuleType((payload as CapsuleInfo2).capsuleType),
                    when ((payload as CapsuleInfo2).capsuleShowType.ordinal) {
                        0 -> 1
                        1 -> 2
                        else -> 0
                    },
                    (payload as CapsuleInfo2).address,
                    (payload as CapsuleInfo2).imageUri,
                    (payload as CapsuleInfo2).videoUri,
                    (payload as CapsuleInfo2).title,
                    (payload as CapsuleInfo2).subTitle,
                    (payload as CapsuleInfo2).batteryList
                )
            }
            // Kind 5: payload is the string key handed to removeCapsule.
            5  -> { (owner as MyDeviceInterfaceAgent).removeCapsule(payload as String) }
            // Kind 6: a null binder owner makes the safe call skip unregistering; the listener
            // comes from the helper's summaryListener holder.
            6  -> {
                (owner as IGlobalSummaryServiceBinder?)?.unRegisterGlobalSummaryListener(
                    (payload as AccessibilitySummaryHelper).summaryListener.value as IGlobalSummaryListener
                )
            }
            7  -> {
                // Kind 7: reads the active earphone value once; when it is null nothing is sent
                // and only the request's action is logged.
                val activeEarphone = EarphoneRepository2.getInstance().getActiveEarphone().value
                if (activeEarphone != null) {
                    try {
                        // setPackage limits delivery to one app package, and the broadcast is sent
                        // from inside apply once all extras are set.
                        val intent = Intent("custom.bluetooth.headset.GET_DEVICE_INFO_RSP").apply {
                            setPackage("com.tencent.wemeet.app")
                            putExtra("SENDER_PACKAGE", AppContext.context.packageName)
                            val manufacturer = Build.MANUFACTURER
                            putExtra("VENDOR_NAME", manufacturer)
                            putExtra("PRODUCT_NAME", activeEarphone.getName())
                            AppContext.context.sendBroadcast(this)
                        }
                        LogUtil.info("MeetingMicController",
                            "sentActiveInfoBroadcast ok, MANUFACTURER: ${Build.MANUFACTURER}, name: ${activeEarphone.getName()}"
                        )
                    } catch (e: Throwable) {
                        // Any Throwable from building or sending the broadcast is logged here and
                        // not rethrown, so the calling thread carries on.
                        LogUtil.error("MeetingMicController",
                            "sentActiveInfoBroadcast, MANUFACTURER: ${Build.MANUFACTURER}, name: ${activeEarphone.getName()}, error:",
                            e
                        )
                    }
                } else {
                    DeviceInfoMapper.logConcat(
                        "onReceive activeEarphone is null, action: ",
                        (payload as Intent).action,
                        "MeetingMicController"
                    )
                }
            }
            // Kind 8: owner is a String and payload a Bundle, both passed straight to
            // sendHostTriangleInfo.
            8  -> { BtServiceHelper.sendHostTriangleInfo(AppContext.context, owner as String, payload as Bundle) }
            // Kind 9, like kinds 15 and 28 below, forwards the owner item and the new state to a
            // static change handler.
            9  -> { MultiDevicesManagerItem.onConnectStateChanged(owner as MultiDevicesManagerItem, payload as MultiConnectStateDTO.Element) }
            // Kind 10: converts each ConnectedDevice into a DeviceInfo2 in input order and reports
            // the whole list once through the repository callback; an empty input yields an empty
            // list.
            10 -> {
                val repository = (owner as DeviceRepositoryImpl2)
                val list = payload as List<ConnectedDevice>
                val mList: MutableList<DeviceInfo2> = ArrayList(list.size)
                for (equipmentEntity in list) {
                    val deviceInfo = DeviceInfo2()
                    // mProductId is filled from the entity's id.
                    deviceInfo.mProductId = equipmentEntity.getId()
                    deviceInfo.mBrand = equipmentEntity.getBrand()
                    deviceInfo.mName = equipmentEntity.getName()
                    deviceInfo.mType = equipmentEntity.getType()
                    deviceInfo.mCoverImage = equipmentEntity.getCoverImage()
                    deviceInfo.mMacAddress = equipmentEntity.getMacAddress()
                    deviceInfo.mTime = equipmentEntity.getTime()
                    // Colour id is set only when the earphone repository knows this MAC address;
                    // otherwise DeviceInfo2 keeps its default.
                    val dto = EarphoneRepository2.getInstance().getEarphone(deviceInfo.mMacAddress)
                    if (dto != null) {
                        deviceInfo.mColorId = dto.getColorId()
                    }
                    mList.add(deviceInfo)
                }
                repository.callback.onResult(mList)
            }
            // Kind 11: handles a finished sound download whose resId is the payload; it returns at
            // once if the adapter's fragment is gone or no longer added.
            11 -> {
                val adapter = owner as SoundItemAdapter
                val fragment = adapter.fragmentRef.get()
                if (fragment == null || !fragment.isAdded) return
                val info = adapter.items?.find {
                    it.soundInfoDO.resId == payload as String
                }
                if (info != null) {
                    val soundInfo = info.soundInfoDO
                    val downloadFile = ZenModeRepository.getSoundFile(soundInfo)
                    // A missing file is only logged; the downloadingIds removal and refresh
                    // further down still run because they sit outside this branch.
                    if (!downloadFile.exists()) {
                        DeviceInfoMapper.logConcat(
                            "handleDownloadComplete: file not exists, resId=",
                            soundInfo.resId,
                            "SoundItemAdapter"
                        )
                    } else {
                        // The playing item's id is used as a category id and resolved through
                        // categoryFinder, so a null item or finder leaves currentCategory null and
                        // skips the playlist insert.
                        val currentItem = LiveDataHelper.asLiveData(PlayerController.PlayerControllerHolder.getInstance().playingItem).value
                        val currentCategoryId = currentItem?.id
                        val currentCategory = if (currentCategoryId != null) {
                            adapter.categoryFinder?.invoke(currentCategoryId)
                        } else {
                            null
                        }
                        val targetCategory = adapter.category
                        LogUtil.debugLazy("SoundItemAdapter") {
                            "handleDownloadComplete: currentCategoryId=$currentCategoryId, currentCategory=$currentCategory, targetCategory=$targetCategory"
                        }
                        // Only a download belonging to the category now playing is inserted into
                        // the live playlist; otherwise it merely leaves the downloading set.
                        if (
                            currentCategory != null &&
                            targetCategory != null &&
                            currentCategory.id == targetCategory.id
                        ) {
                            LogUtil.debug("SoundItemAdapter", "handleDownloadComplete: same category, insert to playlist")
                            val items = targetCategory.items?.filterNotNull()
                            if (items != null) {
                                var insertIndex = items.indexOfFirst {
                                    it.soundInfoDO.resId == soundInfo.resId
                                }
                                // A negative index means the sound is absent from this category's
                                // items, so no insert happens.
                                if (insertIndex >= 0) {
                                    // The insert position is the number of earlier items whose
                                    // file exists: for items A, B, C, D with C just downloaded, A
                                    // on disk and B not, the position is 1.
                                    var downloadedCount = 0
                                    for (i in 0 until insertIndex) {
                                        if (
                                            ZenModeRepository.getSoundFile(items[i].soundInfoDO).exists()
                                        ) {
                                            downloadedCount++
                                        }
                                    }
                                    val mediaItem = SoundPlayUtils.buildMediaItem(
                                        downloadFile,
                                        soundInfo
                                    )
                                    val playerController = PlayerController.PlayerControllerHolder.getInstance()
                                    val position = downloadedCount
                                    LogUtil.debugLazy("PlayerController") {
                                        "addMediaItem: index=$position, mediaId=${mediaItem.mediaId}"
                                    }
                                    // Only adds the item when the playlist does not hold it yet.
                                    if (playerController.getMediaItems().none { it.mediaId == mediaItem.mediaId }) {
                                        // A null mediaController skips the insert without logging.
                                        val controller = playerController.mediaController
                                        if (controller != null) {
                                            // check throws IllegalStateException unless this runs
                                            // on the controller's application looper, so the task
                                            // must be posted to that looper.
                                            check(Looper.myLooper() == controller.applicationLooper)
                                            val impl = controller
                                            // A disconnected controller drops the insert with a
                                            // warning instead of failing.
                                            if (!impl.isConnected) {
                                                androidx.media3.common.util.Log.w(
                                                    "MediaController",
                                                    "The controller is not connected. Ignoring addMediaItem()."
                                                )
                                            } else {
                                                impl.addMediaItem(position, mediaItem)
                                            }
                                        }
                                    }
                                    LogUtil.debugLazy("SoundItemAdapter") {
                                        "handleDownloadComplete: addMediaItem, insertIndex=$downloadedCount"
                                    }
                                }
                            }
                        }
                    }
                    // These run whenever the resId matched an item, whatever happened to the file
                    // or playlist, so the item stops being shown as downloading.
                    adapter.downloadingIds.remove(payload as String)
                    adapter.refreshDownloads()
                }
            }
            // Kind 12: enables notifications for the payload characteristic by writing
            // ENABLE_NOTIFICATION_VALUE to its client configuration descriptor; a null gatt or
            // characteristic makes this a no-op.
            12 -> {
                if ((owner as GattConnection).gatt != null) {
                    val bluetoothGattCharacteristic = payload as BluetoothGattCharacteristic?
                    if (bluetoothGattCharacteristic != null) {
                        val descriptor = bluetoothGattCharacteristic
                            .getDescriptor(GattDevice.CLIENT_CONFIG_DESCRIPTOR_UUID)
                        if (descriptor != null) {
                            val bytes = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
                            // This writeDescriptor overload, added in API 33, returns a status
                            // code where 0 is BluetoothStatusCodes.SUCCESS; any other code is
                            // logged as a failure.
                            val result = (owner as GattConnection).gatt.writeDescriptor(
                                descriptor,
                                bytes
                            )
                            if (result != 0) {
                                BtLog.error(
                                    "m_bt_le.GattConnection",
                                    "setNotification Failed to writeDescriptor. enableNotify = true, resultCode = $result, $owner"
                                )
                            } else if (LogUtil.isDebug()) {
                                BtLog.debug(
                                    "m_bt_le.GattConnection",
                                    "setNotification success to writeDescriptor. enableNotify = true, resultCode: $result, $owner"
                                )
                            }
                        } else {
                            BtLog.error(
                                "m_bt_le.GattConnection",
                                "setNotification Failed to getDescriptor.$owner"
                            )
                        }
                    }
                }
            }
            13 -> { BaseProtocolTokenHandle.c(owner as BaseProtocolTokenHandle<*>, payload) }
            // Kind 14: completes the future with the payload file; if the future is already done,
            // complete has no effect.
            14 -> { (owner as CompletableFuture<File?>).complete(payload as File) }
            15 -> { SpatialAudioItem.onEarphoneChanged(owner as SpatialAudioItem, payload as EarphoneDTO) }
            // Kind 22: runs the payload Runnable on this same thread.
            22 -> {
                (payload as Runnable).run()
            }
            // Kind 27: records click event 83 for the voice assist fragment's device, sending "1"
            // when payload is true and "0" otherwise; nothing is tracked if the address has no
            // known earphone.
            27 -> {
                val activeEarphone = EarphoneRepository2.getInstance()
                    .getEarphone((owner as VoiceAssistFragment2).address)
                if (activeEarphone != null) {
                    SharedUtils.trackFunClick(
                        83,
                        activeEarphone.getProductId(),
                        (owner as VoiceAssistFragment2).address,
                        EarphoneUtils.getTrackInfo(activeEarphone),
                        if (payload as Boolean) "1" else "0"
                    )
                }
            }
            28 -> { VoiceAssistItem.onEarphoneChanged(owner as VoiceAssistItem, payload as EarphoneDTO) }
            else -> {
                // Records click event 18 for the voice command fragment's device, sending "1" when
                // voice command is enabled, and nothing when the address has no known earphone.
                val activeEarphone = EarphoneRepository2.getInstance()
                    .getEarphone((owner as VoiceCommandFragment).address)
                if (activeEarphone != null) {
                    SharedUtils.trackFunClick(
                        18,
                        activeEarphone.getProductId(),
                        (owner as VoiceCommandFragment).address,
                        EarphoneUtils.getTrackInfo(activeEarphone),
                        if ((payload as VoiceAssistState).isVoiceCommandEnable) "1" else "0"
                    )
                }
            }
        }
    }
}
