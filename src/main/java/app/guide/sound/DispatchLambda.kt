/*
 * Runs one of many unrelated bodies chosen by caseId: playing guide sounds, building the game
 * equalizer package list and its device stream, DAO writes on an SQLite connection, refreshing
 * dress and carousel view models, merging or installing whitelist content, chaining a game mode
 * command and filtering LiveData values. The constructor fixes target and argument. invoke casts
 * them, together with its one runtime argument obj, to the types the chosen case expects, and a
 * wrong type fails with ClassCastException. Ids of 18 and up go to invokeMerged, and any id that
 * neither when lists throws IllegalArgumentException.
 */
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
import app.ixmelia.GameEqualizerVO
import app.guide.SampleResourceInfo
import app.logging2.LogMessageSupplier2
import app.melody.dispatch.LogMessageSupplier
import app.melody.mapper.EarphoneDtoMapper
import app.qualifier.AcLog
import com.oplus.melody.alive.component.clicktakephoto.ClickTakePhotoLog
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.CarouselDressEntity
import com.oplus.melody.model.db.ConnectedDevice
import com.oplus.melody.model.db.ConnectedDeviceDao_Impl
import com.oplus.melody.model.db.HearingEnhancementDao_Impl
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.db.PersonalDressDao_Impl
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.db.PersonalDressSeriesDao_Impl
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
import java.io.File
import java.util.Collections
import java.util.concurrent.CompletableFuture
import android.os.SystemClock
import androidx.lifecycle.MutableLiveData
import com.oplus.melody.common.util.Logger
import com.oplus.melody.diagnosis.manual.volumecheck.VolumeCheckMessage
import com.oplus.melody.model.db.DataCollectDao_Impl
import com.oplus.melody.model.db.ProvisionalWhitelistDao_Impl
import java.util.concurrent.ForkJoinPool
import java.util.function.Predicate
import kotlin.jvm.internal.Ref
import app.ai.helpers.MelodyPreferences2
import com.oplus.melody.model.net.data.WhitelistInfoDO
import app.ai.helpers.MelodyPreferences
import app.async.ErrorFactory

