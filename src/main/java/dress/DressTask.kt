/*
 * Acts as a one-argument callback whose behaviour is fixed by which of three constructors built
 * it. Each constructor stores its arguments in the same six generic fields, and invoke casts them
 * back according to kind. For kind 0, invoke diffs a fetched series list against the repository's
 * local series and writes updates, inserts and deletes through the series DAO before returning a
 * DTO built from the fetched list. For kind 1, it turns the Boolean result of an earlier step into
 * a future, and any other kind fills and sends the analytics event passed in.
 */
package dress

import android.text.TextUtils
import carousel.CarouselDressRepository
import com.oplus.melody.common.util.CollectionUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.PersonalDressSeriesEntity
import com.oplus.melody.model.net.data.PersonalDressSeriesInfoDO
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.ui.component.detail.dress.carousel.CarouselDressEditViewModel
import app.track.EventParamsHelper
import app.melody.suppliers.MessageSupplier
import logtext.KeyedListSupplier
import app.tasks.ListLogMessage
import app.tasks.ListStatusMessage
import event.AnalyticsEventBuilder
import app.device.DeviceUtils
import java.io.Serializable
import java.util.concurrent.CompletableFuture

/**
 * One-argument task shared by three callers, selected by [kind]:
 * 0 merges fetched dress series into the local table, 1 continues a carousel dress save,
 * anything else fills and reports a tracking event.
 */
class DressTask : (Any?) -> Any? {
    /**
     * Shared slots whose meaning depends on the constructor used, so each branch of invoke must
     * cast them back to the types its constructor stored.
     */
    @JvmField val kind: Int
    @JvmField val intArg: Int
    @JvmField val stringArg: String?
    @JvmField val extraArg: Any?
    @JvmField val serialArg: Serializable?
    @JvmField val target: Any?

    constructor(funType: Int, status: String?, earbudsId: String?, address: String?, version: String?) {
        // Only 0 and 1 are matched explicitly, so this 2 reaches the else branch of invoke.
        kind = 2
        intArg = funType
        stringArg = status
        extraArg = earbudsId
        // The address fits the Serializable slot because String is Serializable, and it is read
        // back as String before hashing.
        serialArg = address
        target = version
    }

    /**
     * The logKey argument is only used as the key of the first debug log in invoke.
     */
    constructor(repository: PersonalDressRepository2, color: Int, productId: String?, language: String?, logKey: String?) {
        kind = 0
        target = repository
        intArg = color
        stringArg = productId
        extraArg = language
        serialArg = logKey
    }

