package com.oplus.melody.ui.component.control.guide

import androidx.lifecycle.ViewModel
import app.callbacks.TaggedFunction
import app.events2.LatestValueLiveData
import app.guide.DatabaseActionFunction
import app.guide.GuideCardInfo
import app.guide.GuideLoadFunction
import app.settings.resource.DeviceState
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * State of the ear detection step of the guide ("/ui/control_guide/ear_detect"): the product's
 * control resource and its wear guide, and whether the earphones were found in the ears.
 */
class EarDetectViewModel : ViewModel() {

    val resourceData = LatestValueLiveData<DeviceState>()
    val wearGuideData = LatestValueLiveData<GuideCardInfo>()
    var isEarDetected = false
    var skipGuideEarWear = false

    /**
     * Reads the product's control resource. The future gives 3 when it has a wear guide, 1 when
     * it has none, and -1 when it can't be had.
     */
    fun requestControlSource(productId: String, colorId: Int): CompletableFuture<Int> {
        @Suppress("UNCHECKED_CAST")
        val download = DatabaseActionFunction(colorId, productId, 0).invoke(null) as CompletableFuture<File?>
        return download
            .thenApply { file -> GuideLoadFunction(colorId, 0, this, productId).invoke(file) as Int }
            .exceptionally { error -> TaggedFunction(14).apply(error) as Int }
    }

    /** Starts over: nothing detected and the wear guide not skipped. */
    fun resetState() {
        isEarDetected = false
        skipGuideEarWear = false
    }
}
