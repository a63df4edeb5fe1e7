package app.state2

import androidx.lifecycle.LiveData
import app.async.MessengerLiveData

class DefaultStateProvider : DeviceStateBase() {
    /**
     * Each LiveData is created on the first getter call and reused afterwards, so all observers
     * share it.
     */
    @JvmField
    val enabledState: Lazy<MessengerLiveData<Boolean>> = lazy { MessengerLiveData<Boolean>() }

    @JvmField
    val visibleState: Lazy<MessengerLiveData<Boolean>> = lazy { MessengerLiveData<Boolean>() }

    override fun getEnabledState(): LiveData<Boolean> {
        return this.enabledState.value
    }

    override fun getVisibleState(): LiveData<Boolean> {
        return this.visibleState.value
    }
}
