package app.state2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Message
import androidx.lifecycle.LiveData
import app.async.MessengerServerHelper
import app.events2.LatestValueLiveData
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2

/**
 * In-process device state, the side that answers DefaultStateProvider's messages: 28002 attaches
 * the enabled state (the app is ready), 28003 the visible state (the screen is on and the keyguard
 * is gone). Both are worked out again on screen on/off and user-present broadcasts.
 */
class DeviceStateRepository : DeviceStateBase() {
    @JvmField
    val enabledState: LatestValueLiveData<Boolean> = LatestValueLiveData(isAppReady())

    @JvmField
    val visibleState: LatestValueLiveData<Boolean> = LatestValueLiveData(isScreenVisible())

    init {
        // Registered only after both LiveData fields are assigned, so onReceive finds them set.
        val intentFilter = IntentFilter()
        intentFilter.addAction(Intent.ACTION_SCREEN_ON)
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF)
        intentFilter.addAction(Intent.ACTION_USER_PRESENT)
        IntentUtil.registerReceiver(AppContext.context, ScreenReceiver(this), intentFilter)
    }

    override fun getEnabledState(): LiveData<Boolean> {
        return this.enabledState
    }

    override fun getVisibleState(): LiveData<Boolean> {
        return this.visibleState
    }

    // Unknown codes return false so another handler can take the message.
    override fun handleMessage(msg: Message): Boolean {
        when (msg.what) {
            28002 -> MessengerServerHelper.handleLiveData(msg, this.enabledState)
            28003 -> MessengerServerHelper.handleLiveData(msg, this.visibleState)
            else -> return false
        }
        return true
    }

    fun isScreenVisible(): Boolean {
        return isScreenInteractive() && !isKeyguardLocked()
    }

    // Observers are told only when a value changes; the boxed Booleans are the shared TRUE/FALSE.
    fun refresh() {
        this.enabledState.setValueIfChanged(isAppReady())
        this.visibleState.setValueIfChanged(isScreenVisible())
    }

    class ScreenReceiver(@JvmField val repository: DeviceStateRepository) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            LogUtil2.debug("DeviceStateRepository", "onReceive " + intent.action)
            repository.refresh()
        }
    }
}