// Runs one of several lambda bodies, chosen by caseId, on the captured target and argument.
@Suppress("UNCHECKED_CAST")
class DispatchLambda(val caseId: Int, val target: Any?, val argument: Any?) : OneArgFunction {
    override fun invoke(obj: Any?): Any? {
        // Cases 0 to 17 stay here. Of those, only 0, 1, 6 and 12 to 17 are handled, and any other
        // id below 18 reaches the else branch and throws.
        if (this.caseId >= 18) {
            return invokeMerged(obj)
        }
        when(this.caseId) {
            0 -> {
                // Both sample files are resolved against rootPath and stored before any playback,
                // because the fallback branch below plays primaryFile.
                val guideSound: ControlGuideSound = this.target as ControlGuideSound
                val guideInfo: SampleResourceInfo = obj as SampleResourceInfo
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
                // A sound file set on the view model takes priority. When its playback future
                // completes, the result goes to ActionFunction(0, viewModel, guideSound) through
                // CallbackDispatcher(10, ...). Without one, primaryFile plays and the view model
                // is marked playing at once.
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
                // obj must be a list whose elements are all WhitelistConfigDTO, or the cast in the
                // loop throws.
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
                // The second pass flattens the kept lists. distinct then keeps the first
                // occurrence in order, so configs with [a, b] and [b, c] give [a, b, c].
                val pkgList: ArrayList<String> = ArrayList()
                for (config in filtered) {
                    val function = (config as WhitelistConfigDTO).function
                    val ixmeLiaPkgList: List<String> = function?.ixmeLiaPkgList ?: Collections.emptyList()
                    pkgList.addAll(ixmeLiaPkgList)
                }
                val distinctPkgList: List<String> = pkgList.distinct()
                val gameSet: GameEqualizerManager = this.target as GameEqualizerManager
                gameSet.mObservePkgList = distinctPkgList
                // The same list is passed for both list parameters, and the value the registration
                // returns is kept in released.
                gameSet.released = MelodyAppSwitchManager.registerAppSwitchObserver(this.argument as Context, gameSet.appSwitchObserver, distinctPkgList, distinctPkgList)
                LogUtil2.logLazy("GameEqualizerManager", LogMessageSupplier2(6, gameSet))
                // Only events that carry a device's info give a value (the mapper gives null for the others).
                val receivers = LiveDataHelper.filter(
                    LiveDataHelper.map(BluetoothController.getInstance().getReceiveData(), EarphoneDtoMapper(23) as androidx.arch.core.util.Function<Any?, GameEqualizerVO>)
                ) { it != null }
                val dataObserver: GameEqualizerManager.DeviceInfoObserver = GameEqualizerManager.DeviceInfoObserver(gameSet)
                LiveDataHelper.observeForeverDirect(LiveDataHelper.distinctUntilChanged(receivers) as LiveData<GameEqualizerVO?>, dataObserver)
                return Unit
            }
            6 -> {
                val hearingDao: HearingEnhancementDao_Impl = this.target as HearingEnhancementDao_Impl
                val hearingEntity: HearingEnhancementEntity = this.argument as HearingEnhancementEntity
                val hearingDb: androidx.sqlite.SQLiteConnection = obj as androidx.sqlite.SQLiteConnection
                // The result is whatever applyInTransaction returns for the captured dao and
                // entity.
                return HearingEnhancementDao_Impl.applyInTransaction(hearingDao, hearingEntity)
            }
            12 -> {
                val dressItem: PersonalDressItem = this.target as PersonalDressItem
                val dressLiveData: MediatorLiveData<*> = this.argument as MediatorLiveData<*>
                // obj may be null, and the flag is passed on as it is, with the captured item and
                // mediator.
                val dressFlag: Boolean? = obj as Boolean?
                return PersonalDressItem.onDressStateChanged(dressItem, dressLiveData, dressFlag)
            }
            13 -> {
                val dressInput: String? = obj as String?
                val viewModel2: PersonalDressViewModel = this.target as PersonalDressViewModel
                // The keyword is stored on the view model and also passed to updateDressList. The
                // call also gets the current series data, the argument LiveData's current custom
                // dress (null if unset) and the view model's filter, sort and display options.
                viewModel2.currentKeyword = dressInput
                viewModel2.updateDressList(viewModel2.dressSeriesData.value, (this.argument as LiveData<*>).value as CustomDressDTO?, dressInput, viewModel2.filterOption, viewModel2.sortOption, viewModel2.displayOption)
                return Unit
            }
            14 -> {
                val parsed: DressSeriesDTO? = obj as DressSeriesDTO?
                val seriesList2: List<DressSeriesDTO.SeriesData>? = parsed?.seriesList
                // With a non-null list, one detail request is made per series, and the returned
                // future completes only after all of them. Three series give three requests and
                // one allOf over three futures. An empty list gives allOf with no futures, which
                // is already complete, so the group callback runs at once.
                return if (seriesList2 != null) {
                    val observers: ArrayList<CompletableFuture<*>> = ArrayList<CompletableFuture<*>>(seriesList2.size)
                    var seriesIter: Iterator<DressSeriesDTO.SeriesData> = seriesList2.iterator()
                    while (seriesIter.hasNext()) {
                        val itemDto: DressSeriesDTO.SeriesData = seriesIter.next()
                        LogUtil2.logLazy("PersonalDressViewModel", ObjectLogMessageSupplier(20, itemDto))
                        // The view model and repository are cast inside the loop, so a wrong type
                        // fails only when there is at least one series.
                        val viewModel3: PersonalDressViewModel = this.argument as PersonalDressViewModel
                        val detailFuture = (this.target as PersonalDressRepository).requestDressBySeries(viewModel3.productId, viewModel3.colorId, itemDto.id, false)
                        val parseDetail: SwitchedUiCallback = SwitchedUiCallback(0, itemDto)
                        val wrappedCallback: ErrorHandlerFunction = ErrorHandlerFunction(2, parseDetail)
                        // exceptionally turns a failed request or parse into the value
                        // MultiCaseFunction(21, itemDto) returns. So one failing series does not
                        // make allOf complete exceptionally, unless that function itself throws.
                        val detailParser: CompletableFuture<*> = detailFuture.thenApply(wrappedCallback).exceptionally(MultiCaseFunction(21, itemDto) as java.util.function.Function<Throwable, Any?>)
                        observers.add(detailParser)
                    }
                    val observerArray: Array<CompletableFuture<*>> = observers.toTypedArray()
                    val observerGroup: CompletableFuture<*> = CompletableFuture.allOf(*observerArray)
                    val groupParser: SwitchedUiCallback = SwitchedUiCallback(1, parsed)
                    val groupCallback: ErrorHandlerFunction = ErrorHandlerFunction(3, groupParser)
                    // The group future runs SwitchedUiCallback(1, parsed) wrapped by
                    // ErrorHandlerFunction(3, ...), and the resulting future is what this case
                    // returns.
                    observerGroup.thenApply(groupCallback)
                } else {
                    // Reached when parsed or its series list is null. In both cases the future
                    // completes with null.
                    val emptyFuture: CompletableFuture<*> = CompletableFuture.completedFuture(parsed?.seriesList)
                    emptyFuture
                }
            }
            15 -> {
                val carouselList3: List<CarouselDressDTO>? = obj as List<CarouselDressDTO>?
                val editModel: CarouselDressEditViewModel = this.target as CarouselDressEditViewModel
                // A negative carouselId makes the case return Unit without reading obj.
                if (editModel.carouselId >= 0) {
                    var matched: CarouselDressDTO? = null
                    // When carouselId is 0 or more, obj must be non-null, since !! throws on a
                    // null list.
                    var seriesIter2: Iterator<CarouselDressDTO> = carouselList3!!.iterator()
                    while (seriesIter2.hasNext()) {
                        val item: CarouselDressDTO = seriesIter2.next()
                        // The first item with an equal id wins. With no match, carouselDress
                        // becomes null and the name and type LiveData keep their old values.
                        if (item.carouselId == editModel.carouselId) {
                            matched = item
                            break
                        }
                    }
                    editModel.carouselDress = matched
                    if (matched != null) {
                        // postValue hands the values over to the main thread, so this branch may
                        // run on another thread.
                        editModel.carouselName.postValue(matched.name)
                        editModel.carouselType.postValue(matched.carouselType)
                    }
                    // updateCarouselDress runs even when nothing matched, and then it gets a null
                    // carousel dress.
                    editModel.updateCarouselDress(editModel.personalDressData.value, (argument as LiveData<*>).value as CustomDressDTO?, editModel.carouselDress)
                    return Unit
                } else {
                    return Unit
                }
            }
            16 -> {
                val screenRepo: ScreenStateRepository = this.target as ScreenStateRepository
                val gameConfigList: List<WhitelistConfigDTO> = obj as List<WhitelistConfigDTO>
                val stateInfo: WhitelistContentDO? = screenRepo.whitelistContent.getValue()
                // Without current whitelist content, nothing is merged or set, and the case still
                // returns Unit.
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
                // Status 0 sends the game mode enable command for the captured address and returns
                // what that call gives back. Any other status returns a future already completed
                // with this same status.
                return if (addrStatus.setCommandStatus == 0) {
                    val r7: EarphoneRepository2 = EarphoneRepository2.getInstance()
                    val address: String = this.argument as String
                    r7.setGameModeMainEnable(address, true, 6, false)
                } else {
                    val completed: CompletableFuture<EarphoneAddressStatus> = CompletableFuture<EarphoneAddressStatus>()
                    completed.complete(addrStatus)
                    completed
                }
            }
            else -> throw IllegalArgumentException("caseId $caseId")
        }
    }

