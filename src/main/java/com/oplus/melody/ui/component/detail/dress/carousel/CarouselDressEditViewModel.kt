package com.oplus.melody.ui.component.detail.dress.carousel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import app.async.MelodyThreads
import app.events2.LatestValueLiveData
import app.events2.SwitchSupplier
import app.di.modules.CoreModuleDefinitions
import carousel.CarouselDressRepository
import dress.DressTask
import app.melody.dispatch.CallbackDispatcher2
import app.settings.resource.DeviceState
import carousel.dress.ui.CarouselDressSelectGroup
import carousel.dress.ui.DressDownloadCallback
import carousel.dress.ui.ThemeInfo
import app.dress.SwitchedUiCallback
import app.callbacks2.LambdaDispatcher
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.CustomDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ConcurrentHashMap

/**
 * State of the carousel dress edit screen: the carousel being edited (or a new one when its id
 * is negative), its name and type, the dress groups to pick from with their download state, and
 * the themes picked.
 */
class CarouselDressEditViewModel : ViewModel() {

    var macAddress: String = ""
    val address: String get() = macAddress
    /** The address the equipment carousel is stored under. */
    val mCarouselId: String get() = macAddress
    var productId: String = ""
    var deviceName: String = ""
    /** The product colour. */
    var toneId: Int = -1
    val colorId: Int get() = toneId
    val color: Int get() = toneId
    val productColor: Int get() = toneId
    /** The carousel being edited; negative for a new carousel. */
    @JvmField
    var editId: Int = -1
    var dressId: Int
        get() = editId
        set(value) {
            editId = value
        }
    val carouselId: Int get() = editId
    val carouselIndex: Int get() = editId
    var category: String? = null
    var currentSubTabType: String = ""
    var editSource: Int = 0

    var carouselDress: CarouselDressDTO? = null
    val carouselName = MutableLiveData<String>()
    val carouselType = MutableLiveData<Int>()
    val inputText = MutableLiveData<String>()
    val currentDressLiveData = MutableLiveData<String>()
    /** The themes picked for the carousel, in their order. */
    val selectedList = MutableLiveData<List<CarouselDressItem>>()

    val groupsLiveData = MutableLiveData<List<CarouselDressSelectGroup>>()
    /** 0 loading, 1 loaded, 3 failed. */
    val loadStatusLiveData = MutableLiveData<Int>()
    /** 0 while nothing failed, 1 once loading failed. */
    val errorLiveData: LiveData<Int> = MediatorLiveData<Int>().apply {
        value = 0
        addSource(loadStatusLiveData) { status -> value = if (status == 3) 1 else 0 }
    }
    @Volatile
    var isDataLoaded = false

    val personalDressData: LiveData<PersonalDressDTO?> by lazy {
        PersonalDressRepository.getInstance().getDressInfo(productId, toneId.toString())
    }
    /** The picked theme ids as they stand in the selection. */
    val selectionData = MutableLiveData<List<String>>()
    /** The current selection built from the carousel, the dress list and the custom dress. */
    @Suppress("UNCHECKED_CAST")
    val dressSelection: MediatorLiveData<Any?> by lazy { SwitchSupplier(12, this).invoke() as MediatorLiveData<Any?> }

    val downloadingIds: MutableSet<String> = ConcurrentHashMap.newKeySet()
    val downloadingTasks = ConcurrentHashMap<String, CompletableFuture<*>>()
    val downloadProgressMap = ConcurrentHashMap<String, Int>()

    var deviceState: DeviceState? = null
    var boxImageFile: File? = null
    var coverFile: File? = null
    val defaultCoverFile: File? get() = coverFile

    @JvmField
    val repository: PersonalDressRepository = PersonalDressRepository.getInstance()

    fun dressGroups(): MutableLiveData<List<CarouselDressSelectGroup>> = groupsLiveData

    fun getSelectedThemeIds(): List<String> = selectionData.value ?: selectedList.value?.map { it.dressId } ?: emptyList()

    fun selectedIds(): List<String> = getSelectedThemeIds()

    /**
     * A theme is ready when it needs no animation file, or its download has reported 100. The
     * hashes tell whether the theme has animations at all.
     */
    fun isThemeReady(themeId: String, animSHA256: String?, darkAnimSHA256: String?): Boolean {
        if (animSHA256.isNullOrEmpty() && darkAnimSHA256.isNullOrEmpty()) {
            return true
        }
        return downloadProgressMap[themeId] == 100 && !downloadingIds.contains(themeId)
    }

    fun createItem(data: PersonalDressDTO.PersonalDressData, selectedIds: List<String>): ThemeInfo {
        val themeId = data.themeId ?: ""
        val ready = isThemeReady(themeId, data.animSHA256, data.darkAnimSHA256)
        return ThemeInfo(
            themeId,
            data.title,
            data.previewListImgUrl,
            data,
            ready,
            ready && selectedIds.contains(themeId),
            downloadProgressMap[themeId] ?: -1
        )
    }

    /** Starts the download of a theme that is not on disk yet. */
    fun downloadTheme(item: ThemeInfo, callback: SwitchedUiCallback) {
        val data = item.dressData ?: return
        if (!downloadingIds.add(item.id)) {
            return
        }
        val future = repository.downloadResource(data, productId, toneId, DressDownloadCallback(item.id, this, callback))
        downloadingTasks[item.id] = future
        // The theme's file is on the phone (a file there already reports no progress): the groups show it ready.
        val done = LambdaDispatcher(3, this, item.id)
        future.thenApply { file -> downloadProgressMap[item.id] = 100; file }
            .whenCompleteAsync({ file, error -> done.invoke(file, error) }, MelodyThreads.MainThread.mainExecutor)
    }

