package app.bluetooth.leaudio

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass
import androidx.lifecycle.ViewModelStore

/**
 * The three fields mean different things depending on the constructor. They are store, factory and
 * extras for getViewModel, and adapter, throttle and context holder for the Bluetooth constructor.
 */
class ViewModelResourceHelper {
    @JvmField
    val primary: Any?

    @JvmField
    val secondary: Any?

    @JvmField
    val tertiary: Any?

    constructor(primary: Any?, secondary: Any?, tertiary: Any?) {
        this.primary = primary
        this.secondary = secondary
        this.tertiary = tertiary
    }

    /**
     * Reuses the model stored under the key when it is an instance of modelClass. Otherwise it
     * creates one and replaces the stored entry (androidx.lifecycle.ViewModelProvider.get).
     */
    fun getViewModel(modelClass: KClass<out ViewModel>, key: String): ViewModel =
        ViewModelProvider(primary as ViewModelStore, secondary as ViewModelProvider.Factory, tertiary as CreationExtras)
            .get(key, modelClass.java)

    constructor(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras) {
        primary = store
        secondary = factory
        tertiary = extras
    }

    constructor(adapter: LocalBluetoothAdapter, context: Context) {
        primary = adapter
        // The throttle receives this before the other fields are set.
        val clickThrottle = DeviceCacheManager(context, this)
        secondary = clickThrottle
        val contextHolder = AppContextHolder(adapter, clickThrottle, context)
        tertiary = contextHolder
        AdapterStateHandler(context, adapter, clickThrottle, contextHolder)
        // initialize runs only after all fields are assigned. The AdapterStateHandler instance is
        // not kept.
        contextHolder.initialize()
    }

    companion object {
        @JvmField
        var instance: ViewModelResourceHelper? = null
    }
}
