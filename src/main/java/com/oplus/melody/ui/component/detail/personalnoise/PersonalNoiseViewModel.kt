package com.oplus.melody.ui.component.detail.personalnoise

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.async.LiveDataHelper
import com.oplus.melody.model.repository.earphone.EarStatusDTO
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneNoiseEvent
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.CompletableFuture

/**
 * State of the personalised noise reduction row of one earphone: whether a noise detection runs,
 * and the earphone data the row and its dialogs follow.
 */
class PersonalNoiseViewModel(val address: String) : ViewModel() {

    /** Whether this row started the detection that is running. */
    @JvmField
    var mStarted = false

    /** The detection state that every row and dialog of the process follows. */
    val detectState: LiveData<Int>
        get() = sDetectState

    fun setDetectState(state: Int) {
        sDetectState.value = state
    }

    /** The noise events that the earphone sends while it measures. */
    fun getNoiseEventLiveData(): LiveData<EarphoneNoiseEvent> =
        EarphoneRepository2.getInstance().getStateLiveData(address)

    @Suppress("UNCHECKED_CAST")
    fun getEarStatusLiveData(): LiveData<EarStatusDTO> = getEarStatusLiveData(address)

    /** Asks the earphone to measure the noise around it; the future holds its answer. */
    fun startDetect(): CompletableFuture<EarphoneNoiseEvent> =
        EarphoneRepository2.getInstance().requestDeviceInfo(address)

    /** Turns personalised noise reduction on or off on the earphone. */
    fun setSwitch(enabled: Boolean): CompletableFuture<EarphoneAddressStatus> =
        EarphoneRepository2.getInstance().setFeatureSwitch(FEATURE_PERSONAL_NOISE, enabled, address)

    fun getEarphone(): EarphoneDTO? = EarphoneRepository2.getInstance().getEarphoneByAddress(address)

    companion object {
        /** The feature type the earphone reports the personal noise switch under. */
        const val FEATURE_PERSONAL_NOISE = 12

        const val STATE_IDLE = 0
        const val STATE_DETECTING = 2
        const val STATE_SUCCESS = 3
        const val STATE_FAILED = 4

        /** One detection at a time: the earphone measures for the whole process. */
        @JvmField
        val sDetectState = MutableLiveData(STATE_IDLE)

        /** Ear status of the earphone with this address; only changes of it are passed on. */
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun getEarStatusLiveData(address: String): LiveData<EarStatusDTO> = LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveDataByAddress(address)
            ) { it?.earStatus }
        ) as LiveData<EarStatusDTO>
    }
}
