/*
 * Registers app-wide singletons and one factory into ClientDI's maps, and does so only once.
 * initialize is synchronized and guarded by isInitial, so any later call only logs and returns.
 * Each singleton is stored as a lazy, so its implementation is built on first lookup and not
 * during initialize. A type that already has an entry is reported through ClientDI.onError, and
 * that entry is left in place.
 */
package app.di

import com.oplus.cardwidget.dataLayer.cache.CardParamCache
import com.oplus.cardwidget.util.Logger
import com.oplus.channel.client.utils.ClientDI
import repository.CardRepository
import repository.CardRepositoryImpl
import controller.CommandResult
import controller.ControllerRegistry
import controller.ControllerRegistryImpl
import controller.DeviceCommandTask
import device.DeviceInfo
import device.DeviceInfoImpl
import device.DeviceState

private const val TAG = "GlobalDIConfig"

/**
 * 全局Di注册,项目通用单例的配置,如果想某个对象成为item共享对象，请在此处配置
 */
object GlobalDiConfig {
    /**
     * This flag is read and written only inside the synchronized initialize.
     */
    private var isInitial = false

    @Synchronized
    fun initialize() {
        if (isInitial) {
            Logger.i(TAG, "GlobalDIConfig hadInitial return.")
            return
        }
        Logger.i(TAG, "initial...start")

        // Singletons are stored lazily; a second registration of the same type is reported, not replaced.
        if (ClientDI.singleInstanceMap[ControllerRegistry::class] != null) {
            ClientDI.onError("Object of the same class [${ControllerRegistry::class.simpleName}] type are injected")
        } else {
            ClientDI.singleInstanceMap[ControllerRegistry::class] = lazy { ControllerRegistryImpl() }
        }
        if (ClientDI.singleInstanceMap[CardRepository::class] != null) {
            ClientDI.onError("Object of the same class [${CardRepository::class.simpleName}] type are injected")
        } else {
            ClientDI.singleInstanceMap[CardRepository::class] = lazy { CardRepositoryImpl() }
        }
        // DeviceCommandTask is registered as a factory, not a singleton, so each lookup runs the
        // lambda, which ignores its argument list and returns a new CommandResult.
        if (ClientDI.factoryInstanceMap[DeviceCommandTask::class] != null) {
            ClientDI.onError("Factory of the same class [${DeviceCommandTask::class.simpleName}] type are injected")
        } else {
            ClientDI.factoryInstanceMap[DeviceCommandTask::class] = { _: List<Any?> -> CommandResult() }
        }
        if (ClientDI.singleInstanceMap[DeviceState::class] != null) {
            ClientDI.onError("Object of the same class [${DeviceState::class.simpleName}] type are injected")
        } else {
            // DeviceState lookups are served by a CardParamCache instance.
            ClientDI.singleInstanceMap[DeviceState::class] = lazy { CardParamCache() }
        }
        if (ClientDI.singleInstanceMap[DeviceInfo::class] != null) {
            ClientDI.onError("Object of the same class [${DeviceInfo::class.simpleName}] type are injected")
        } else {
            ClientDI.singleInstanceMap[DeviceInfo::class] = lazy { DeviceInfoImpl() }
        }

        // The flag is set even when some types were reported as duplicates, so a later call does
        // not retry them.
        isInitial = true
        Logger.i(TAG, "initial...end")
    }

}
