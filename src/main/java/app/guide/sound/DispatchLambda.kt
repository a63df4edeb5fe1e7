package app.guide.sound

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.action.MultiCaseFunction
import app.async.LiveDataHelper
import app.bluetooth.BluetoothController
import app.bluetooth.CallbackDispatcher
import app.devicecard4.ScreenStateRepository
import app.dress.ErrorHandlerFunction
import app.dress.SwitchedUiCallback
import app.func.OneArgFunction
import app.ixmelia.GameEqualizerManager
import app.guide.SampleResourceInfo
import app.logging2.LogMessageSupplier2
import app.melody.dispatch.LogMessageSupplier
import app.melody.mapper.EarphoneDtoMapper
import app.qualifier.AcLog
import app.settings.ChannelSwitchVO
import com.oplus.melody.alive.component.clicktakephoto.ClickTakePhotoLog
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.CarouselDressDao_Impl
import com.oplus.melody.model.db.CarouselDressEntity
import com.oplus.melody.model.db.ComponentsInfoEntity
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.ConnectedDeviceDao_Impl
import com.oplus.melody.model.db.HearingEnhancementDao_Impl
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.db.PersonalDressDao_Impl
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.db.PersonalDressSeriesDao_Impl
import com.oplus.melody.model.db.PersonalDressSeriesEntity
import com.oplus.melody.model.db.SpineHistoryDataDao_Impl
import com.oplus.melody.model.db.SpineHistoryDataEntity
import com.oplus.melody.model.db.ZenModeResourceDao_Impl
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.personaldress.CustomDressDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressDTO
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.dress.PersonalDressItem
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.weardetection.ChannelSwitchItem
import java.io.File
import java.util.Collections
import java.util.concurrent.CompletableFuture
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.oplus.melody.common.util.Logger
import com.oplus.melody.diagnosis.manual.volumecheck.VolumeCheckMessage
import com.oplus.melody.model.db.ConnectedDeviceEntity
import com.oplus.melody.model.db.DataCollectDao_Impl
import com.oplus.melody.model.db.ProvisionalWhitelistDao_Impl
import com.oplus.melody.model.net.data.WhitelistInfoDO
import com.oplus.melody.onespace.OneSpaceContentDialog
import com.oplus.melody.onespace.OneSpaceContentView
import dress.SeriesFallback
import dress.SeriesMapper
import java.util.concurrent.ForkJoinPool
import java.util.function.Predicate
import kotlin.jvm.internal.Ref
import repository.ResourceRepository
import task.LoadTask
import whitelist.WhitelistRepository
import app.ai.helpers.MelodyPreferences2

