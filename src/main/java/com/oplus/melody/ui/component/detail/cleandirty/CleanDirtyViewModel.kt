package com.oplus.melody.ui.component.detail.cleandirty

import androidx.lifecycle.ViewModel
import app.callbacks.DispatchFunction
import app.download.DownloadRepository
import app.events2.LatestValueLiveData
import app.melody.guide.AnimationCard
import app.melody.guide.CleanupFunction
import app.model.DefinitionLambda
import java.io.File
import java.util.concurrent.CompletableFuture

/**
 * State of the clean guide ("/ui/clean_dirty"): the pages telling how to clean the earphones,
 * from the product's control resource or, when it has none, the generic one.
 */
class CleanDirtyViewModel : ViewModel() {

    val guidePages = LatestValueLiveData<List<AnimationCard?>>()
    /** 0 loading, 1 loaded, 3 failed. */
    val loadState = LatestValueLiveData<Int>(0)

    fun loadData(productId: String, colorId: Int) {
        loadState.update(0)
        DownloadRepository.getInstance().controlResource(colorId, productId)
            .handle { file, error -> DefinitionLambda(7).invoke(file, error) }
            .thenCompose { file ->
                @Suppress("UNCHECKED_CAST")
                CleanupFunction(productId, colorId, 0).invoke(file) as CompletableFuture<File?>
            }
            .whenComplete { file, _ -> DispatchFunction(7, this).invoke(file, null) }
    }
}