    fun notifyDownloadState(state: Int, themeId: String) {
        downloadProgressMap[themeId] = state
        updateDownloadProgress(state, themeId)
    }

    /**
     * Sets the groups again with the download progress of one theme changed, on the main thread,
     * so each change starts from the groups the one before set.
     */
    fun updateDownloadProgress(progress: Int, themeId: String) {
        MelodyThreads.MainThread.mainExecutor.execute {
            val groups = groupsLiveData.value ?: return@execute
            groupsLiveData.value = groups.map { group ->
                CarouselDressSelectGroup(group.groupId, group.priority, group.dressList.map {
                    if (it.id == themeId) it.copy(downloadProgress = progress) else it
                }, group.series)
            }
        }
    }

    /** The carousel being edited was (re)read: its themes become the selection. */
    fun updateCarouselDress(dress: PersonalDressDTO?, custom: CustomDressDTO?, carousel: CarouselDressDTO?) {
        val themes = carousel?.themeIdList ?: return
        val known = dress?.personalDressData?.mapNotNull { it.themeId }?.toSet()
        refreshDresses(themes.filter { known == null || known.contains(it) }, custom, category)
    }

    fun refreshDresses(themeIds: List<*>, custom: CustomDressDTO?, category: String?) {
        LogUtil2.debug(TAG, "refreshDresses size=" + themeIds.size + " category=" + category + " custom=" + (custom != null))
        selectionData.postValue(themeIds.map { it.toString() })
        selectedList.postValue(themeIds.map { CarouselDressItem(it.toString()) })
    }

    /** The user's own dress, once there is one; the carousel is saved under the name typed in. */
    var customDress: CustomDressDTO? = null

    fun saveCustomDress(name: String?, dto: CustomDressDTO, source: Int) {
        LogUtil2.debug(TAG, "saveCustomDress name=$name source=$source")
        customDress = dto
        if (name != null) {
            carouselName.postValue(name)
        }
    }

    /** The themes of the carousel in the order they are shown, picked and then dragged. */
    val mCarouselDressList = MutableLiveData<List<ThemeInfo>>()
    /** How often the carousel moves to its next theme: 0, 1 or 2 (the three cycle choices). */
    val updateCycle = MutableLiveData<Int>()

    /** The picked themes in the groups, in group order, become the carousel's list. */
    fun updateCarouselDressList(groups: List<CarouselDressSelectGroup>?) {
        val picked = groups.orEmpty().flatMap { it.dressList }.filter { it.isSelected }
        val order = getSelectedThemeIds()
        mCarouselDressList.value = picked.distinctBy { it.id }.sortedBy { order.indexOf(it.id).let { i -> if (i < 0) Int.MAX_VALUE else i } }
    }

    /** The carousel's list was reordered or shortened: the selection follows its order. */
    fun onDressListChanged() {
        val ids = mCarouselDressList.value.orEmpty().map { it.id }
        LogUtil2.debug(TAG, "onDressListChanged size=" + ids.size)
        selectionData.value = ids
        selectedList.value = ids.map { CarouselDressItem(it) }
    }

    /** 2 while the edited carousel is being saved. */
    val stateLiveData = MutableLiveData<Int>()

    /**
     * Saves the edited carousel: an existing one is deleted and stored again under the name,
     * type and themes now chosen; a new one is added.
     */
    fun applyChanges() {
        val repository = CarouselDressRepository.getInstance()
        val name = inputText.value ?: carouselName.value ?: ""
        val type = carouselType.value ?: 0
        val themes = ArrayList(getSelectedThemeIds())
        val future: CompletableFuture<*> = if (carouselId >= 0) {
            val task = DressTask(this, repository, name, type, themes)
            repository.deleteCarouselDress(carouselId, productId).thenCompose { deleted -> task.invoke(deleted) as CompletableFuture<*> }
        } else {
            repository.addCarouselDress(productId, color, name, type, themes)
        }
        val report = CoreModuleDefinitions(23)
        future.whenComplete { id, error -> report.invoke(id, error) }
    }

    /** One theme picked for the carousel. */
    data class CarouselDressItem(val dressId: String)

    companion object {
        const val TAG = "CarouselDressEditViewModel"

        @JvmStatic
        fun FunctionObserver(function: (Any?) -> Unit): Observer<Any?> =
            com.oplus.melody.ui.component.detail.dress.carousel.FunctionObserver(function)

        /** Loads the dresses and series of the product and builds the groups to pick from. */
        @JvmStatic
        fun initData(viewModel: CarouselDressEditViewModel) {
            if (viewModel.isDataLoaded) {
                return
            }
            viewModel.loadStatusLiveData.value = 0
            val repository = viewModel.repository
            repository.requestPersonalDress(viewModel.macAddress, viewModel.toneId, viewModel.productId, false)
                .thenCombine(repository.requestDressSeries(viewModel.toneId, false, viewModel.productId)) { dress, series ->
                    CallbackDispatcher2(13, viewModel).invoke(dress?.personalDressData, series?.seriesList)
                }
                .exceptionally { error ->
                    LogUtil2.error(TAG, "initData", error)
                    viewModel.loadStatusLiveData.postValue(3)
                }
        }
    }
}