    /**
     * Kinds 18 to 33: first is target and second is argument. Branches that only act return
     * Unit, and kind 26 returns null; the others return what the called method or future gives back.
     */
    private fun invokeMerged(obj: Any?): Any? {
        val second = this.argument
        val first = this.target
        return when (caseId) {
            18 -> {
                // obj must be a non-null Boolean. Playback pauses only when obj is true and
                // keepPlaying is false or null, so a keepPlaying of true keeps it going.
                if (obj as Boolean && (first as ControlGuideViewModel).keepPlaying != true) {
                    ControlGuideSound.pausePlay()
                }
                Unit
            }
            // Kinds 20 to 25 each run a DAO adapter on the connection obj with the captured value
            // and return the adapter's result. Kind 24 needs an ArrayList, 22 needs one entity and
            // the others need a List.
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
                        // A null element binds SQL NULL at its position instead of being skipped,
                        // so the values after it keep their positions.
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
            // The same work as kind 12: the try-on state of the dress row follows the switch.
            28 -> DispatchLambda(12, first, second).invoke(obj)
            30 -> {
                val list = obj as List<Nothing>
                // The argument LiveData's current value may be null and is passed on as it is,
                // with the list and the view model's category.
                val value = (second as LiveData<*>).value as CustomDressDTO?
                val carouselDressEditViewModel = first as CarouselDressEditViewModel
                carouselDressEditViewModel.refreshDresses(list, value, carouselDressEditViewModel.category)
                Unit
            }
            32 -> {
                val file = obj as File
                val repository = first as ScreenStateRepository
                // One key is loaded and used both to process the downloaded file and to read the
                // stored content back.
                val key = ScreenStateRepository.loadKey()
                val processed = ScreenStateRepository.processFile(file, key)
                val whitelistInfoDO = second as WhitelistInfoDO
                // A failed process throws before anything is written, so the timestamp and version
                // are stored only after success.
                if (!processed) {
                    throw ErrorFactory.create(0, "Unable to process " + whitelistInfoDO.version)
                }
                val preferences = MelodyPreferences.getPreferences("melody-model-settings")
                val editor = preferences.edit()
                editor.putLong("whitelistTimestamp", System.currentTimeMillis())
                editor.putLong("whitelistVersionLong", whitelistInfoDO.version)
                // commit writes synchronously, so the stored version is saved before the content
                // is read and applied.
                editor.commit()
                val whitelistContentDO: WhitelistContentDO? =
                    ScreenStateRepository.readContent(ScreenStateRepository.getFile("melody-model-whitelist/encrypted.gz"), key)
                // Content that reads as null leaves the repository unchanged, and the case still
                // returns Unit.
                if (whitelistContentDO != null) {
                    repository.updateWhitelist(whitelistContentDO)
                }
                Unit
            }
            33 -> {
                val predicate = first as Predicate<Any?>
                val liveData = second as MediatorLiveData<Any?>
                val uptimeMillis = SystemClock.uptimeMillis()
                // Only values that pass the predicate are set, and setValue means this must run on
                // the main thread. A failing value leaves the LiveData unchanged but is still
                // logged.
                if (predicate.test(obj)) {
                    liveData.value = obj
                }
                // The log gives the uptime spent on the test and set, for example 3 ms, together
                // with the value.
                Logger.debug("LiveDataUtils", "filter cost " + (SystemClock.uptimeMillis() - uptimeMillis) + "ms, value=" + obj)
                Unit
            }
            else -> throw IllegalArgumentException("caseId $caseId")
        }
    }
}
