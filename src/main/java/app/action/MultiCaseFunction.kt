/*
 * Adapts many single-argument operations to java.util.function.Function and picks one by kind.
 * Most kinds, including any kind not listed such as 6, treat target as a Kotlin (Any?) -> Any? and
 * pass the argument to it unchanged. The remaining kinds use target or the argument for one fixed
 * task: posting a card update, deleting a file, building or decrypting database entities,
 * encrypting an equipment entity, looking up an earphone, logging an error, or parsing JSON.
 */
package app.action

import app.callbacks2.NoiseSelectCard
import dispatch.DispatchRunnable
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.btsdk.api.data.SpineHistoryDataInfo
import com.oplus.melody.common.data.DataUtils
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.db.DbEncryptUtil
import com.oplus.melody.model.db.HearingEnhancementEntity
import com.oplus.melody.model.db.MelodyEquipmentEncryptDao
import com.oplus.melody.model.db.MelodyEquipmentEntity
import com.oplus.melody.model.db.SpineHistoryEntity
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO
import com.oplus.melody.model.repository.personaldress.carousel.CarouselDressRepositoryClientImpl
import com.oplus.melody.model.repository.personaldress.carousel.EquipmentCarouselRepositoryClientImpl
import java.io.File
import java.util.function.Function

/**
 * The expected type of target depends on kind. A target that does not match its kind fails at the
 * cast inside apply.
 */
class MultiCaseFunction(val kind: Int, val target: Any?) : Function<Any?, Any?> {

    /**
     * The cast to a Kotlin function type cannot check its parameter or return types at runtime, so
     * that warning is suppressed.
     */
    @Suppress("UNCHECKED_CAST")
    override fun apply(t: Any?): Any? {
        when (kind) {
            0 -> return (this.target as (Any?) -> Any?).invoke(t)
            1 -> {
                val card = this.target as NoiseSelectCard
                val view = card.rootView
                // If the card has no root view, nothing is posted. Otherwise the DispatchRunnable
                // runs later on the view's UI thread, and the method returns null right away.
                view?.post(DispatchRunnable(8, card))
                return null
            }
            2 -> return (this.target as (Any?) -> Any?).invoke(t)
            3 -> return (this.target as (Any?) -> Any?).invoke(t)
            4 -> return (this.target as (Any?) -> Any?).invoke(t)
            5 -> {
                // Returns null whatever the delete call does.
                FileUtils.delete(this.target as File?)
                return null
            }
            7 -> return (this.target as (Any?) -> Any?).invoke(t)
            8 -> return (this.target as (Any?) -> Any?).invoke(t)
            9 -> return (this.target as (Any?) -> Any?).invoke(t)
            10 -> {
                // t must be a SpineHistoryDataInfo. The entity built from it gets the device
                // address and name in encrypted form, while productId is stored as a plain decimal
                // string.
                val info = t as SpineHistoryDataInfo
                val entity = SpineHistoryEntity(info)
                val deviceInfo = this.target as DeviceInfo
                entity.macAddress = DbEncryptUtil.encrypt(deviceInfo.deviceAddress)
                entity.productId = deviceInfo.productId.toString()
                entity.productName = DbEncryptUtil.encrypt(deviceInfo.deviceName)
                return entity
            }
            11 -> return (this.target as (Any?) -> Any?).invoke(t)
            12 -> {
                val entity = t as HearingEnhancementEntity
                // The decrypted address is set on the result of copyOf, not on the argument, whose
                // address field is left as it was.
                val copy = DataUtils.copyOf(entity, HearingEnhancementEntity::class.java)
                copy.address = DbEncryptUtil.decrypt(entity.address)
                return copy
            }
            // Ignores target and encrypts the entity passed as the argument.
            13 -> return MelodyEquipmentEncryptDao.encryptEntity(t as MelodyEquipmentEntity)
            // t must be a non-null String address.
            14 -> return (this.target as EarphoneRepository).getEarphoneByAddress(t as String)
            15 -> return (this.target as (Any?) -> Any?).invoke(t)
            16 -> return (this.target as (Any?) -> Any?).invoke(t)
            17 -> return (this.target as (Any?) -> Any?).invoke(t)
            18 -> return (this.target as (Any?) -> Any?).invoke(t)
            19 -> return (this.target as (Any?) -> Any?).invoke(t)
            20 -> return (this.target as (Any?) -> Any?).invoke(t)
            21 -> {
                // t must be a non-null Throwable. target only supplies the series id for the
                // message, and the method returns Unit.
                val error = t as Throwable
                LogUtil2.error(
                    "PersonalDressViewModel",
                    "startRequestDressBySeriesDto error seriesId:" + (this.target as DressSeriesDTO.SeriesData).id,
                    error
                )
                return Unit
            }
            22 -> return (this.target as (Any?) -> Any?).invoke(t)
            // Parses a JSON string into the dataType held by the carousel dress client given as
            // target.
            23 -> return JsonUtils.parseObject(
                    t as String,
                    (this.target as CarouselDressRepositoryClientImpl).dataType
                )
            24 -> return (this.target as (Any?) -> Any?).invoke(t)
            // Same as kind 23, but takes its dataType from the equipment carousel client.
            25 -> return JsonUtils.parseObject(
                    t as String,
                    (this.target as EquipmentCarouselRepositoryClientImpl).dataType
                )
            26 -> return (this.target as (Any?) -> Any?).invoke(t)
            27 -> return (this.target as (Any?) -> Any?).invoke(t)
            28 -> return (this.target as (Any?) -> Any?).invoke(t)
            else -> return (this.target as (Any?) -> Any?).invoke(t)
        }
    }
}
