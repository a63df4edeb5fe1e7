package com.oplus.melody.ui.component.detail.spatialaudio

import app.ai.helpers.SpatialUtils
import app.devicecard4.WhitelistRepository
import app.hearing2.SpatialSetErrorHandler
import app.hearing2.SpatialSetResultHandler
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.CompletableFuture

/**
 * Spatial audio rendered by an earphone that only switches spatial sound (feature 27) on or off:
 * closed (0) and fixed (1). A rejected or failed request puts the previous type back.
 */
open class HeadSetSpatialAudioVM : BaseSpatialAudioVM() {

    override fun setSpatialType(type: Int, address: String): CompletableFuture<*>? {
        val previous = spatialTypeData.value
        spatialTypeData.postValue(type)
        // Kind 0 handles the closed type, kind 1 the fixed one.
        val kind = if (type == 0) 0 else 1
        return EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_SPATIAL_SOUND, type != 0, address)
            .thenApply { status: EarphoneAddressStatus? -> SpatialSetResultHandler(this, previous, kind).invoke(status) }
            .exceptionally { error -> SpatialSetErrorHandler(this, previous, kind).apply(error) }
    }

    override fun refreshSpatialType() {
        spatialTypeData.postValue(SpatialUtils.getSpatialType(address, false))
    }

    /** Head tracking is offered while the earphone is connected and its product lists it (type 2). */
    override fun isVirtual(address: String): Boolean {
        val earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address) ?: return false
        val types = WhitelistRepository.getInstance().matchConfig(earphone.productId, earphone.name)?.function?.spatialTypes
        return earphone.connectionState == 2 && types != null && types.contains(2)
    }

    protected companion object {
        const val FEATURE_SPATIAL_SOUND = 27
    }
}
