/*
 * Feature module that creates health modules on first request and caches them by exact name. It
 * also manages an earphone observer and an RPC message listener. init subscribes a
 * ChangeDispatcher to the earphone LiveData through a serial observer. terminate clears the module
 * cache, drops and removes that subscription, and touches HealthApiHelper. It then removes
 * messageListener from the shared listener list under that list's lock and finally calls the base
 * terminate.
 */
package app.rpc

import android.content.Context
import androidx.lifecycle.Observer
import app.async.ErrorFactory
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.feature.FeatureModule
import app.health.HealthRpcHolder
import app.observer.ChangeDispatcher
import com.oplus.melody.alive.component.health.module.BaseHealthModule
import com.oplus.melody.alive.component.health.module.HealthActivityDetectModule
import com.oplus.melody.alive.component.health.module.HealthCalibrationModule
import com.oplus.melody.alive.component.health.module.HealthHistoryDataModule
import com.oplus.melody.alive.component.health.module.HealthNotificationModule
import com.oplus.melody.alive.component.health.module.HealthSettingsModule
import com.oplus.melody.alive.component.health.module.MelodyInfoModule
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import java.util.concurrent.ConcurrentHashMap

class HealthModuleManager : FeatureModule() {

    /**
     * Built with this manager. terminate removes it from HealthRpcHolder.msgListeners.
     */
    val messageListener: HealthMessageListener = HealthMessageListener(this)

    /**
     * Null before init and after terminate.
     */
    var earphoneSubscription: LiveDataRecord<EarphoneDTO>? = null

    val moduleCache = ConcurrentHashMap<String, BaseHealthModule>()

    /**
     * A name outside the six listed throws an error from ErrorFactory. A known name creates its
     * module once and returns the cached instance after that.
     */
    fun getHealthModule(name: String): BaseHealthModule {
        var module = moduleCache[name]
        if (module == null) {
            module = when (name) {
                "HealthCalibrationModule" -> HealthCalibrationModule()
                "HealthActivityDetectModule" -> HealthActivityDetectModule()
                "MelodyInfoModule" -> MelodyInfoModule()
                "HealthSettingsModule" -> HealthSettingsModule()
                "HealthNotificationModule" -> HealthNotificationModule()
                "HealthHistoryDataModule" -> HealthHistoryDataModule()
                else -> throw ErrorFactory.build(0, "getHealthModule unknown $name")
            }
            moduleCache[name] = module
        }
        return module
    }

    override fun init(ctx: Context) {
        val liveData = EarphoneRepository2.getInstance().getTalbeRix()
        val observer = ChangeDispatcher(13, this)
        // The record is kept so terminate can remove the observer.
        earphoneSubscription = LiveDataHelper.observeForeverSerial(liveData, observer as Observer<EarphoneDTO>)
    }

    override fun terminate() {
        moduleCache.clear()
        // The field is cleared before the observer is removed, so a second terminate finds null
        // and skips the removal.
        val subscription = earphoneSubscription
        earphoneSubscription = null
        subscription?.removeObserverOnMainThread()
        // touching the helper makes sure the RPC client is set up
        HealthApiHelper.STATE_IDLE
        LogUtil2.logMessage("HealthApiHelper", "removeMsgListener")
        val listeners = HealthRpcHolder.msgListeners
        // The list is shared through HealthRpcHolder, so removal locks on the list itself.
        synchronized(listeners) {
            listeners.remove(messageListener)
        }
        super.terminate()
    }
}
