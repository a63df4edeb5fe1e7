package com.oplus.melody.ui.component.detail.spatialaudio

import android.content.Context
import android.media.Spatializer
import app.ai.helpers.SpatialUtils
import app.async.MelodyThreads
import app.debug.messages.BooleanLogSupplier2
import app.hearing2.MelodyResourceSet
import app.hearing2.SpatialHeadTrackerListener
import com.oplus.melody.common.util.LogUtil2
import java.util.concurrent.CompletableFuture

/**
 * Spatial audio rendered by the phone's spatializer: the type is read from the spatializer and
 * set through the audio parameters, and head tracker changes refresh it.
 */
class PhoneSpatialAudioVM : BaseSpatialAudioVM() {
    private var headTrackerListener: SpatialHeadTrackerListener? = null

    override fun initialize(context: Context, address: String, resourceConfig: MelodyResourceSet?) {
        super.initialize(context, address, resourceConfig)
        val spatializer: Spatializer = SpatialUtils.getAudioManager()?.spatializer ?: return
        if (headTrackerListener == null) {
            val listener = SpatialHeadTrackerListener(this)
            spatializer.addOnHeadTrackerAvailableListener(MelodyThreads.MainThread.mainExecutor, listener)
            headTrackerListener = listener
        }
    }

    override fun setSpatialType(type: Int, address: String): CompletableFuture<*>? {
        val audioManager = SpatialUtils.getAudioManager() ?: return null
        val enabled = type > 0
        LogUtil2.debug(TAG, BooleanLogSupplier2(14, enabled))
        audioManager.setParameters("OPLUS_AUDIO_SET_SPATIALIZER_AUDIO;setEnabled;$enabled")
        if (enabled) {
            // Type 2 is the spatial sound that follows the head, type 1 the fixed one.
            val mode = if (type == 2) 1 else 0
            LogUtil2.debug(TAG, "setDesiredHeadTrackingMode: $mode")
            audioManager.setParameters("OPLUS_AUDIO_SET_SPATIALIZER_AUDIO;setDesiredHeadTrackingMode;$mode")
        }
        refreshSpatialType()
        return CompletableFuture.completedFuture(type)
    }

    override fun refreshSpatialType() {
        spatialTypeData.postValue(SpatialUtils.getSpatialType(address, true))
    }

    /** Called when the head tracker comes or goes: the type is read again. */
    fun refreshSpatialState() {
        refreshSpatialType()
    }

    override fun isVirtual(address: String): Boolean =
        SpatialUtils.getAudioManager()?.spatializer?.isHeadTrackerAvailable == true

    override fun onCleared() {
        val listener = headTrackerListener
        if (listener != null) {
            SpatialUtils.getAudioManager()?.spatializer?.removeOnHeadTrackerAvailableListener(listener)
            headTrackerListener = null
        }
        super.onCleared()
    }

    private companion object {
        const val TAG = "PhoneSpatialAudioVM"
    }
}
