package com.oplus.melody.ui.component.detail.wearingvideotutorial

import androidx.lifecycle.ViewModel
import app.async.MelodyThreads
import app.download.DownloadRepository
import app.events2.LatestValueLiveData
import app.guide.GuideCardInfo
import app.guide.GuideLoadFunction
import app.melody.dispatch.CallbackDispatcher2
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.MelodyNetClient
import com.oplus.melody.model.net.ServerTimeFetchFunction
import com.oplus.melody.model.repository.earphone.EarphoneUtils

/**
 * State of the wearing video tutorial ("/ui/wearing_video_tutorial"): the wear guide texts of
 * the product's control resource and the tutorial video fetched for it.
 */
class WearingVideoTutorialViewModel : ViewModel() {

    var address: String = ""
    var productId: String = ""
    var colorId: Int = -1

    /** The wear guide of the product, its texts resolved and its image a local path. */
    val wearGuideData = LatestValueLiveData<GuideCardInfo>()

    /** Reads the product's control resource and publishes its wear guide. */
    fun loadWearGuide() {
        if (productId.isEmpty() || colorId < 0) {
            LogUtil2.w(TAG, "loadWearGuide without product")
            return
        }
        DownloadRepository.getInstance().controlResource(colorId, productId)
            .thenApply { file -> GuideLoadFunction(colorId, 2, this, productId).invoke(file) }
            .exceptionally { error ->
                LogUtil2.error(TAG, "loadWearGuide", error as Throwable?)
                null
            }
    }

    /**
     * Asks the server for the tutorial video's resource (its address, which the page plays); callback gets it on the
     * main thread, or null when the request fails.
     */
    fun fetchResource(callback: (Any?) -> Any?) {
        val client = MelodyNetClient.getInstance()
        client.fetchResource(EarphoneUtils.resolveVersion(colorId, productId), FETCH_WEARING_VIDEO, productId)
            .thenApply(ServerTimeFetchFunction(client, 1))
            .whenComplete { resource, error ->
                MelodyThreads.runOnMainThread { CallbackDispatcher2(12, callback).invoke(if (error == null) resource else null, error) }
            }
    }

    companion object {
        const val TAG = "WearingVideoTutorialViewModel"
        const val FETCH_WEARING_VIDEO = 3
    }
}
