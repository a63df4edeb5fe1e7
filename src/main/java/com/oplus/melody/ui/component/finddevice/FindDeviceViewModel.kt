package com.oplus.melody.ui.component.finddevice

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.async.LiveDataHelper
import app.ui.handler.PlayToneStateMachine
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * State of the find-earphones screen, kept across fragment re-creation: the device, the find
 * state (1 idle, 2 entering find mode, 3 playing, 4 stopped, 5 retry failed, 6 find mode failed)
 * and the tone state machine.
 */
class FindDeviceViewModel : ViewModel() {
    @JvmField
    var macAddress: String? = null
    @JvmField
    var productId: String? = null
    @JvmField
    var deviceName: String? = null
    @JvmField
    var deviceTitle: String? = null
    @JvmField
    var playConfirmed = false
    @JvmField
    var playToneStateMachine: PlayToneStateMachine? = null
    @JvmField
    val findState = MutableLiveData(1)

    /** True while find mode is being entered or the tone plays. */
    val isFinding: LiveData<Boolean?> =
        LiveDataHelper.distinctUntilChanged(LiveDataHelper.transformDirect(findState) { it == 2 || it == 3 })

    /** The colour of the device, as the whitelist names it. */
    val colorId: String?
        get() = EarphoneRepository2.getInstance().getEarphone(macAddress)?.colorId?.toString()

    fun setFindState(state: Int) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            findState.value = state
        } else {
            findState.postValue(state)
        }
    }

    /** The screen is gone for good: the tone state machine quits (message 6). */
    override fun onCleared() {
        playToneStateMachine?.sendMessageWhat(6)
        playToneStateMachine = null
    }
}
