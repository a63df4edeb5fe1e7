package app.bluetooth.leaudio

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.V_2
import androidx.lifecycle.X_2
import androidx.lifecycle.ViewModelStore

/**
 * The three fields mean different things depending on the constructor. They are store, factory and
 * extras for getViewModel, decoders for b, and adapter, throttle and context holder for the
 * Bluetooth constructor.
 */
class ViewModelResourceHelper : d2.b_2 {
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
     * creates one and replaces the stored entry.
     */
    fun getViewModel(modelClass: kotlin.jvm.internal.d_2, key: String): ViewModel {
        val store = primary as ViewModelStore
        val viewModels = store.a
        val viewModel = viewModels.get(key) as ViewModel?
        val isInstance = modelClass.d(viewModel)
        val factory = secondary as V_2
        if (isInstance) {
            // Factories of type X_2 get d called on a reused model.
            if (factory is X_2) {
                factory.d(viewModel!!)
            }
            return viewModel!!
        }
        val extras = c0.b_2(tertiary as c0.a_2)
        // The key is put into the extras so the factory can see which entry it is creating.
        extras.a.put(d0.e_2.a, key)
        var created: ViewModel
        // Fall back to the older factory signatures when the newer one is not implemented
        try {
            created = factory.c(modelClass, extras)
        } catch (e: AbstractMethodError) {
            try {
                created = factory.b(C5.n_2.x(modelClass), extras)
            } catch (e2: AbstractMethodError) {
                created = factory.a(C5.n_2.x(modelClass))
            }
        }
        // The model that is replaced has a() called on it.
        val previous = viewModels.put(key, created) as ViewModel?
        if (previous != null) {
            previous.a()
        }
        return created
    }

    /**
     * A BitmapDrawable is converted to a bitmap resource for secondary, and c2.c_2 drawables go to
     * tertiary. Any other drawable, or none, gives null.
     */
    override fun b(resource: R1.s_2, options: P1.i_2): R1.s_2? {
        val drawable = resource.get() as Drawable?
        if (drawable is BitmapDrawable) {
            val bitmap = drawable.bitmap
            val bitmapResource = Y1.d_2.e(primary as S1.b_2, bitmap)
            return (secondary as d2.a_2).b(bitmapResource, options)
        } else if (drawable is c2.c_2) {
            return (tertiary as androidx.room.o_2).b(resource, options)
        }
        return null
    }

    constructor(store: ViewModelStore, factory: V_2, extras: c0.a_2) {
        primary = store
        secondary = factory
        tertiary = extras
    }

    constructor(adapter: LocalBluetoothAdapter, context: Context) {
        primary = adapter
        // The throttle receives this before the other fields are set.
        val clickThrottle = ClickThrottle(context, this)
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
