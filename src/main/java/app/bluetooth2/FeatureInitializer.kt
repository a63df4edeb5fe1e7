/*
 * Initializes one of two features, chosen by kind. Kind 0 creates the shared device singletons
 * once and starts observing screen visibility, and any other kind asks an optional Koin-registered
 * ReminderProbe to sync.
 */
package app.bluetooth2

import android.content.Context
import androidx.lifecycle.LiveData
import app.async.LiveDataHelper
import app.devicecard2.EarphoneService
import app.devicecard2.SdkServiceBase
import app.feature.FeatureModule
import app.reminder.ReminderProbe
import app.state2.DeviceStateBase
import app.tasks.MyDeviceInterfaceAgent
import com.oplus.melody.common.util.LogUtil2
import org.koin.core.context.GlobalContext

class FeatureInitializer(@JvmField val kind: Int) : FeatureModule() {

    companion object {
        /**
         * Shared across all instances and volatile, so once set, later kind 0 calls on any thread
         * return early.
         */
        @JvmField
        @Volatile
        var initialized = false
    }

    override fun init(context: Context) {
        when (kind) {
            0 -> {
                if (initialized) return
                initialized = true
                LogUtil2.debug("TriangleManager", "init")
                com.oplus.mydevices.sdk.c_2.b(context)
                // Touch the singletons so they are created up front.
                SeizeConnectManager.SingletonHolder.INSTANCE
                MyDeviceInterfaceAgent.InstanceHolder.instance
                SdkServiceBase.instance
                EarphoneService.getInstance()
                DeviceStateBase.Companion.getInstance()
                LogUtil2.debug("ScreenStateManager", "init")
                // There is no lifecycle owner, so visibility changes reach ScreenStateObserver(0)
                // until the observer is removed.
                LiveDataHelper.observeForeverDirect(
                    DeviceStateBase.Companion.getInstance().getVisibleState() as LiveData<Any?>,
                    ScreenStateObserver(0)
                )
            }

            else -> {
                // getOrNull returns null when no ReminderProbe is registered, and the sync is then
                // skipped.
                GlobalContext.get().getOrNull<ReminderProbe>()?.sync()
            }
        }
    }
}
