/*
 * Merges a server list of dress infos into the repository's cache and DAO for one product and
 * color pair, then removes cached entries whose theme is missing from the list or has publish
 * status 4. It then resets the earphone's selected theme where that theme has status 4 and
 * rebuilds the repository's DTO entry for the pair. The repository's `entityMap`, `dao` and
 * `dtoList` are read and written along the way. Each read of `entityMap` is preceded by
 * `loadedFuture.join()`, so cache access waits for the repository to finish loading.
 */
package dress

import android.os.Bundle
import android.text.TextUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.model.db.PersonalDressEntity
import com.oplus.melody.model.net.data.PersonalDressInfoDO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.model.repository.personaldress.ToneFileVerifyInformationDTO
import com.oplus.melody.model.repository.zenmode.SceneListLocalLog
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import app.devicecard4.WhitelistRepository
import app.devicecard.AcceptAdapter
import app.func.OneArgFunction
import app.guide.ActionRunner
import app.bluetooth.leaudio.DispatchSupplier
import app.log.DeferredLogMessage
import support.MessageSupplier

/**
 * `productId` and `colorId` pick which cached entities and which DTO this sync touches.
 * `bundleKey` names the single entry it writes inside the JSON title and summary bundles.
 * `earphoneAddress` picks the device whose selected theme is checked.
 */
