/*
 * Single callback class whose constructors fix one of three behaviours in the kind field, and
 * invoke then runs the matching branch on its argument. Kind 0 takes a bind result and, on
 * success, starts an asynchronous summary lookup whose completion is handed to an
 * EarphoneSummaryTask carrying the same repository, device, config and values. Kind 1 takes a
 * remote dress list, filters it by the product's whitelist, writes the filtered theme IDs to the
 * stored series and returns a DressBySeriesDTO. Kind 2 fills an analytics builder with OTA fields
 * and sends it. The generic receiver, subject and payload fields are cast back per kind.
 */
package com.oplus.melody.model.repository.earphone

import aisummary.AISummaryHelper
import aisummary.SummarySupplier
import event.AnalyticsEventBuilder
import android.text.TextUtils
import app.bind.BindResult
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.PersonalDressSeriesEntity
import com.oplus.melody.model.net.data.PersonalDressInfoDO
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.model.repository.zenmode.SceneListRemoteLog
import completion.SummaryResultHandler
import app.device.DeviceUtils
import future.CompletionConsumer
import n0.EarphoneFieldMapper
import app.devicecard4.WhitelistRepository
import java.util.concurrent.CompletableFuture

/**
 * Callback shared by several call sites; [kind] selects which body [invoke] runs.
 */
class EarphoneRepositoryTask : (Any?) -> Any? {
    /**
     * Set only by the constructors: 0 for the bind callback, 1 for dress series, 2 for OTA
     * analytics; invoke treats any value other than 0 and 1 as analytics.
     */
    @JvmField
    val kind: Int
    /**
     * Receiver is the repository for kinds 0 and 1 and the earbuds ID string for kind 2.
     */
    @JvmField
    val receiver: Any?
    @JvmField
    val subject: Any?
    @JvmField
    val payload: Any?
    @JvmField
    val primaryValue: Int
    /**
     * primaryValue and secondaryValue hold colour and series IDs for kind 1 and entry type and OTA
     * state for kind 2; kind 0 passes them on unchanged.
     */
    @JvmField
    val secondaryValue: Int
    /**
     * Label is the product ID for kind 1 and the OTA version for kind 2.
     */
    @JvmField
    val label: String?

    constructor(
        repository: EarphoneRepository?, device: EarphoneDTO?, config: EarphoneButtonConfig?,
        primaryValue: Int, secondaryValue: Int, label: String?
    ) {
        // Kind 0 only stores its arguments; invoke forwards all of them to EarphoneSummaryTask
        // after a successful bind.
        kind = 0
        this.receiver = repository
        this.subject = device
        this.payload = config
        this.primaryValue = primaryValue
        this.secondaryValue = secondaryValue
        this.label = label
    }

    constructor(
        productId: String?, repository: PersonalDressRepository2?, colorId: Int, subject: String?,
        seriesId: Int, customVersion: String?
    ) {
        // Parameter order differs from field order: productId goes to label, customVersion to
        // payload, and the log subject string to subject.
        kind = 1
        this.label = productId
        this.receiver = repository
        this.primaryValue = colorId
        this.subject = subject
        this.secondaryValue = seriesId
        this.payload = customVersion
    }

