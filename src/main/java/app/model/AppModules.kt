/*
 * Builds, once when AppModules is first loaded, a Koin Module filled by ModuleInitializer(0). That
 * call binds PreferenceStore as a root-scope singleton made by DefinitionLambda(0), which is a new
 * DeviceStateProvider. DeviceStateProvider reads its flags from MelodyPreferences and AppConfig,
 * and gets whitelist content and shared preferences through their holders. It checks connected
 * devices through DeviceInfoManager.
 */
package app.model

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import app.ai.helpers.MelodyPreferences
import app.ai.helpers.MelodyPreferences2
import app.core.AppConfig
import app.process.Logger2
import org.koin.core.module.Module
import app.util.SharedUtils
import app.devicecard4.WhitelistRepository
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager
import com.oplus.melody.common.data.WhitelistContentDO
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PreferenceStore

/**
 * AppModules - 持有由 ModuleInitializer(0) 填充的依赖注册模块。
 */
object AppModules {
    /**
     * Assigned only in init below, after ModuleInitializer(0) has filled the module.
     */
    @JvmField
    val modules: Module

    init {
        val initializer = ModuleInitializer(0)
        val module = Module()
        initializer.invoke(module)
        modules = module
    }

    class DeviceStateProvider : PreferenceStore {
        override val isEnabled: Boolean
            get() = if (MelodyPreferences.isFeatureOn()) {
                // With the feature on, this is true only when AppConfig is not enabled and there
                // is no restriction; with the feature off, only the disabled flag decides.
                !AppConfig.instance.isEnabled() && !MelodyPreferences.isRestricted()
            } else {
                !MelodyPreferences.isDisabled()
            }

        override fun getWhitelistContent(): WhitelistContentDO? =
            WhitelistRepository.getInstance().getContent()

        override val enabled: Boolean
            get() = MelodyPreferences.isFeatureOn()

        // 仅在主进程中检查是否有已连接的设备
        override val isDebugMode: Boolean
            get() {
                var connected = false
                val context: Context = AppContext.context
                // The main process is the one whose process name equals the package name; any
                // other process returns false without reading the device list.
                if (TextUtils.equals(context.packageName, Logger2.getProcessName(context))) {
                    DeviceInfoManager.Holder.instance.getDeviceInfoList().forEach { deviceInfo ->
                        if (deviceInfo.isConnected) {
                            connected = true
                        }
                    }
                }
                return connected
            }

        override fun getPreferences(name: String): SharedPreferences {
            return MelodyPreferences2.getPreferences(name)
        }

        override fun logDebug(tag: String?, msg: String) {
            // A null tag prints as the text null in the template.
            SharedUtils.printLog(0, "$tag: msg={${LogUtil2.sanitize(msg)}}")
        }
    }
}
