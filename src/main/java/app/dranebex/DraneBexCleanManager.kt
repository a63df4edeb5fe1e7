/*
 * Declares an abstract repository, passing 27000 to its base, that publishes per-address tip-clean
 * data as LiveData and takes completion notices by address; one shared instance is created lazily
 * under a lock by ComponentFactory(5) and reached through Holder.getInstance.
 */
package app.dranebex

import androidx.lifecycle.LiveData
import app.commands.ComponentFactory
import app.feature.BaseRepository
import com.oplus.melody.model.repository.headsettip.HeadsetTipCleanDTO

abstract class DraneBexCleanManager : BaseRepository(27000) {

    companion object {
        @JvmField
        val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED, ComponentFactory(5))
    }

    abstract fun onTipDataUpdated(address: String)

    abstract fun getCleanData(): LiveData<ArrayList<HeadsetTipCleanDTO>>


    object Holder {
        @JvmStatic
        fun getInstance(): DraneBexCleanManager {
            // The cast throws if the factory yields anything other than a DraneBexCleanManager.
            return DraneBexCleanManager.instanceLazy.value as DraneBexCleanManager
        }
    }

}