    constructor(
        otaVersion: String?, earbudsId: String?, entryType: Int, otaState: Int, address: String?,
        earbudsVersion: String?
    ) {
        // earbudsId lands in receiver and address in subject, the slots the analytics branch
        // reads.
        kind = 2
        this.primaryValue = entryType
        this.secondaryValue = otaState
        this.label = otaVersion
        this.receiver = earbudsId
        this.subject = address
        this.payload = earbudsVersion
    }

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                // A null or any non-success bind result takes the else branch and only logs a
                // warning.
                val result = o as BindResult?
                val repository = receiver as EarphoneRepository
                if (result == BindResult.BIND_SERVICE_SUCCESS) {
                    val helper = AISummaryHelper.getInstance()
                    val callback = EarphoneSummaryTask(
                        repository, subject as EarphoneDTO?, payload as EarphoneButtonConfig?,
                        primaryValue, secondaryValue, label
                    )
                    // Without an executor the supplier runs on the common ForkJoin pool, and its
                    // completion goes to SummaryResultHandler with the callback built above, so
                    // this branch returns before any summary work finishes.
                    val future = CompletableFuture.supplyAsync(SummarySupplier(helper, 1))
                    future.whenComplete(CompletionConsumer(4, SummaryResultHandler(helper, callback, 2)))
                } else {
                    LogUtil2.w("EarphoneRepository", "bindAccessibilityAssistantService fail")
                }
                return null
            }
            1 -> {
                @Suppress("UNCHECKED_CAST")
                val list = o as List<PersonalDressInfoDO>?
                LogUtil2.d("PersonalDressRepository", SceneListRemoteLog(1, subject as String?, list))
                val productId = label
                // A missing config or function leaves dressFilterList null, which is passed to
                // isDressAllowed as is.
                val dressFilterList = WhitelistRepository.getInstance().matchConfig(productId, null)
                    ?.function?.dressFilterList
                val repository = receiver as PersonalDressRepository2
                // The !! throws NullPointerException when the remote call yields a null list.
                val filtered = list!!.filter { repository.isDressAllowed(it.themeIdentifier, dressFilterList) }
                val colorId = primaryValue
                val seriesId = secondaryValue
                // Picks the first series whose id equals seriesId; if none matches, the database
                // update is skipped but the DTO is still built.
                val seriesData = repository.getDressSeries(colorId, productId)
                    ?.seriesList?.firstOrNull { it.id == seriesId }
                if (seriesData != null) {
                    val entity = PersonalDressSeriesEntity()
                    entity.primaryId = seriesData.primaryId
                    entity.mProductId = productId
                    entity.mColorId = colorId
                    entity.id = seriesData.id
                    entity.identifyId = seriesData.identifyId
                    entity.seriesName = seriesData.seriesName
                    entity.summary = seriesData.summary
                    entity.priority = seriesData.priority
                    entity.themeCount = seriesData.themeCount
                    entity.bannerImgUrl = seriesData.bannerImgUrl
                    entity.createTime = seriesData.createTime
                    entity.updateTime = seriesData.updateTime
                    entity.bottomColor = seriesData.bottomColor
                    // Null theme identifiers are stored as "-1", so identifiers [a, null] become
                    // [a, -1].
                    entity.themeIdList = filtered.map { it.themeIdentifier ?: "-1" }.toMutableList()
                    // The stored series takes the filtered theme list; skipped silently when the
                    // series table is not there.
                    repository.seriesDao?.update(listOf(entity))
                }
                // The returned DTO is built from the same filtered list, so its entries follow the
                // stored theme IDs in order.
                val dressBySeriesDTO = DressBySeriesDTO()
                dressBySeriesDTO.productId = productId
                dressBySeriesDTO.color = colorId
                dressBySeriesDTO.seriesId = seriesId
                dressBySeriesDTO.personalDressData = filtered.map {
                    val personalDressData = PersonalDressDTO.PersonalDressData()
                    // Each entry is filled from its remote item plus the custom version held in
                    // payload.
                    PersonalDressRepository2.fillDressData(personalDressData, it, payload as String?)
                    personalDressData
                }
                return dressBySeriesDTO
            }
            else -> {
                val builder = o as AnalyticsEventBuilder
                // Entry type is recorded only when nonzero, while ota_state is always put, even as
                // 0.
                if (primaryValue != 0) {
                    builder.put(primaryValue, "entry_type")
                }
                builder.put(secondaryValue, "ota_state")
                // A null or empty OTA version is left out of the event.
                if (!TextUtils.isEmpty(label)) {
                    builder.put(label, "ota_version")
                }
                builder.put(receiver as String?, "earbuds_id")
                // The address is recorded only in hashed form.
                builder.put(DeviceUtils.hashData(subject as String?), "earbuds_addr_id")
                // The value returned by putDeviceParams, after it has been given the builder, the
                // earbuds version and the device_id and os_version keys, is itself put under
                // app_version.
                builder.put(
                    EarphoneFieldMapper.putDeviceParams(builder, "earbuds_version", payload as String?, "device_id", "os_version"),
                    "app_version"
                )
                builder.send()
                // Returns Unit rather than the null of kind 0.
                return Unit
            }
        }
    }
}
