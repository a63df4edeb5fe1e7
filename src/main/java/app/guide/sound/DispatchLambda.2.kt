package app.guide.sound

import android.os.SystemClock
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import base.Exceptions
import base.LiveDataUtils
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.ContextUtils
import com.oplus.melody.common.util.Logger
import com.oplus.melody.diagnosis.manual.volumecheck.VolumeCheckMessage
import com.oplus.melody.model.db.ConnectedDeviceDao_Impl
import com.oplus.melody.model.db.ConnectedDeviceEntity
import com.oplus.melody.model.db.DataCollectDao_Impl
import com.oplus.melody.model.db.HearingEnhancementDao_Impl
import com.oplus.melody.model.db.PersonalDressDao_Impl
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.db.PersonalDressSeriesDao_Impl
import com.oplus.melody.model.db.ProvisionalWhitelistDao_Impl
import com.oplus.melody.model.db.ZenModeResourceDao_Impl
import com.oplus.melody.model.net.data.WhitelistInfoDO
import com.oplus.melody.model.repository.personaldress.CustomDressDTO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository
import com.oplus.melody.onespace.OneSpaceContentDialog
import com.oplus.melody.onespace.OneSpaceContentView
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.component.detail.dress.PersonalDressItem
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import dress.SeriesFallback
import dress.SeriesMapper
import function.FunctionBridge
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.function.Predicate
import kotlin.jvm.internal.Ref
import repository.ResourceRepository
import settings.SettingsUtils
import task.LoadTask
import whitelist.WhitelistRepository

/**
 * Function body shared by several call sites: [kind] selects the branch,
 * [first] and [second] hold the values it works on.
 */
class DispatchLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?
) : (Any?) -> Any? {

    /**
     * Each kind expects fixed types in obj, first and second. A wrong pairing fails with a
     * ClassCastException at the cast, not later.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        val second = this.second
        val first = this.first
        // Branches that only act return Unit, and kind 8 returns null. The other branches return
        // whatever the called method or future gives back.
        return when (kind) {
            0 -> {
                // Pauses only when obj is true and keepPlaying is not true, so a null keepPlaying
                // also pauses.
                if (obj as Boolean && (first as ControlGuideViewModel).keepPlaying != true) {
                    ControlGuideSound.pausePlay()
                }
                Unit
            }
            1 -> (first as ConnectedDeviceDao_Impl).updateAdapter.handle(obj as androidx.sqlite.SQLiteConnection, second as ConnectedDeviceEntity)
            2 -> (first as DataCollectDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            3 -> (first as HearingEnhancementDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            4 -> (first as PersonalDressDao_Impl).updateAdapter.handle(obj as androidx.sqlite.SQLiteConnection, second as PersonalDressEntity)
            5 -> (first as PersonalDressDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            6 -> (first as PersonalDressSeriesDao_Impl).updateAdapter.handleMultiple(obj as androidx.sqlite.SQLiteConnection, second as ArrayList<Nothing>)
            7 -> (first as ProvisionalWhitelistDao_Impl).insertAdapter.insert(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            8 -> {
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
            9 -> (first as ZenModeResourceDao_Impl).updateAdapter.handleMultiple(obj as androidx.sqlite.SQLiteConnection, second as List<Nothing>)
            10 -> {
                val liveData = second as MediatorLiveData<Any?>
                val checked = obj as Boolean
                PersonalDressItem.updateTryOnFreeResource(first as PersonalDressItem, liveData, checked)
            }
            11 -> {
                // The live data is returned at once, before LoadTask fills it on the common pool.
                // Observers see no value until that task sets one.
                val liveData = MutableLiveData<Any?>()
                ForkJoinPool.commonPool().execute(LoadTask(16, first as ResourceRepository, liveData, second as String))
                liveData
            }
            12 -> {
                val list = obj as List<Nothing>
                // value is null when the live data holds nothing yet, and it is passed on as null.
                val value = (second as LiveData<*>).value as CustomDressDTO?
                val carouselDressEditViewModel = first as CarouselDressEditViewModel
                carouselDressEditViewModel.refreshDresses(list, value, carouselDressEditViewModel.category)
                Unit
            }
            13 -> {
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
                        futureList.add(seriesFuture.thenApply(FunctionBridge(2, mapper)).exceptionally(SeriesFallback(8, seriesData)))
                    }
                    val futures = futureList.toTypedArray()
                    // allOf completes only after every series future does. An empty seriesList
                    // gives one that is already complete.
                    val allFuture = CompletableFuture.allOf(*futures)
                    val mapper = SeriesMapper(6, dressSeriesDTO)
                    future = allFuture.thenApply(FunctionBridge(3, mapper))
                } else {
                    future = CompletableFuture.completedFuture(dressSeriesDTO?.seriesList)
                }
                future
            }
            14 -> {
                val file = obj as File
                val repository = first as WhitelistRepository
                // The same key is used to process the file and to read the content back.
                val key = WhitelistRepository.loadKey()
                val processed = WhitelistRepository.processFile(file, key)
                val whitelistInfoDO = second as WhitelistInfoDO
                // Throwing here leaves whitelistTimestamp and whitelistVersionLong at their
                // previous values.
                if (!processed) {
                    throw Exceptions.create(0, "Unable to process " + whitelistInfoDO.version)
                }
                val preferences = SettingsUtils.getSettings("melody-model-settings")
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
            15 -> {
                val predicate = first as Predicate<Any?>
                val liveData = second as MediatorLiveData<Any?>
                // The clock is read before the test, so the logged time covers the predicate and
                // any setValue. It is logged whether or not obj passed.
                val uptimeMillis = SystemClock.uptimeMillis()
                if (predicate.test(obj)) {
                    LiveDataUtils.setValue(liveData, obj)
                }
                LiveDataUtils.logElapsed(uptimeMillis, "filter", obj)
                Unit
            }
            16 -> {
                // false does nothing. An empty name only skips the toast; onConfirm still runs.
                if (obj as Boolean) {
                    val compatibleName = first as Ref.ObjectRef<*>
                    if ((compatibleName.element as CharSequence).length == 0) {
                        Logger.warn("ContentFragment", "showConfirmDialog compatibleName is empty!")
                    } else {
                        val context = ContextUtils.context
                        ContextUtils.showToast(context, context.getString(2131821487, compatibleName.element))
                    }
                    (second as OneSpaceContentView).onConfirm.invoke()
                }
                Unit
            }
            else -> {
                // Every kind other than 0 to 16 lands here. It mirrors kind 16, but for
                // OneSpaceContentDialog.
                if (obj as Boolean) {
                    val compatibleName = first as Ref.ObjectRef<*>
                    if ((compatibleName.element as CharSequence).length == 0) {
                        Logger.warn("ContentFragment", "showConfirmDialog compatibleName is empty!")
                    } else {
                        val context = ContextUtils.context
                        ContextUtils.showToast(context, context.getString(2131821487, compatibleName.element))
                    }
                    (second as OneSpaceContentDialog).onConfirm.invoke()
                }
                Unit
            }
        }
    }
}
