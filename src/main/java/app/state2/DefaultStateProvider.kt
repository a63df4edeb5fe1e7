package app.state2

import androidx.lifecycle.LiveData
import app.async.MessengerLiveData
import app.commands.ComponentFactory
import app.melody.dispatch.DependencyFactory

class DefaultStateProvider : DeviceStateBase() {
    /**
     * Each LiveData is created on the first getter call and reused afterwards, so all observers
     * share it. The enabled state comes over message 28002, the visible state over 28003.
     */
    @JvmField
    val enabledState: Lazy<MessengerLiveData<Boolean>> = lazy { DependencyFactory(13).invoke() as MessengerLiveData<Boolean> }

    @JvmField
    val visibleState: Lazy<MessengerLiveData<Boolean>> = lazy { ComponentFactory(16).invoke() as MessengerLiveData<Boolean> }

    override fun getEnabledState(): LiveData<Boolean> {
        return this.enabledState.value
    }

    override fun getVisibleState(): LiveData<Boolean> {
        return this.visibleState.value
    }
}
