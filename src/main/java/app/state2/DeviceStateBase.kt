package app.state2

import android.app.KeyguardManager
import android.content.Context
import android.os.PowerManager
import android.text.TextUtils
import androidx.lifecycle.LiveData
import app.feature.BaseRepository
import app.process.Logger2
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils

abstract class DeviceStateBase : BaseRepository(28000) {

    companion object {
        // Process-wide instance, created on first access.
        // The main process (process name equal to the package name) gets DeviceStateRepository,
        // which answers the messages; other processes get its messenger client.
        @JvmField
        val instanceHolder: Lazy<DeviceStateBase> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            val context = AppContext.context
            if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) DeviceStateRepository() else DefaultStateProvider()
        }

        /**
         * Always returns this process's one instance; the synchronized lazy makes concurrent
         * first calls share a single instance.
         */
        fun getInstance(): DeviceStateBase {
            return instanceHolder.value
        }
    }

    abstract fun getEnabledState(): LiveData<Boolean>

    abstract fun getVisibleState(): LiveData<Boolean>

    open fun isAppReady(): Boolean {
        return DeviceUtils.isMelodyReady(AppContext.context)
    }

    open fun isScreenInteractive(): Boolean {
        val application: Context = AppContext.context
        // "power" is Context.POWER_SERVICE; if the service is unavailable, the screen counts as
        // not interactive.
        val systemService = application.getSystemService("power") as PowerManager?
        return systemService != null && systemService.isInteractive
    }

    open fun isKeyguardLocked(): Boolean {
        val application: Context = AppContext.context
        // "keyguard" is Context.KEYGUARD_SERVICE; without the service the screen counts as unlocked.
        val systemService = application.getSystemService("keyguard") as KeyguardManager?
        return systemService != null && systemService.isKeyguardLocked
    }
}
