/*
 * Keeps one EquipmentCarouselDTO per device MAC address as JSON in the equipment_carousel
 * preferences, under the key equipment_carousel_<mac>. Reads parse those strings on the calling
 * thread. Saves build and write the JSON on the common ForkJoinPool through
 * EquipmentCarouselSaver. Observers get a LiveData per MAC cached in liveDataCache, and a
 * CarouselPreferenceListener registered at construction receives preference changes. handleMessage
 * maps remote codes 35001 to 35003 onto observe, save and set.
 */
package carousel

import android.os.Message
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.ai.helpers.MelodyPreferences
import app.async.MessengerServerHelper
import app.guide.sound.ActionFunction
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ForkJoinPool

internal class EquipmentCarouselRepositoryImpl : EquipmentCarouselRepository() {

    /**
     * EquipmentCarouselSaver writes into this same preferences object.
     */
    val preferences = MelodyPreferences.getPreferences("equipment_carousel")

    @JvmField
    val liveDataCache = ConcurrentHashMap<String, MutableLiveData<EquipmentCarouselDTO?>>()

    /**
     * Kept in a field so the listener stays referenced for as long as the repository lives.
     */
    private val carouselPreferenceListener = CarouselPreferenceListener(this, 0)

    init {
        preferences.registerOnSharedPreferenceChangeListener(
            carouselPreferenceListener
        )
    }

    override fun setEquipmentCarousel(carouselId: Int, macAddress: String): CompletableFuture<*> {
        // Stamps the current wall-clock time and always saves carousel type 0, whatever type was
        // stored before.
        val timestamp = System.currentTimeMillis()
        return saveEquipmentCarousel(timestamp, macAddress, carouselId, 0)
    }

    override fun getMacAddressesByCarousel(carouselId: Int): java.util.ArrayList<String> {
        val macAddresses = java.util.ArrayList<String>()
        // Scans every stored entry. Keys without the prefix, non-String values and entries whose
        // parse gives null are skipped. Example: two devices stored with carouselId 3 both appear
        // for 3.
        for (entry in preferences.all.entries) {
            if (entry.key.startsWith("equipment_carousel_")) {
                val jsonString = entry.value as? String
                if (jsonString != null) {
                    val dto = JsonUtils.parseObject<EquipmentCarouselDTO>(
                        jsonString,
                        EquipmentCarouselDTO::class.java
                    )
                    if (dto != null && dto.carouselId == carouselId) {
                        // The MAC comes from the stored JSON, not from the key.
                        macAddresses.add(dto.macAddress)
                    }
                }
            }
        }
        return macAddresses
    }

    /**
     * 获取设备使用的轮播栏
     */
    override fun getEquipmentCarousel(macAddress: String): EquipmentCarouselDTO? {
        val key = "equipment_carousel_${macAddress}"
        // A missing key returns null without parsing.
        val jsonString = preferences.getString(key, null)
        return if (jsonString != null) {
            JsonUtils.parseObject<EquipmentCarouselDTO>(
                jsonString,
                EquipmentCarouselDTO::class.java
            )
        } else {
            null
        }
    }

    override fun observeEquipmentCarousel(macAddress: String): LiveData<EquipmentCarouselDTO?> {
        val loader = ActionFunction(11, this, macAddress)
        @Suppress("UNCHECKED_CAST")
        return liveDataCache.computeIfAbsent(macAddress) { key -> loader.invoke(key) as MutableLiveData<EquipmentCarouselDTO?> }
    }

    override fun saveEquipmentCarousel(
        timestamp: Long,
        macAddress: String,
        carouselId: Int,
        carouselType: Int
    ): CompletableFuture<Boolean> {
        // The future completes with true unless the saver throws.
        return CompletableFuture.supplyAsync(
            EquipmentCarouselSaver(
                macAddress = macAddress,
                carouselId = carouselId,
                timestamp = timestamp,
                carouselType = carouselType,
                repository = this
            ),
            ForkJoinPool.commonPool()
        )
    }

    override fun handleMessage(msg: Message): Boolean {
        val data = msg.data
        when (msg.what) {
            35001 -> {
                val macAddress = data.getString("arg1") ?: ""
                MessengerServerHelper.observeLiveData(
                    msg,
                    observeEquipmentCarousel(macAddress),
                    null
                )
                return true
            }

            35002 -> {
                val macAddress = data.getString("arg1") ?: ""
                // A missing carouselId becomes -1; a missing timestamp or type becomes 0.
                val carouselId = data.getInt("arg2", -1)
                val timestamp = data.getLong("arg3")
                val carouselType = data.getInt("arg4")
                MessengerServerHelper.handleFutureWithCallback(
                    msg,
                    saveEquipmentCarousel(timestamp, macAddress, carouselId, carouselType),
                    null
                )
                return true
            }

            35003 -> {
                val macAddress = data.getString("arg1") ?: ""
                // Unlike 35002, this stamps the current time and type 0 through
                // setEquipmentCarousel.
                val carouselId = data.getInt("arg2", -1)
                MessengerServerHelper.handleFutureWithCallback(
                    msg,
                    setEquipmentCarousel(carouselId, macAddress),
                    null
                )
                return true
            }

            else -> return false
        }
    }
}
