package com.oplus.melody.ui.component.detail.spatialaudio

import app.ai.helpers.SpatialUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.CompletableFuture

/**
 * Spatial audio rendered by an earphone that takes the spatial type itself (capability 298):
 * closed, fixed and head tracking. A failed request puts the previous type back.
 */
class HeadSetSpatialAudioVMV2 : BaseSpatialAudioVM() {

    override fun setSpatialType(type: Int, address: String): CompletableFuture<*>? {
        val previous = spatialTypeData.value
        spatialTypeData.postValue(type)
        return EarphoneRepository2.getInstance().queryStatusAsync(type, address)
            .exceptionally { error ->
                LogUtil2.logError(TAG, "setHeadsetSpatialType type: $type error: $error")
                // A failed request shows the type held before it again.
                if (error != null) {
                    spatialTypeData.postValue(previous)
                }
                null as EarphoneAddressStatus?
            }
    }

    override fun refreshSpatialType() {
        spatialTypeData.postValue(SpatialUtils.getSpatialType(address, false))
    }

    /** Head tracking is offered while the earphone is connected. */
    override fun isVirtual(address: String): Boolean = isConnected(address)

    private companion object {
        const val TAG = "HeadSetSpatialAudioVMV2"
    }
}
