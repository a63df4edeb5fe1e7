package com.oplus.melody.ui.component.detail.honorwall

import androidx.lifecycle.ViewModel
import app.download.DownloadRepository
import app.events2.LatestValueLiveData
import app.honor.HonorWallInfo
import app.melody.dispatch.CallbackDispatcher2

/**
 * The honor wall page's data: the parsed honor wall resource and the load status (1 loaded,
 * 3 failed) that the resource parsing publishes.
 */
class HonorWallViewModel : ViewModel() {
    val honorWallInfo: LatestValueLiveData<HonorWallInfo> = LatestValueLiveData()
    val loadStatus: LatestValueLiveData<Int> = LatestValueLiveData()

    /** Fetches the product's honor wall resource and parses it; a failed fetch parses nothing (status 3). */
    fun loadHonorResource(productId: String?) {
        DownloadRepository.getInstance().fetchResource(0, FETCH_HONOR_WALL, productId)
            .whenComplete { file, error -> CallbackDispatcher2(PARSE_HONOR_RESOURCE, this).invoke(if (error == null) file else null, error) }
    }

    companion object {
        /** The resource kind of the honor wall for DownloadRepository.fetchResource (chosen; no file gives it). */
        const val FETCH_HONOR_WALL = 14
        /** The CallbackDispatcher2 kind that parses the honor wall resource (its last branch). */
        const val PARSE_HONOR_RESOURCE = 23
    }
}