class PersonalDressSyncAction(
    val productId: String,
    val repository: PersonalDressRepository2,
    val colorId: Int,
    val earphoneAddress: String,
    val bundleKey: String,
    val logTag: String,
) : OneArgFunction {
    /**
     * `data` must be a `List<PersonalDressInfoDO>`, or the cast fails. The returned value is the
     * freshly built DTO for this product and color.
     */
    override fun invoke(data: Any?): Any {
        val list = data as List<PersonalDressInfoDO>
        LogUtil.logLazy("PersonalDressRepository", SceneListLocalLog(1, logTag, list))
        // Holds null when no whitelist config matches the product, and is passed to
        // `isDressAllowed` unchanged either way.
        val dtoConfigList = WhitelistRepository.getInstance().matchConfig(productId, null)?.function?.dressFilterList
        var changed = false
        // `filtered` keeps non-null infos that do not have status 4 and are allowed by the
        // repository. It drives both the cache upserts and the returned DTO's dress data.
        val filtered = list.filter { it != null && it.publishStatus != 4 && repository.isDressAllowed(it.themeIdentifier, dtoConfigList) }
        for (info in filtered) {
            repository.loadedFuture.join()
            // The match is a linear scan over the values, comparing product, theme and color,
            // rather than a lookup by `dressKey`.
            val entity = repository.entityMap.values.firstOrNull { candidate ->
                TextUtils.equals(candidate.mProductId, this@PersonalDressSyncAction.productId) && TextUtils.equals(candidate.themeId, info.themeIdentifier) && candidate.mColorId == this@PersonalDressSyncAction.colorId
            }
            // For an existing entity, every server field is copied over. Null numbers become 0, a
            // null `activity` becomes false and a null `id` becomes "-1".
            if (entity != null) {
                entity.animSHA256 = info.animSHA256
                entity.animSize = info.animSize ?: 0
                entity.animUploadTime = info.animUploadTime
                entity.animUrl = info.animUrl
                entity.darkAnimSHA256 = info.darkAnimSHA256
                entity.darkAnimSize = info.darkAnimSize ?: 0
                entity.darkAnimUploadTime = info.darkAnimUploadTime
                entity.darkAnimUrl = info.darkAnimUrl
                entity.darkPreviewAnim = info.darkPreviewAnim
                entity.darkPreviewAnimSHA256 = info.darkPreviewAnimSHA256
                entity.darkPreviewAnimSize = info.darkPreviewAnimSize ?: 0
                entity.id = info.id ?: "-1"
                entity.animStatic = info.animType ?: 0
                entity.previewAnim = info.previewAnim
                entity.previewAnimSHA256 = info.previewAnimSHA256
                entity.previewAnimSize = info.previewAnimSize ?: 0
                entity.previewDetailImgUrl = info.previewDetailImgUrl
                entity.previewListImgUrl = info.previewListImgUrl
                // Other keys already stored in the title bundle are kept, and only the `bundleKey`
                // entry is replaced. When `parseBundle` returns null, an empty bundle is used
                // instead.
                val bundle = JsonUtils.parseBundle(entity.title) ?: Bundle()
                bundle.putString(this@PersonalDressSyncAction.bundleKey, info.title)
                entity.title = JsonUtils.bundleToJsonString(bundle)
                entity.themeId = info.themeIdentifier
                val bundle2 = JsonUtils.parseBundle(entity.summary) ?: Bundle()
                bundle2.putString(this@PersonalDressSyncAction.bundleKey, info.summary)
                entity.summary = JsonUtils.bundleToJsonString(bundle2)
                entity.toneSHA256 = info.toneSHA256
                entity.toneSize = info.toneSize ?: 0
                entity.toneUploadTime = info.toneUploadTime
                entity.toneUrl = info.toneUrl
                entity.tonePreviewSHA256 = info.previewToneSHA256
                entity.tonePreviewSize = info.previewToneSize ?: 0
                entity.tonePreviewUrl = info.previewToneUrl
                entity.materialType = info.materialType ?: 0
                entity.publishStatus = info.publishStatus ?: 0
                entity.priority = info.priority ?: 0
                entity.tags = info.tags
                entity.cardZipUrl = info.cardZipUrl
                entity.cardZipSHA256 = info.cardZipSHA256
                entity.downloadCount = info.downloadCount ?: 0
                entity.activity = info.activity ?: false
            }
            // The key is built from this sync's color and product plus the info's theme, and the
            // entity is stored in the map under that key.
            val objDressKey = PersonalDressRepository2.dressKey(this.colorId, info.themeIdentifier, this.productId)
            val dao = repository.dao
            // A new entity starts with title and summary bundles that hold only the `bundleKey`
            // entry, then receives the same defaults as the update path.
            if (entity == null) {
                val entityDO = PersonalDressEntity()
                entityDO.mColorId = this.colorId
                entityDO.mProductId = this.productId
                val bundle = Bundle()
                bundle.putString(this.bundleKey, info.title)
                entityDO.title = JsonUtils.bundleToJsonString(bundle)
                val bundle2 = Bundle()
                bundle2.putString(this.bundleKey, info.summary)
                entityDO.summary = JsonUtils.bundleToJsonString(bundle2)
                entityDO.animSHA256 = info.animSHA256
                entityDO.animSize = info.animSize ?: 0
                entityDO.animUploadTime = info.animUploadTime
                entityDO.animUrl = info.animUrl
                entityDO.darkAnimSHA256 = info.darkAnimSHA256
                entityDO.darkAnimSize = info.darkAnimSize ?: 0
                entityDO.darkAnimUploadTime = info.darkAnimUploadTime
                entityDO.darkAnimUrl = info.darkAnimUrl
                entityDO.darkPreviewAnim = info.darkPreviewAnim
                entityDO.darkPreviewAnimSHA256 = info.darkPreviewAnimSHA256
                entityDO.darkPreviewAnimSize = info.darkPreviewAnimSize ?: 0
                entityDO.id = info.id ?: "-1"
                entityDO.animStatic = info.animType ?: 0
                entityDO.previewAnim = info.previewAnim
                entityDO.previewAnimSHA256 = info.previewAnimSHA256
                entityDO.previewAnimSize = info.previewAnimSize ?: 0
                entityDO.previewDetailImgUrl = info.previewDetailImgUrl
                entityDO.previewListImgUrl = info.previewListImgUrl
                entityDO.themeId = info.themeIdentifier
                entityDO.toneSHA256 = info.toneSHA256
                entityDO.toneSize = info.toneSize ?: 0
                entityDO.toneUploadTime = info.toneUploadTime
                entityDO.toneUrl = info.toneUrl
                entityDO.tonePreviewSHA256 = info.previewToneSHA256
                entityDO.tonePreviewSize = info.previewToneSize ?: 0
                entityDO.tonePreviewUrl = info.previewToneUrl
                entityDO.materialType = info.materialType ?: 0
                entityDO.publishStatus = info.publishStatus ?: 0
                entityDO.priority = info.priority ?: 0
                entityDO.tags = info.tags
                entityDO.cardZipUrl = info.cardZipUrl
                entityDO.cardZipSHA256 = info.cardZipSHA256
                entityDO.downloadCount = info.downloadCount ?: 0
                entityDO.activity = info.activity ?: false
                // If `dao` is null, only the in-memory map receives the entity.
                dao?.upsert(entityDO)
                repository.entityMap[objDressKey] = entityDO
                LogUtil.logLazy("PersonalDressRepository", MessageSupplier(29, objDressKey, info))
                // `changed` is set only when an entity is inserted. Updates to existing entities
                // leave it false.
                changed = true
                continue
            }
            // An existing entity is written back with `update`, not `upsert`.
            dao?.update(entity)
            repository.entityMap[objDressKey] = entity
            LogUtil.logLazy("PersonalDressRepository", PersonalDressLogSupplier(0, objDressKey, info))
        }
        // If the favorite preference key is absent, the saved flag is set to false. If it is
        // present, the flag is set to true only when this sync inserted an entity; otherwise it is
        // left as it was.
        AppContext.context.apply {
            val key = PersonalDressRepository2.favoriteKey(this@PersonalDressSyncAction.colorId, productId)
            val contains = MelodyPreferenceUtils.getPreferences(this).contains(key)
            if (contains) {
                if (changed) {
                    this@PersonalDressSyncAction.repository.setSavedFlag(this@PersonalDressSyncAction.colorId, true, productId)
                }
            } else {
                this@PersonalDressSyncAction.repository.setSavedFlag(this@PersonalDressSyncAction.colorId, false, productId)
            }
        }
        // This loop logs every raw entry, including those `filtered` dropped.
        if (LogUtil.isLoggable()) {
            list.forEach {
                LogUtil.log(
                    "PersonalDressRepository",
                    "takeDownPersonalEntity theme = ${it.themeIdentifier}, publish = ${it.publishStatus}"
                )
            }
        }
        val modelFutureInitFuture = repository.loadedFuture
        modelFutureInitFuture.join()
        // These are all cached entities for this product and color, whether or not this sync
        // touched them.
        val entities = repository.entityMap.values.filter {
            TextUtils.equals(productId, it.mProductId) && colorId == it.mColorId
        }
        // The check runs against the raw `list`, not `filtered`. A theme the whitelist rejects but
        // which is listed without status 4 therefore stays cached. Example: the cache holds A and
        // B, and the list has A with status 4 and C, so A and B are removed.
        val outdated = entities.filter { entity ->
            val es = list.firstOrNull { TextUtils.equals(it.themeIdentifier, entity.themeId) }
            es == null || es.publishStatus == 4
        }
        outdated.forEach {
            val themeId = it.themeId
            val productId = it.mProductId
            // The key is rebuilt from the entity's own fields, so it matches the key used when
            // that entity was stored.
            val key = PersonalDressRepository2.dressKey(it.mColorId, themeId, productId)
            LogUtil.logLazy("PersonalDressRepository", LogMessageSupplier(key, 6))
            repository.entityMap.remove(key)
            repository.dao?.delete(it)
        }
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(earphoneAddress)
        val selectEarphoneTone = earphone?.earTones?.firstOrNull { it.isSelect() == 1 }
        // This is the id of the first ear tone whose `isSelect()` returns 1. It falls back to "1"
        // when there is no earphone or no such tone, or when the id string is empty.
        val newThemeId = selectEarphoneTone?.let { it.id.toString() }.takeIf { it?.isNotEmpty() == true } ?: "1"
        val currentSelectThemeId = repository.getSelectedThemeId(earphoneAddress)
        LogUtil.logLazy("PersonalDressRepository", DeferredLogMessage(newThemeId, currentSelectThemeId, 6))
        // For each info, the tone selected on the earphone and the theme the repository has
        // recorded for the address are both checked against status 4. The theme "1" is never acted
        // on.
        for (it in list) {
            if (!TextUtils.equals(newThemeId, "1") && TextUtils.equals(it.themeIdentifier, newThemeId)) {
                val publishStatus = it.publishStatus
                if (publishStatus != null && publishStatus == 4) {
                    LogUtil.logLazy("PersonalDressRepository", LogMessageSupplier(earphoneAddress, 7))
                    // This starts an asynchronous tone-file verification, and the loop does not
                    // wait for it. On success the result goes through an `AcceptAdapter` wrapping
                    // an `ActionRunner`, and failures are passed to a `ZenModeValueFunction`.
                    val verifyFuture = EarphoneRepository2.getInstance().verifyToneFile(earphoneAddress, ToneFileVerifyInformationDTO(1, 0, 0, "1"))
                    val runner = ActionRunner(13, repository, earphoneAddress)
                    verifyFuture.thenAccept(AcceptAdapter(23, runner)).exceptionally(ZenModeValueFunction(kind = 2) as java.util.function.Function<Throwable, Void?>)
                }
            }
            if (!TextUtils.equals(currentSelectThemeId, "1") && TextUtils.equals(it.themeIdentifier, currentSelectThemeId)) {
                val publishStatus = it.publishStatus
                // A `continue` here only skips the reset, since nothing follows it in the loop
                // body.
                if (publishStatus == null || publishStatus != 4) {
                    continue
                } else {
                    // The recorded selection for this address is reset to "1" without setting the
                    // final flag. The earphone-side tone is handled separately above.
                    repository.setSelectedTheme(earphoneAddress, "1", false)
                }
            }
        }
        LogUtil.logLazy("PersonalDressRepository", DispatchSupplier(colorId, 8, filtered, productId))
        val dtoList = repository.dtoList
        // This keeps every DTO for other colors or products. Example: with `dtoList` holding
        // (p,c1) and (p,c2), a sync for (p,c1) leaves [(p,c2), newDto].
        val filtered2 = dtoList.filter {
            it.color != this.colorId || !TextUtils.equals(it.productId, productId)
        }
        val newDto = PersonalDressDTO().apply {
            this.productId = this@PersonalDressSyncAction.productId
            this.color = this@PersonalDressSyncAction.colorId
            // The dress data comes only from `filtered`, so status 4 and disallowed themes never
            // reach the DTO.
            this.personalDressData = filtered.map { info ->
                PersonalDressDTO.PersonalDressData().also { dress ->
                    PersonalDressRepository2.fillDressData(dress, info, this@PersonalDressSyncAction.bundleKey)
                }
            }
        }
        val merged = filtered2.toMutableList()
        merged.add(newDto)
        // The merged list replaces `dtoList` as a new instance, with this pair's DTO appended at
        // the end.
        repository.dtoList = merged
        return newDto
    }
}