    /**
     * The dress list is stored as Serializable, and invoke casts it back to ArrayList<String>.
     */
    constructor(viewModel: CarouselDressEditViewModel, repository: CarouselDressRepository, name: String?, number: Int, dressList: ArrayList<*>?) {
        kind = 1
        target = viewModel
        extraArg = repository
        stringArg = name
        intArg = number
        serialArg = dressList
    }

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        when (kind) {
            0 -> {
                // A null list is treated as empty, so no series is updated or inserted, and every
                // local series falls into the delete set.
                val received = arg as List<PersonalDressSeriesInfoDO>?
                LogUtil2.debug("PersonalDressRepository", KeyedListSupplier(28, serialArg as String?, received))
                val list = received ?: emptyList()
                val repository = target as PersonalDressRepository2
                val color = intArg
                val productId = stringArg
                // If no local DTO exists or its seriesList is null, localIds is null, nothing
                // counts as updated, and every fetched series is inserted.
                val dto = repository.getDressSeries(color, productId) ?: DressSeriesDTO()
                val localIds = dto.seriesList?.map { it.id }
                // Series present both remotely and locally are updated.
                val updated = list.filter { localIds != null && localIds.contains(it.id) }
                val language = extraArg as String?
                val dao = repository.seriesDao
                if (updated.isNotEmpty()) {
                    LogUtil2.debug("PersonalDressRepository", MessageSupplier(ArrayList(updated), 11))
                    val entities = updated.map { info ->
                        val entity = PersonalDressRepository2.toSeriesEntity(language, productId, color, info)
                        val seriesList = dto.seriesList
                        if (seriesList != null) {
                            val data = seriesList.firstOrNull { it.id == info.id }
                            if (data != null) {
                                // Copying the local primaryId makes the DAO update the existing
                                // row rather than a new one.
                                entity.primaryId = data.primaryId
                                // Local translations are kept for every language except the
                                // current one, e.g. local {en: A, de: B} with language "en" gives
                                // {de: B}.
                                // The fetched text of the current language is added to them, giving
                                // {de: B, en: fetched}.
                                entity.seriesName = data.seriesName.orEmpty().filterKeys { !TextUtils.equals(it, language) } + entity.seriesName.orEmpty()
                                entity.summary = data.summary.orEmpty().filterKeys { !TextUtils.equals(it, language) } + entity.summary.orEmpty()
                                // The theme id list is taken from the local data, not from the
                                // fetched series.
                                entity.themeIdList = data.themeIdList
                            }
                        }
                        entity
                    }
                    // When seriesDao is null, none of the three writes happen and the result is
                    // still returned.
                    dao?.update(entities)
                }
                // Series only present remotely are inserted.
                val inserted = list.filter { info ->
                    dto.seriesList?.firstOrNull { it.id == info.id } == null
                }
                if (inserted.isNotEmpty()) {
                    LogUtil2.debug("PersonalDressRepository", ListLogMessage(ArrayList(inserted), 9))
                    val entities = inserted.map { PersonalDressRepository2.toSeriesEntity(language, productId, color, it) }
                    dao?.insert(entities)
                }
                // Series only present locally are deleted.
                val deleted = dto.seriesList?.filter { data ->
                    list.firstOrNull { it.id == data.id } == null
                }
                if (!deleted.isNullOrEmpty()) {
                    LogUtil2.debug("PersonalDressRepository", ListStatusMessage(ArrayList(deleted), 5))
                    val entities = deleted.map { data ->
                        val entity = PersonalDressSeriesEntity()
                        // Only primaryId is set because deletion needs nothing else from the row.
                        entity.primaryId = data.primaryId
                        entity
                    }
                    dao?.delete(entities)
                }
                // The returned DTO reflects the fetched list only, not what is stored, and holds
                // just the current language's name and summary.
                val result = DressSeriesDTO()
                result.productId = productId
                result.color = color
                result.seriesList = list.map { info ->
                    val data = DressSeriesDTO.SeriesData()
                    // A fetched series without an id gets 0 here.
                    data.id = info.id ?: 0
                    data.identifyId = info.identifyId
                    val names = CollectionUtils.newArrayMap(data.seriesName)
                    // A null fetched name is stored as an empty string under the current language.
                    names.put(language, info.seriesName ?: "")
                    data.seriesName = names
                    val summaries = CollectionUtils.newArrayMap(data.summary)
                    summaries.put(language, info.summary ?: "")
                    data.summary = summaries
                    data.priority = info.priority
                    data.themeCount = info.themeCount
                    data.bannerImgUrl = info.bannerImgUrl
                    data.createTime = info.createTime
                    data.updateTime = info.updateTime
                    data.bottomColor = info.bottomColor
                    data
                }
                return result
            }
            1 -> {
                // The Boolean is the outcome of deleting the previous carousel dress, as the
                // warning below reports.
                val success = arg as Boolean
                val viewModel = target as CarouselDressEditViewModel
                val future = if (!success) {
                    LogUtil2.warn(
                        "CarouselDressEditViewModel",
                        "saveCarouselDress edit: deleteCarouselDress failed id=" + viewModel.carouselId
                    )
                    // On failure, no new carousel dress is added and the caller gets an already
                    // completed future holding null.
                    CompletableFuture.completedFuture(null)
                } else {
                    val repository = extraArg as CarouselDressRepository
                    // A null name becomes "" and a null dress list becomes an empty list before
                    // the add.
                    repository.addCarouselDress(viewModel.productId, viewModel.color, stringArg ?: "", intArg, (serialArg as ArrayList<String>?) ?: emptyList())
                }
                return future
            }
            else -> {
                val event = arg as AnalyticsEventBuilder
                // Each put takes the value first and the parameter key second.
                event.put(intArg, "fun_type")
                val status = stringArg
                // Null and empty statuses are both skipped, so status_value appears only for real
                // text.
                if (!TextUtils.isEmpty(status)) {
                    event.put(status, "status_value")
                }
                event.put(extraArg as String?, "earbuds_id")
                // The earbuds address is hashed before it is added, so the raw address is not
                // reported.
                event.put(DeviceUtils.hashData(serialArg as String?), "earbuds_addr_id")
                // The value stored under app_version is whatever putDeviceParams returns after it
                // is given the version.
                event.put(EventParamsHelper.putDeviceParams(event, "earbuds_version", target as String?, "device_id", "os_version"), "app_version")
                event.send()
                // Callers of this branch get Unit rather than a value.
                return Unit
            }
        }
    }
}
