/*
 * Resolves an integer request code to the singleton repository that serves it, and keeps one
 * handler of its own for process-control messages. getRepository rounds the code down to its
 * thousand and looks the result up in a locked SparseArray cache. Only on a miss does it build the
 * repository from a fixed table, then caches the outcome. MessengerHandler serves the 1000 range:
 * it cancels a pending result, releases a client, dumps logs or ends the process, and replies to
 * each message it handles.
 */
package app.center

import android.os.Message
import android.util.SparseArray
import com.oplus.melody.map.location.LocationRepository
import app.async.ErrorFactory
import app.async.MessengerServerHelper
import app.bluetooth.BluetoothController
import app.bluetooth4.AbstractEarphoneController
import app.bluetooth5.BluetoothService2
import app.callbacks.ProgressLogSupplier
import com.oplus.melody.oneshot.OneshotRepository
import app.devicecard2.EarphoneService
import app.devicecard2.SdkServiceBase
import app.devicecard4.WhitelistRepository
import app.devices.DeviceRepository
import app.diagnosis.DiagnosisRepository
import app.download.DownloadRepository
import app.equalizer.EqRepository
import app.earphone3.ApiClient
import app.feature.BaseRepository
import app.firmware.FirmwareRepository
import app.format.UpdateReminderBase
import gamesound2.GameSoundProvider
import app.dranebex.DraneBexCleanManager
import app.process.Logger2
import app.logcollect.LogCollectService
import app.melody.interrupt.InterruptViewModelBase
import prefs.repository.PreferencesRepository
import app.state2.DeviceStateBase
import meltetec.AccountRepository
import meltetec.AutoSwitchLinkRepository
import carousel.CarouselDressRepository
import carousel.EquipmentCarouselRepository
import com.oplus.melody.common.util.LogMessageSupplier
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.MelodyNetClient
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.zenmode.ZenModeRepository
import com.oplus.melody.model.scan.ScanCallback

object RepositoryCenter {

    private const val TAG = "MelodyRepositoryCenter"

    /**
     * Built on the first request for code 1000 and shared by all later ones; the synchronized lazy
     * keeps two threads from creating two handlers.
     */
    private val messengerHandler by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        MessengerHandler()
    }
    /**
     * Keyed by the rounded type and may hold null values, so a code with no repository is
     * remembered as null and the table below is not run for it again.
     */
    private val cache = SparseArray<BaseRepository?>()

    /**
     * 获取数据仓库
     *
     * @param type 数据仓库类型
     */
    fun getRepository(type: Int): BaseRepository? {
        // 仓库类型按千位分段
        val newType = type / 1000 * 1000
        // Rounding example: 12005 / 1000 = 12, times 1000 = 12000, so every code from 12000 to
        // 12999 shares one entry. indexOfKey is used rather than get so that a cached null is told
        // apart from a missing key.
        synchronized(this) {
            val index = cache.indexOfKey(newType)
            if (index >= 0) {
                return cache.valueAt(index)
            }
        }
        // The lock is not held while the table runs. An exception from any getInstance call is
        // caught here, logged, and yields null without a cache entry, so the next call tries
        // again.
        runCatching {
            // Codes 11000, 14000 and 31000 have no entry and resolve to null.
            val ret = when (newType) {
                1000 -> messengerHandler
                2000 -> MelodyNetClient.getInstance()
                3000 -> EarphoneRepository2.getInstance()
                4000 -> WhitelistRepository.getInstance()
                5000 -> PreferencesRepository.getInstance()
                6000 -> ZenModeRepository.getInstance()

                7000 -> DownloadRepository.getInstance()
                8000 -> BluetoothController.getInstance()
                9000 -> LocationRepository.getInstance()
                10000 -> EqRepository.getInstance()
                12000 -> ApiClient.getInstance()
                13000 -> DeviceRepository.instance
                15000 -> DiagnosisRepository.getInstance()
                16000 -> FirmwareRepository.getInstance()
                17000 -> PersonalDressRepository.getInstance()
                18000 -> HearingEnhancementRepository.getInstance()
                19000 -> LogCollectService.getInstance()
                20000 -> ScanCallback.getInstance()
                21000 -> AccountRepository.getInstance()
                22000 -> AutoSwitchLinkRepository.getInstance()
                23000 -> SdkServiceBase.instance
                24000 -> EarphoneService.getInstance()
                25000 -> BluetoothService2.ServiceLocator.getInstance()
                26000 -> GameSoundProvider.getInstance()
                27000 -> DraneBexCleanManager.Holder.getInstance()
                28000 -> DeviceStateBase.getInstance()
                29000 -> AbstractEarphoneController.Provider.getInstance()
                30000 -> OneshotRepository.getInstance()
                32000 -> UpdateReminderBase.InstanceHolder.getInstance()
                33000 -> InterruptViewModelBase.lazyInstance.value as InterruptViewModelBase
                34000 -> CarouselDressRepository.getInstance()
                35000 -> EquipmentCarouselRepository.getInstance()
                else -> null
            }
            synchronized(this) { cache.put(newType, ret) }
            if (ret != null) {
                // In debug builds each repository must report the same rounded type it was looked
                // up under. A mismatch throws, and runCatching catches it, logs it as a failure
                // and the call returns null.
                if (LogUtil2.isDebug() && ret.type != newType) {
                    throw ErrorFactory.create(
                        0,
                        "getRepositoryInstance expect $newType but ${ret.type}"
                    )
                }
                LogUtil2.debug(TAG, ProgressLogSupplier(type, 28))
            } else {
                LogUtil2.warn(TAG, "getRepositoryInstance $type is null")
            }
            // runCatching is inline, so this returns from getRepository itself; the null at the
            // end is reached only on failure.
            return ret
        }.onFailure {
            LogUtil2.error(TAG, "getRepositoryInstance $type failure", it)
        }
        return null
    }

    /**
     * Every recognised code is answered with an empty reply through sendReply. An unknown code
     * returns false and gets no reply.
     */
    class MessengerHandler : BaseRepository(1000) {
        override fun handleMessage(msg: Message): Boolean {
            when (msg.what) {
                1001 -> {
                    // 取出并回调等待中的结果
                    val key = "${msg.arg1}_${msg.data.getInt("value")}"
                    LogUtil2.debug("MelodyMessengerServerHelper", LogMessageSupplier(key, 24))
                    // The key joins arg1 and the bundle's value with an underscore, so arg1 7 and
                    // value 3 give "7_3". The removal holds the map's own lock, so a callback is
                    // taken at most once, and a missing key cancels nothing.
                    val callback = synchronized(MessengerServerHelper.pendingResults) {
                        MessengerServerHelper.pendingResults.remove(key)
                    }
                    callback?.cancel()
                }
                1002 -> {
                    LogUtil2.info("MelodyMessengerServerHelper", "killForeground")
                    // The client's observers are removed first so that the idle check that follows
                    // no longer counts them.
                    MessengerServerHelper.removeObservers(msg.arg1)
                    MessengerServerHelper.checkKillMainProcess("killForeground", false)
                }
                1003 -> {
                    LogUtil2.dump(TAG)
                }
                1004 -> {
                    // Ends the process; the reply below is sent only if killSelf returns.
                    Logger2.killSelf("MelodyRepositoryCenter.safelyExit")
                }
                else -> return false
            }
            MessengerServerHelper.sendReply(msg, null)
            return true
        }
    }

}
