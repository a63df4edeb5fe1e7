/*
 * Tracks, per headset address, when a clean was last recorded, and publishes which addresses are
 * due for one. On construction it observes Bluetooth receive data on the main thread. Event
 * 1048675 with tip type 1 loads the stored timestamps, cuts them down to one value, and flags the
 * address in tipCleanLiveData once the gap passes the threshold. onTipDataUpdated, called directly
 * or through message 27002, clears that flag and stores the current time as the newest stamp.
 * Message 27001 lets a remote client observe the same LiveData.
 */
package app.dranebex

import android.os.Message
import android.os.Parcelable
import androidx.lifecycle.LiveData
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.async.MessengerServerHelper
import app.bluetooth.BluetoothController
import app.events2.LatestValueLiveData
import app.logging2.LogMessageSupplier2
import com.oplus.melody.btsdk.api.data.HeadsetTipInfo
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO
import kotlin.jvm.internal.Ref

class DraneBexCleanRepository : DraneBexCleanManager() {

    /**
     * Holds at most one DTO per address here. Each update builds a new ArrayList holding the same
     * DTO objects and publishes it through setValueIfChanged. TipCleanDumpSupplier also reads it.
     */
    val tipCleanLiveData: LatestValueLiveData<ArrayList<HeadsetTipCleanDTO>> =
        LatestValueLiveData<ArrayList<HeadsetTipCleanDTO>>()

    init {
        val controller = BluetoothController.getInstance()
        val receiveDataLiveData = controller.getReceiveData()
        val notifyQueue = MelodyThreads.MainThread.notifyQueue
        // This observer is registered for the life of the repository and is never removed here.
        LiveDataHelper.observeForeverOnMainThread(receiveDataLiveData, ::filterBluetoothData, notifyQueue)
    }

    /**
     * A null DTO, any other event id and any tip type other than 1 are ignored. The cast on data
     * throws if the payload is not a HeadsetTipInfo.
     */
    private fun filterBluetoothData(receiveDTO: BluetoothReceiveDTO<out Parcelable>?) {
        if (receiveDTO != null) {
            val eventId = receiveDTO.eventId
            if (eventId == 1048675) {
                val data = receiveDTO.data
                val tipInfo = data as HeadsetTipInfo
                val tipClean = LogMessageSupplier2(13, tipInfo)
                LogUtil2.logSupplier("TipRepositoryServerImpl", tipClean)

                val tipType = tipInfo.type
                if (tipType == 1) {
                    // The array is held in a Ref so TipCleanDumpSupplier logs the final array that
                    // this method settles on.
                    val ref = Ref.ObjectRef<Array<Long>?>().apply {
                        element = DraneBexCleanRepository.loadTimes(tipInfo.address)
                    }
                    val currentTime = System.currentTimeMillis()
                    var timesArray = ref.element
                    // keep only the most recent timestamp in a one-element array
                    if (timesArray == null || timesArray.size != 1) {
                        // The loop copies the last stored element into the single slot. For
                        // example, stored [100, 200, 300] becomes [300]. A null or empty array
                        // becomes [0], so the gap equals the current time and the threshold is
                        // passed at once. The trimmed array is then saved back.
                        val newArray = Array(1) { 0L }
                        timesArray = ref.element
                        // -1 for a null array makes the loop exit before it reads anything.
                        var sourceIndex = timesArray?.let { it.size - 1 } ?: -1
                        var targetIndex = 0
                        while (targetIndex >= 0) {
                            if (sourceIndex < 0) break
                            newArray[targetIndex] = ref.element!![sourceIndex]
                            --targetIndex
                            --sourceIndex
                        }
                        ref.element = newArray
                        val address = tipInfo.address
                        val newArray2 = ref.element
                        val prefKey = MelodyAlivePreferencesHelper.buildKey(10, address)
                        MelodyAlivePreferencesHelper.getPreferences().edit().putString(prefKey, JsonUtils.toJsonString(newArray2)).apply()
                    }
                    // abs keeps the gap positive if the device clock is now earlier than the
                    // stored stamp.
                    val gap = kotlin.math.abs(currentTime - ref.element!![0])
                    // more than 14 days since the last clean
                    if (gap > 1209600000L) {
                        val cleanData = tipCleanLiveData.getValue()
                        val newList = ArrayList<HeadsetTipCleanDTO>()
                        if (cleanData != null) {
                            newList.addAll(cleanData)
                        }
                        var existingItem: HeadsetTipCleanDTO? = null
                        for (item in newList) {
                            if (item.address == tipInfo.address) {
                                existingItem = item
                                break
                            }
                        }
                        // An existing entry for the address is updated in place. Otherwise a new
                        // DTO is appended, so repeated events do not add duplicates.
                        val finalItem = existingItem ?: run {
                            val item = HeadsetTipCleanDTO()
                            newList.add(item)
                            item
                        }
                        finalItem.mAddress = tipInfo.address
                        finalItem.mEnable = true
                        finalItem.mTime = currentTime
                        tipCleanLiveData.setValueIfChanged(newList)
                    }
                    // The message is built only when the supplier is invoked.
                    val tipInfoLog = TipCleanDumpSupplier(tipInfo, currentTime, gap, ref, this)
                    LogUtil2.logSupplier("TipRepositoryServerImpl", tipInfoLog)
                }
            }
        }
    }