// Runs one of several lambda bodies, chosen by caseId, on the captured target and argument.
@Suppress("UNCHECKED_CAST")
class DispatchLambda(val caseId: Int, val target: Any?, val argument: Any?) : OneArgFunction {
    /**
     * target, argument and obj must have the types that caseId expects, or the casts throw
     * ClassCastException.
     */
    override fun invoke(obj: Any?): Any? {
        if (this.caseId >= 18) {
            return invokeMerged(obj)
        }
        when(this.caseId) {
            0 -> {
                val guideSound: ControlGuideSound = this.target as ControlGuideSound
                val guideInfo: SampleResourceInfo = obj as SampleResourceInfo
                // Both samples are resolved against rootPath before choosing what to play, so
                // primaryFile is always set.
                guideSound.primaryFile = AcLog.resolveFile(
                    AppContext.application,
                    guideInfo.sample1,
                    guideInfo.rootPath
                )
                guideSound.secondaryFile = AcLog.resolveFile(
                    AppContext.application,
                    guideInfo.sample2,
                    guideInfo.rootPath
                )
                val viewModel: ControlGuideViewModel = this.argument as ControlGuideViewModel
                val soundFile: File? = viewModel.soundFile
                LogUtil2.logLazy("ControlGuideSoundStatus", LogMessageSupplier(9, soundFile, viewModel))
                // The view model's sound file wins when present, and completion is handled by the
                // dispatched callback. Otherwise the primary file plays and playing is set at
                // once.
                if (soundFile != null) {
                    val devFuture = guideSound.playFile(soundFile)
                    val actionFn: ActionFunction = ActionFunction(0, viewModel, guideSound)
                    devFuture.thenAccept(CallbackDispatcher(10, actionFn))
                } else {
                    guideSound.playFile(guideSound.primaryFile)
                    guideSound.viewModel.setPlaying(true)
                }
                return Unit
            }
            1 -> {
                val dataList: List<*> = obj as List<*>
                val filtered: ArrayList<Any?> = ArrayList()
                // Keeps only configs whose ixmeLiaPkgList AppContext.isEmpty reports as non-empty.
                // A null function is passed through as a null list.
                for (config in dataList) {
                    val function = (config as WhitelistConfigDTO).function
                    if (!AppContext.isEmpty(function?.ixmeLiaPkgList)) {
                        filtered.add(config)
                    }
                }
                val pkgList: ArrayList<String> = ArrayList()
                for (config in filtered) {
                    val function = (config as WhitelistConfigDTO).function
                    val ixmeLiaPkgList: List<String> = function?.ixmeLiaPkgList ?: Collections.emptyList()
                    pkgList.addAll(ixmeLiaPkgList)
                }
                // Packages listed by several configs collapse to one entry, in first-seen order.
                val distinctPkgList: List<String> = pkgList.distinct()
                val gameSet: GameEqualizerManager = this.target as GameEqualizerManager
                gameSet.mObservePkgList = distinctPkgList
                // The same distinct list is passed for both list parameters, and the registration
                // result is kept in released.
                gameSet.released = MelodyAppSwitchManager.registerAppSwitchObserver(this.argument as Context, gameSet.appSwitchObserver, distinctPkgList, distinctPkgList)
                LogUtil2.logLazy("GameEqualizerManager", LogMessageSupplier2(6, gameSet))
                val receivers = LiveDataHelper.switchMapDirect(BluetoothController.getInstance().getReceiveData(), EarphoneDtoMapper(23))
                val dataObserver: GameEqualizerManager.DeviceInfoObserver = GameEqualizerManager.DeviceInfoObserver(gameSet)
                // distinctUntilChanged means the observer runs only when the received value
                // actually changes.
                LiveDataHelper.observeForeverDirect(LiveDataHelper.distinctUntilChanged(receivers), dataObserver)
                return Unit
            }
            2 -> {
                val channelSwitchItem: ChannelSwitchItem = this.target as ChannelSwitchItem
                val channelModel: MoreSettingViewModel = this.argument as MoreSettingViewModel
                val switchVO: ChannelSwitchVO = obj as ChannelSwitchVO
                return ChannelSwitchItem.onChannelSwitchChanged(channelSwitchItem, channelModel, switchVO)
            }
            3 -> {
                val carouselDao: CarouselDressDao_Impl = this.target as CarouselDressDao_Impl
                val carouselEntity: CarouselDressEntity = this.argument as CarouselDressEntity
                val carouselDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                // In cases 3 to 11, obj is the database handle and argument is the entity or list
                // to write. Here both go to the adapter.
                return carouselDao.carouselDressAdapter.i(carouselDb, carouselEntity)
            }
            4 -> {
                val connectedDao: ConnectedDeviceDao_Impl = this.target as ConnectedDeviceDao_Impl
                val connectedDevice: ConnectedDevice = this.argument as ConnectedDevice
                val connectedDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                // Cases 4 and 6 ignore the handle and hand the entity to applyInTransaction.
                return ConnectedDeviceDao_Impl.applyInTransaction(connectedDao, connectedDevice)
            }
            5 -> {
                val deviceDao: ConnectedDeviceDao_Impl = this.target as ConnectedDeviceDao_Impl
                val deviceList: List<ConnectedDevice> = this.argument as List<ConnectedDevice>
                val deviceDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                // The device list goes to the adapter unchanged and in order.
                return deviceDao.connectedDeviceAdapter.m(deviceDb, deviceList)
            }
            6 -> {
                val hearingDao: HearingEnhancementDao_Impl = this.target as HearingEnhancementDao_Impl
                val hearingEntity: HearingEnhancementEntity = this.argument as HearingEnhancementEntity
                val hearingDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                return HearingEnhancementDao_Impl.applyInTransaction(hearingDao, hearingEntity)
            }
            7 -> {
                val hearingDao: HearingEnhancementDao_Impl = this.target as HearingEnhancementDao_Impl
                val hearingList: ArrayList<HearingEnhancementEntity> = this.argument as ArrayList<HearingEnhancementEntity>
                val hearingDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                return hearingDao.hearingEnhancementAdapter.j(hearingDb, hearingList)
            }
            8 -> {
                val personalDao: PersonalDressDao_Impl = this.target as PersonalDressDao_Impl
                val personalEntity: PersonalDressEntity = this.argument as PersonalDressEntity
                val personalDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                return personalDao.personalDressAdapter.i(personalDb, personalEntity)
            }
            9 -> {
                val seriesDao: PersonalDressSeriesDao_Impl = this.target as PersonalDressSeriesDao_Impl
                val seriesList: ArrayList<PersonalDressSeriesEntity> = this.argument as ArrayList<PersonalDressSeriesEntity>
                val seriesDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                return seriesDao.personalDressSeriesAdapter.j(seriesDb, seriesList)
            }
            10 -> {
                val spineDao: SpineHistoryDataDao_Impl = this.target as SpineHistoryDataDao_Impl
                val spineList: List<SpineHistoryDataEntity> = this.argument as List<SpineHistoryDataEntity>
                val spineDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                return spineDao.spineHistoryDataAdapter.m(spineDb, spineList)
            }
            11 -> {
                val zenDao: ZenModeResourceDao_Impl = this.target as ZenModeResourceDao_Impl
                val zenList: List<ComponentsInfoEntity> = this.argument as List<ComponentsInfoEntity>
                val zenDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                return zenDao.zenModeResourceAdapter.j(zenDb, zenList)
            }
            12 -> {
                val dressItem: PersonalDressItem = this.target as PersonalDressItem
                val dressLiveData: MediatorLiveData<*> = this.argument as MediatorLiveData<*>
                // The flag may be null and is forwarded as it is.
                val dressFlag: Boolean? = obj as Boolean?
                return PersonalDressItem.onDressStateChanged(dressItem, dressLiveData, dressFlag)
            }
            13 -> {
                val dressInput: String? = obj as String?
                val viewModel2: PersonalDressViewModel = this.target as PersonalDressViewModel
                // Stores the keyword, then rebuilds the list with it, reusing the current series
                // data and the filter, sort and display options.
                viewModel2.currentKeyword = dressInput
                viewModel2.updateDressList(viewModel2.dressSeriesData.value, (this.argument as LiveData<*>).value as CustomDressDTO?, dressInput, viewModel2.filterOption, viewModel2.sortOption, viewModel2.displayOption)
                return Unit
            }
            14 -> {
                val parsed: DressSeriesDTO? = obj as DressSeriesDTO?
                val seriesList2: List<DressSeriesDTO.SeriesData>? = parsed?.seriesList
                // Issues one detail request per series. exceptionally replaces each failure, so
                // allOf still completes when some requests fail, and the group callback then runs
                // once.
                return if (seriesList2 != null) {
                    val observers: ArrayList<CompletableFuture<*>> = ArrayList<CompletableFuture<*>>(seriesList2.size)
                    var seriesIter: Iterator<DressSeriesDTO.SeriesData> = seriesList2.iterator()
                    while (seriesIter.hasNext()) {
                        val itemDto: DressSeriesDTO.SeriesData = seriesIter.next()
                        LogUtil2.logLazy("PersonalDressViewModel", ObjectLogMessageSupplier(20, itemDto))
                        val viewModel3: PersonalDressViewModel = this.argument as PersonalDressViewModel
                        val detailFuture = (this.target as PersonalDressRepository).requestDressBySeries(viewModel3.productId, viewModel3.colorId, itemDto.id, false)
                        val parseDetail: SwitchedUiCallback = SwitchedUiCallback(0, itemDto)
                        val wrappedCallback: ErrorHandlerFunction = ErrorHandlerFunction(2, parseDetail)
                        val detailParser: CompletableFuture<*> = detailFuture.thenApply(wrappedCallback).exceptionally(MultiCaseFunction(21, itemDto))
                        observers.add(detailParser)
                    }
                    val observerArray: Array<CompletableFuture<*>> = observers.toTypedArray()
                    val observerGroup: CompletableFuture<*> = CompletableFuture.allOf(*observerArray)
                    val groupParser: SwitchedUiCallback = SwitchedUiCallback(1, parsed)
                    val groupCallback: ErrorHandlerFunction = ErrorHandlerFunction(3, groupParser)
                    observerGroup.thenApply(groupCallback)
                } else {
                    // Reached when parsed or its series list is null. A null parsed throws
                    // NullPointerException here; otherwise the future completes with null.
                    val emptyFuture: CompletableFuture<*> = CompletableFuture.completedFuture(parsed!!.seriesList)
                    emptyFuture
                }
            }
            15 -> {
                val carouselList3: List<CarouselDressDTO>? = obj as List<CarouselDressDTO>?
                val editModel: CarouselDressEditViewModel = this.target as CarouselDressEditViewModel
                // A negative carouselId skips matching entirely and leaves the list unread.
                // Otherwise the list must be non-null.
                if (editModel.carouselId >= 0) {
                    var matched: CarouselDressDTO? = null
                    var seriesIter2: Iterator<CarouselDressDTO> = carouselList3!!.iterator()
                    while (seriesIter2.hasNext()) {
                        val item: CarouselDressDTO = seriesIter2.next()
                        // The first carousel with a matching id wins. With no match, carouselDress
                        // becomes null and only the update below runs.
                        if (item.carouselId == editModel.carouselId) {
                            matched = item
                            break
                        }
                    }
                    editModel.carouselDress = matched
                    if (matched != null) {
                        // postValue lets this run off the main thread; observers get the values
                        // later on the main thread.
                        editModel.carouselName.postValue(matched.name)
                        editModel.carouselType.postValue(matched.carouselType)
                    }
                    editModel.updateCarouselDress(editModel.personalDressData.value, (argument as LiveData<*>).value as CustomDressDTO?, editModel.carouselDress)
                    return Unit
                } else {
                    return Unit
                }
            }
            16 -> {
                val screenRepo: ScreenStateRepository = this.target as ScreenStateRepository
                val gameConfigList: List<WhitelistConfigDTO> = obj as List<WhitelistConfigDTO>
                // The whitelist is merged only once whitelistContent holds a value. Until then the
                // incoming list is dropped.
                val stateInfo: WhitelistContentDO? = screenRepo.whitelistContent.getValue()
                return if (stateInfo != null) {
                    val gameConfig: WhitelistContentDO = ScreenStateRepository.mergeWhitelist(stateInfo, gameConfigList)
                    (this.argument as MediatorLiveData<WhitelistContentDO>).setValue(gameConfig)
                    Unit
                } else {
                    Unit
                }
            }
            17 -> {
                val addrStatus: EarphoneAddressStatus = obj as EarphoneAddressStatus
                LogUtil2.logLazy("GameSetViewModel", ClickTakePhotoLog(3, addrStatus))
                // Status 0 turns game mode on for the address. Any other status returns an
                // already-completed future holding the same status, so callers always get a
                // future.
                return if (addrStatus.setCommandStatus == 0) {
                    val r7: EarphoneRepository2 = EarphoneRepository2.getInstance()
                    val address: String = this.argument as String
                    r7.setGameModeStatus(address, true, 6, false)
                } else {
                    val completed: CompletableFuture<EarphoneAddressStatus> = CompletableFuture<EarphoneAddressStatus>()
                    completed.complete(addrStatus)
                    completed
                }
            }
            else -> {
                // Any caseId below 18 not listed above lands here. obj and argument are still cast, so
                // wrong types throw before b is called.
                val thr: Throwable = obj as Throwable
                val wrappedThr: uc.c_2.a_2 = this.argument as uc.c_2.a_2
                val dispatcher: uc.c_2 = this.target as uc.c_2
                dispatcher.b(null)
                return Unit
            }
        }
    }

