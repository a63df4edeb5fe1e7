/*
 * Serialises one device's carousel choice to JSON and stores it in the repository's preferences
 * under equipment_carousel_<mac>, replacing any earlier value for that device.
 * saveEquipmentCarousel runs it as a Supplier on a pool thread; it logs and returns true.
 */
package carousel

import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselDTO
import app.touch.ValueSupplier
import java.util.function.Supplier

internal class EquipmentCarouselSaver(
    private val macAddress: String,
    private val carouselId: Int,
    private val timestamp: Long,
    private val carouselType: Int,
    private val repository: EquipmentCarouselRepositoryImpl
) : Supplier<Boolean> {
    override fun get(): Boolean {
        val dto = EquipmentCarouselDTO(
            macAddress = this.macAddress,
            carouselId = this.carouselId,
            timestamp = this.timestamp,
            carouselType = this.carouselType
        )
        val jsonString = JsonUtils.toJsonString(dto)
        // This key must match what getEquipmentCarousel reads and the prefix that
        // getMacAddressesByCarousel scans for.
        val key = "equipment_carousel_${this.macAddress}"
        repository.preferences
            .edit()
            .putString(key, jsonString)
            .apply()
        LogUtil2.d(TAG, ValueSupplier(this.macAddress, this.carouselId, 20))
        return true
    }

    companion object {
        private const val TAG = "EquipmentCarouselRepositoryServerImpl"
    }
}