    /**
     * Does nothing beyond logging when no entry exists for the address or the entry is not
     * enabled.
     */
    override fun onTipDataUpdated(address: String) {
        val cleanData = tipCleanLiveData.getValue()
        val newList = ArrayList<HeadsetTipCleanDTO>()
        if (cleanData != null) newList.addAll(cleanData)

        var dto: HeadsetTipCleanDTO? = null
        for (item in newList) {
            if (item.address == address) {
                dto = item
                break
            }
        }

        val currentTime = System.currentTimeMillis()
        val tipLog = TipCompleteLogSupplier(address, currentTime, dto)
        LogUtil2.logSupplier("TipRepositoryServerImpl", tipLog)

        dto?.let { dto ->
            if (dto.mEnable) {
                dto.enable = false
                tipCleanLiveData.setValueIfChanged(newList)
                // Times shift left by one and the current time goes in the last slot. For example,
                // [300] becomes [now] and [100, 200] becomes [200, now]. The array is then saved.
                val times = DraneBexCleanRepository.loadTimes(address)
                if (times != null) {
                    val size = times.size
                    for (index in 1 until size) {
                        times[index - 1] = times[index]
                    }

                    times[times.size - 1] = currentTime
                    val prefKey = MelodyAlivePreferencesHelper.buildKey(10, address)
                    MelodyAlivePreferencesHelper.getPreferences().edit().putString(prefKey, JsonUtils.toJsonString(times)).apply()
                } else {
                    LogUtil2.logError("TipRepositoryServerImpl", "completeTipClean timesArray error")
                }
            }
        }
    }

    override fun getCleanData(): LiveData<ArrayList<HeadsetTipCleanDTO>> {
        return tipCleanLiveData
    }

    /**
     * Returns false for any other what, leaving the message unhandled here.
     */
    override fun handleMessage(msg: Message): Boolean {
        val bundle = msg.data
        val what = msg.what
        return when (what) {
            27001 -> {
                MessengerServerHelper.observeLiveData(msg, tipCleanLiveData, null)
                true
            }
            27002 -> {
                val address = bundle.getString("macAddress")
                // A missing "macAddress" becomes an empty string, which matches no entry unless
                // one was stored under that address.
                val targetAddress = address ?: ""
                onTipDataUpdated(targetAddress)
                MessengerServerHelper.sendReply(msg, null)
                true
            }
            else -> false
        }
    }

    companion object {
        @JvmStatic
        fun loadTimes(address: String): Array<Long>? {
            val sharedPrefs = MelodyAlivePreferencesHelper.getPreferences()
            val prefKey = MelodyAlivePreferencesHelper.buildKey(10, address)
            var jsonStr = sharedPrefs.getString(prefKey, "")

            // migrate times stored under the old preference key
            if (jsonStr == null || jsonStr.isEmpty()) {
                val context = AppContext.application
                val fallbackKey = "${address}_tip_1_times"
                if (MelodyPreferenceUtils.getPreferences(context).contains(fallbackKey)) {
                    val fallbackData = MelodyPreferenceUtils.getPreferenceValue(context, fallbackKey, "")
                    // The legacy value is removed from the old store and written under the new
                    // key, so later calls read only the new key.
                    MelodyPreferenceUtils.getPreferences(context).edit().remove(fallbackKey).apply()
                    sharedPrefs.edit().putString(prefKey, fallbackData).apply()
                    jsonStr = fallbackData
                }
            }

            return JsonUtils.parseObject(jsonStr, Array<Long>::class.java) as Array<Long>?
        }
    }
}
