package com.oplus.melody.ui.component.detail.spatialaudio

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.hearing2.MelodyResourceSet
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * What the spatial audio screen and the control provider share, whether the phone or the earphone
 * renders the spatial sound: the shown type (0 closed, 1 fixed, 2 head tracking), the device and
 * the screen's resource set.
 */
abstract class BaseSpatialAudioVM : ViewModel() {
    @JvmField val spatialTypeData: MutableLiveData<Int> = MutableLiveData()

    val spatialTypeLiveData: LiveData<Int>
        get() = spatialTypeData

    var address: String = ""
        protected set

    /** The previews of the screen (videos and sounds per type), null when none was fetched. */
    var resourceConfig: MelodyResourceSet? = null
        protected set

    open fun initialize(context: Context, address: String, resourceConfig: MelodyResourceSet?) {
        this.address = address
        this.resourceConfig = resourceConfig
        refreshSpatialType()
    }

    /** Asks for [type]; the shown type follows at once and rolls back where the request fails. */
    abstract fun setSpatialType(type: Int, address: String): java.util.concurrent.CompletableFuture<*>?

    /** Reads the current type again and publishes it. */
    abstract fun refreshSpatialType()

    /** Whether the head tracking mode can be chosen now. */
    abstract fun isVirtual(address: String): Boolean

    fun refresh() {
        refreshSpatialType()
    }

    protected fun isConnected(address: String): Boolean =
        EarphoneRepository2.getInstance().getEarphoneByAddress(address)?.connectionState == 2
}