    /**
     * Kinds 18 to 34 and up: first is target and second is argument. Branches that only act return
     * Unit, and kind 26 returns null; the others return what the called method or future gives back.
     */
    private fun invokeMerged(obj: Any?): Any? {
        val second = this.argument
        val first = this.target
        return when (caseId) {
            18 -> {
                // Pauses only when obj is true and keepPlaying is not true, so a null keepPlaying
                // also pauses.
                if (obj as Boolean && (first as ControlGuideViewModel).keepPlaying != true) {
                    ControlGuideSound.pausePlay()
                }
                Unit
            }
            19 -> (first as ConnectedDeviceDao_Impl).updateAdapter.handle(obj as androidx.sqlite.SQLiteConnection, second as ConnectedDeviceEntity)
            20 -> (first as DataCollectDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            21 -> (first as HearingEnhancementDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            22 -> (first as PersonalDressDao_Impl).updateAdapter.handle(obj as androidx.sqlite.SQLiteConnection, second as PersonalDressEntity)
            23 -> (first as PersonalDressDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            24 -> (first as PersonalDressSeriesDao_Impl).updateAdapter.handleMultiple(obj as androidx.sqlite.SQLiteConnection, second as ArrayList<Nothing>)
            25 -> (first as ProvisionalWhitelistDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            26 -> {
                // Binds every value of the set, in order, to the statement's parameters and runs it once.
                val linkedHashSet = second as LinkedHashSet<*>
                // first is the text handed to prepare. The statement is closed in finally even when
                // binding or step throws.
                val statement = (obj as androidx.sqlite.SQLiteConnection).prepare(first as String)
                try {
                    // Positions start at 1, so a set of three values binds positions 1, 2 and 3.
                    // An empty set binds nothing and still runs step once.
                    var index = 1
                    for (item in linkedHashSet) {
                        val str = item as String?
                        if (str == null) {
                            statement.bindNull(index)
                        } else {
                            statement.bindText(index, str)
                        }
                        index++
                    }
                    statement.step()
                } finally {
                    statement.close()
                }
                null
            }
            27 -> (first as ZenModeResourceDao_Impl).updateAdapter.handleMultiple(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            // The same work as kind 12: the try-on state of the dress row follows the switch.
            28 -> DispatchLambda(12, first, second).invoke(obj)
            29 -> {
                // The live data is returned at once, before LoadTask fills it on the common pool.
                // Observers see no value until that task sets one.
                val liveData = MutableLiveData<Any?>()
                ForkJoinPool.commonPool().execute(LoadTask(16, first as ResourceRepository, liveData, second as String))
                liveData
            }
            30 -> {
                val list = obj as List<Nothing>
                // value is null when the live data holds nothing yet, and it is passed on as null.
                val value = (second as LiveData<*>).value as CustomDressDTO?
                val carouselDressEditViewModel = first as CarouselDressEditViewModel
                carouselDressEditViewModel.refreshDresses(list, value, carouselDressEditViewModel.category)
                Unit
            }
            31 -> {
                // A null DTO or a null seriesList skips all loading and yields an already
                // completed future holding null.
                val dressSeriesDTO = obj as DressSeriesDTO?
                val seriesList = dressSeriesDTO?.seriesList
                val future: CompletableFuture<*>
                if (seriesList != null) {
                    // One future per series. A failed load is routed through SeriesFallback first,
                    // because allOf would otherwise complete exceptionally on any single failure.
                    val futureList = ArrayList<CompletableFuture<*>>(seriesList.size)
                    for (seriesData in seriesList) {
                        Logger.debugLazy("CarouselDressEditViewModel", VolumeCheckMessage(10, seriesData))
                        // productId and colorId are read again for each series, so every load uses
                        // the values current at that moment.
                        val carouselDressEditViewModel = second as CarouselDressEditViewModel
                        val productId = carouselDressEditViewModel.productId
                        val colorId = carouselDressEditViewModel.colorId
                        val id = seriesData.id
                        val seriesFuture = (first as PersonalDressRepository).requestDressBySeries(productId, colorId, id, false)
                        val mapper = SeriesMapper(5, seriesData)
                        futureList.add(seriesFuture.thenApply(ErrorHandlerFunction(2, mapper)).exceptionally(SeriesFallback(8, seriesData)))
                    }
                    val futures = futureList.toTypedArray()
                    // allOf completes only after every series future does. An empty seriesList
                    // gives one that is already complete.
                    val allFuture = CompletableFuture.allOf(*futures)
                    val mapper = SeriesMapper(6, dressSeriesDTO)
                    future = allFuture.thenApply(ErrorHandlerFunction(3, mapper))
                } else {
                    future = CompletableFuture.completedFuture(dressSeriesDTO?.seriesList)
                }
                future
            }
            32 -> {
                val file = obj as File
                val repository = first as WhitelistRepository
                // The same key is used to process the file and to read the content back.
                val key = WhitelistRepository.loadKey()
                val processed = WhitelistRepository.processFile(file, key)
                val whitelistInfoDO = second as WhitelistInfoDO
                // Throwing here leaves whitelistTimestamp and whitelistVersionLong at their
                // previous values.
                if (!processed) {
                    throw IllegalStateException("Unable to process " + whitelistInfoDO.version)
                }
                val preferences = MelodyPreferences2.getPreferences("melody-model-settings")
                val editor = preferences.edit()
                editor.putLong("whitelistTimestamp", System.currentTimeMillis())
                editor.putLong("whitelistVersionLong", whitelistInfoDO.version)
                // commit writes the preferences synchronously, before the content is read.
                editor.commit()
                val whitelistContentDO: WhitelistContentDO? =
                    WhitelistRepository.readContent(WhitelistRepository.getFile("melody-model-whitelist/encrypted.gz"), key)
                // When the content reads back as null, the stored whitelist is left as it was,
                // even though the new version is already recorded.
                if (whitelistContentDO != null) {
                    repository.updateWhitelist(whitelistContentDO)
                }
                Unit
            }
            33 -> {
                val predicate = first as Predicate<Any?>
                val liveData = second as MediatorLiveData<Any?>
                // The clock is read before the test, so the logged time covers the predicate and
                // any setValue. It is logged whether or not obj passed.
                val uptimeMillis = SystemClock.uptimeMillis()
                if (predicate.test(obj)) {
                    liveData.value = obj
                }
                Logger.debug("LiveDataUtils", "filter cost " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms, value=" + obj)
                Unit
            }
            34 -> {
                // false does nothing. An empty name only skips the toast; onConfirm still runs.
                if (obj as Boolean) {
                    val compatibleName = first as Ref.ObjectRef<*>
                    if ((compatibleName.element as CharSequence).length == 0) {
                        Logger.warn("ContentFragment", "showConfirmDialog compatibleName is empty!")
                    } else {
                        val context = AppContext.context
                        AppContext.showToast(context, context.getString(2131821487, compatibleName.element))
                    }
                    (second as OneSpaceContentView).onConfirm.invoke()
                }
                Unit
            }
            else -> {
                // Every kind from 35 up lands here. It mirrors kind 34, but for
                // OneSpaceContentDialog.
                if (obj as Boolean) {
                    val compatibleName = first as Ref.ObjectRef<*>
                    if ((compatibleName.element as CharSequence).length == 0) {
                        Logger.warn("ContentFragment", "showConfirmDialog compatibleName is empty!")
                    } else {
                        val context = AppContext.context
                        AppContext.showToast(context, context.getString(2131821487, compatibleName.element))
                    }
                    (second as OneSpaceContentDialog).onConfirm.invoke()
                }
                Unit
            }
        }
    }
}
