package com.oplus.melody.ui.component.detail.honorwall

import androidx.lifecycle.ViewModel
import app.events2.LatestValueLiveData
import app.honor.HonorWallInfo

/**
 * The honor wall page's data: the parsed honor wall resource and the load status (1 loaded,
 * 3 failed) that the resource parsing publishes.
 */
class HonorWallViewModel : ViewModel() {
    val honorWallInfo: LatestValueLiveData<HonorWallInfo> = LatestValueLiveData()
    val loadStatus: LatestValueLiveData<Int> = LatestValueLiveData()
}
