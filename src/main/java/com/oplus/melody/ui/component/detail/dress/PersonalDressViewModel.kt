package com.oplus.melody.ui.component.detail.dress

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.async.MelodyThreads
import app.callbacks.DispatchFunction
import app.dress.PersonalDressGroup
import app.dress.PersonalDressItem2
import app.dress.SwitchedUiCallback
import app.events2.SwitchSupplier
import app.settings.resource.DeviceState
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.CustomDressDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * State of the personal dress screen ("/ui/dress"): the dresses of the product grouped by
 * series, which one is in use on the earphone, and the search, filter and sort the user picked.
 */
class PersonalDressViewModel : ViewModel() {

    var address: String = ""
    var productId: String = ""
    var colorId: Int = -1
    var deviceName: String = ""

    /** Takes the device from a page's arguments, as the detail page passes it. */
    fun setDevice(arguments: Bundle) {
        address = arguments.getString("device_mac_info").orEmpty()
        productId = arguments.getString("product_id").orEmpty()
        deviceName = arguments.getString("device_name").orEmpty()
        colorId = arguments.getString("product_color")?.toIntOrNull() ?: -1
    }

    val repository: PersonalDressRepository get() = PersonalDressRepository.getInstance()

    /** The dresses of the product and colour; requested and fed once dressSource is first observed. */
    @JvmField
    val dressLiveData = MediatorLiveData<PersonalDressDTO?>()
    val dressSeriesData = MutableLiveData<DressSeriesDTO?>()
    /** The dresses of the earphone as the list shows them. */
    val dressList = MutableLiveData<List<PersonalDressItem2>>()
    val dressGroups = MutableLiveData<List<PersonalDressGroup>>()
    /** 0 loading, 1 loaded, 2 reloading, 3 failed. */
    @JvmField
    val loadState = MutableLiveData(0)
    /** The picked theme ids. */
    val selectionData = MutableLiveData<List<String>>()
    /** All dress sources merged; observing it keeps the list current. */
    @Suppress("UNCHECKED_CAST")
    val dressSource: MediatorLiveData<Any?> by lazy {
        dressLiveData.addSource(repository.getDressInfo(productId, colorId.toString())) {
            dressLiveData.value = it
            rebuild(it, null)
        }
        reloadSeries()
        SwitchSupplier(11, this).invoke() as MediatorLiveData<Any?>
    }

    /** The theme in use on the earphone, per address. */
    @JvmField
    var equipmentDressMap: Map<*, *>? = null
    @JvmField
    var dressDetails: Map<String, PersonalDressDTO.PersonalDressData>? = null
    @JvmField
    var dressOptions: Int = 0
    @JvmField
    var carouselEnabled = false
    val carouselState: Boolean get() = carouselEnabled
    var dressState: Int = 0
    var themeState: Int = 0
    var isGranted = false

    var currentKeyword: String? = null
    var filterOption: Int = 0
    var sortOption: Int = 0
    var displayOption: Int = 0

    var deviceState: DeviceState? = null
    var boxImageFile: File? = null
    var defaultCover: File? = null
    val coverFile: File? get() = defaultCover

    /**
     * Asks for the dresses of the product and colour (the stored ones, else the server's: they feed getDressInfo)
     * and their series, each with the themes of its dresses (SwitchedUiCallback 0), first and again after a failed
     * load: 2 while loading, then 1 once the series are loaded, 3 (the error layout) when they are not.
     */
    fun reloadSeries() {
        loadState.value = 2
        repository.requestPersonalDress(address, colorId, productId, false)
        repository.requestDressSeries(colorId, false, productId).thenCompose { series ->
            val themes = series?.seriesList.orEmpty().map { data ->
                repository.requestDressBySeries(productId, colorId, data.id, false)
                    .thenApply { if (it != null) SwitchedUiCallback(0, data).invoke(it) }
            }
            CompletableFuture.allOf(*themes.toTypedArray()).thenApply { series }
        }.whenCompleteAsync({ series, error ->
            if (error != null) {
                LogUtil2.w(TAG, "reloadSeries $error")
            }
            loadState.postValue(if (error != null || series == null) 3 else 1)
            updateDressList(series, null, currentKeyword, filterOption, sortOption, displayOption)
        }, MelodyThreads.MainThread.executor)
    }

    /** One list entry for a dress, marked when its theme is the one in use. */
    fun toDressVO(data: PersonalDressDTO.PersonalDressData): PersonalDressItem2 {
        val current = equipmentDressMap?.get(address)?.toString()
        return PersonalDressItem2().apply {
            themeId = data.themeId
            title = data.title
            imgUrl = data.previewListImgUrl
            tags = data.tags?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
            supportTone = !data.toneUrl.isNullOrEmpty()
            supportPop = !data.cardZipUrl.isNullOrEmpty()
            isCurrentTopic = current != null && current == data.themeId
            isCurrentTone = isCurrentTopic && supportTone
            dressData = data
        }
    }

    /** The dress, the equipment map or the carousel flag changed. */
    fun updateDressState(
        dress: PersonalDressDTO?,
        custom: CustomDressDTO?,
        details: Map<String, PersonalDressDTO.PersonalDressData>?,
        map: Map<*, *>?,
        options: Int,
        carouselEnabled: Boolean
    ) {
        this.dressDetails = details
        this.equipmentDressMap = map
        this.dressOptions = options
        this.carouselEnabled = carouselEnabled
        rebuild(dress, custom)
    }

    /** The dress entities of the earphone or the permission changed. */
    fun refreshDressList(list: List<*>?, custom: CustomDressDTO?, dressState: Int, themeState: Int, isGranted: Boolean, carouselState: Boolean) {
        this.dressState = dressState
        this.themeState = themeState
        this.isGranted = isGranted
        this.carouselEnabled = carouselState
        LogUtil2.debug(TAG, "refreshDressList size=" + list?.size + " granted=" + isGranted)
        rebuild(dressLiveData.value, custom)
    }

    /** The search word, filter, sort or display changed. */
    fun updateDressList(series: DressSeriesDTO?, custom: CustomDressDTO?, keyword: String?, filter: Int, sort: Int, display: Int) {
        currentKeyword = keyword
        filterOption = filter
        sortOption = sort
        displayOption = display
        // On the main thread, as the dresses' rebuilds, which read it.
        if (series != null) {
            dressSeriesData.value = series
        }
        rebuild(dressLiveData.value, custom, series ?: dressSeriesData.value)
    }

    private fun rebuild(dress: PersonalDressDTO?, custom: CustomDressDTO?, seriesDTO: DressSeriesDTO? = dressSeriesData.value) {
        val all = dress?.personalDressData ?: return
        val keyword = currentKeyword
        val dresses = all.filter { keyword.isNullOrEmpty() || it.title?.contains(keyword, true) == true }
        dressList.postValue(dresses.map(::toDressVO))
        val series = seriesDTO?.seriesList
        LogUtil2.debug(TAG, "rebuild dresses=" + dresses.size + " custom=" + (custom != null))
        DispatchFunction(13, this).invoke(dresses, series ?: emptyList<DressSeriesDTO.SeriesData>())
    }

    companion object {
        const val TAG = "PersonalDressViewModel"

        @JvmStatic
        fun FunctionObserver(function: (Any?) -> Unit): Observer<Any?> =
            com.oplus.melody.ui.component.detail.dress.carousel.FunctionObserver(function)
    }
}
