package com.oplus.melody.ui.component.control.guide

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.download.DownloadRepository
import app.events2.LatestValueLiveData
import app.guide.EarResourceInfo
import app.guide.GuideInfo
import app.guide.SampleResourceInfo
import app.melody.dispatch.SwitchFunction
import app.melody.settings.ActionDispatcher
import java.io.File

/**
 * State of the control guide ("/ui/control_guide"): the guide pages read from the product's
 * control resource, the ear images, the page shown and whether the sample sound plays.
 */
class ControlGuideViewModel : ViewModel() {

    val tag: String = "ControlGuideViewModel"
    val logTag: String get() = tag

    /** The guide config, its pages' texts already resolved. */
    val guideInfo = MutableLiveData<GuideInfo>()
    val guideData: LiveData<GuideInfo> get() = guideInfo
    val resourceInfo = LatestValueLiveData<SampleResourceInfo>()
    val earResource = MutableLiveData<EarResourceInfo>()
    /** 1 once the control resource is read, 3 when it can't be had. */
    val loadStatus = MutableLiveData<Int>()
    /** 0 once the guide is finished or left. */
    val guideStatus = MutableLiveData<Int>()
    val guideState: MutableLiveData<Int> get() = guideStatus

    var currentPage: Int = 0
    var functionType: Int = 0
    var soundFile: File? = null
    var currentFile: File? = null
    var keepPlaying: Boolean? = null
    val playingLiveData = MutableLiveData<Boolean>()
    val playing: Boolean? get() = playingLiveData.value

    /** Reads the product's control resource and publishes its guide, or status 3 when it can't be had. */
    fun loadGuide(productId: String, productColor: String) {
        DownloadRepository.getInstance().controlResource(productColor.toInt(), productId)
            .thenAccept { file -> ActionDispatcher(5, this).invoke(file); loadStatus.postValue(1) }
            .exceptionally { error -> SwitchFunction(7, this).apply(error); loadStatus.postValue(3); null }
    }

    fun setPlaying(playing: Boolean) {
        playingLiveData.postValue(playing)
    }

    /** The sample sound started or stopped; the file that played stays as the current one. */
    fun updatePlayState(playing: Boolean) {
        if (!playing) {
            keepPlaying = false
        }
        setPlaying(playing)
    }
}
