package com.oplus.melody.ui.component.detail.dress.carousel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import carousel.CarouselDressRepository
import carousel.EquipmentCarouselRepository
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO

/**
 * State of the carousel dress list: the carousels of the product and colour, and which one is
 * applied to the earphone (negative for none).
 */
class CarouselDressListViewModel : ViewModel() {

    /** The earphone's address. */
    @JvmField
    var address: String = ""
    var deviceMac: String
        get() = address
        set(value) {
            address = value
            observeDevice()
        }
    val macAddress: String get() = address
    /** The screen sets the address, product and colour one by one: the carousels are observed once all are known. */
    var productId: String = ""
        set(value) {
            field = value
            observeDevice()
        }
    var deviceName: String = ""
    var productColor: Int = -1
        set(value) {
            field = value
            observeDevice()
        }

    /** The carousels as stored. */
    val carouselDressList = MediatorLiveData<List<CarouselDressDTO>>()
    /** The carousels as listed, the applied one first (the screen's observer keeps the stored ones coming). */
    val dressList = MediatorLiveData<List<CarouselDressDTO>>()
    var currentCarouselId: Int = -1
    val appliedCarouselId: Int get() = currentCarouselId
    /** Whether the list can be tapped: only while the earphone is connected. */
    val mUiCanClick: LiveData<Boolean> = MutableLiveData(true)

    private var observedMac: String? = null

    private fun observeDevice() {
        val mac = deviceMac
        if (mac.isEmpty() || mac == observedMac || productColor < 0 || productId.isEmpty()) {
            return
        }
        observedMac = mac
        dressList.addSource(CarouselDressRepository.instance.value.observeCarouselDresses(productColor, productId)) { setDressList(it) }
        dressList.addSource(EquipmentCarouselRepository.instance.value.observeEquipmentCarousel(mac)) { dto ->
            val id = dto?.carouselId ?: -1
            if (id != currentCarouselId) {
                currentCarouselId = id
                carouselDressList.value?.let { updateDressList(it) }
            }
        }
    }

    fun setDressList(list: List<CarouselDressDTO>?) {
        val dresses = list ?: emptyList()
        carouselDressList.value = dresses
        updateDressList(dresses)
    }

    /** Lists the applied carousel first, the rest by id. */
    fun updateDressList(list: List<CarouselDressDTO>) {
        val sorted = list.sortedWith(compareBy<CarouselDressDTO> { it.carouselId != currentCarouselId }.thenBy { it.carouselId })
        LogUtil2.debug(TAG, "updateDressList applied=$currentCarouselId size=" + sorted.size)
        dressList.postValue(sorted)
    }

    /** Whether a theme of the product and colour is stored on this phone, so a carousel may use it. */
    fun hasTheme(themeId: String): Boolean {
        val repository = PersonalDressRepository.getInstance() as? PersonalDressRepository2 ?: return false
        return repository.entityMap.values.any {
            it.themeId == themeId && it.mProductId == productId && it.mColorId == productColor
        }
    }

    companion object {
        const val TAG = "CarouselDressListViewModel"
    }
}
