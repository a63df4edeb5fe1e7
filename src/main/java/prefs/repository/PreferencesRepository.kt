package prefs.repository

import android.content.SharedPreferences
import androidx.lifecycle.LiveData
import app.feature.BaseRepository
import app.melody.dispatch.DependencyFactory

/**
 * 键值对数据仓库
 */
abstract class PreferencesRepository : BaseRepository(5000) {

    companion object InstanceHolder {

        /** A lock object of the repository, which Java callers read as PreferencesRepository.LOCK. */
        @JvmField
        val LOCK = Any()

        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            DependencyFactory(14).invoke() as PreferencesRepository
        }

        fun getInstance(): PreferencesRepository {
            return instanceLazy.value
        }
    }

    /** The same instance as InstanceHolder, under the name that Java callers use. */
    object Holder {
        @JvmStatic
        fun getInstance(): PreferencesRepository = InstanceHolder.getInstance()
    }

    abstract fun createEditor(): SharedPreferences.Editor

    /** An editor of the app's shared preferences; the same as createEditor. */
    fun edit(): SharedPreferences.Editor = createEditor()

    abstract fun observe(spName: String): LiveData<Map<String, *>>

    /** The changes of the preferences file spName; the same as observe. */
    fun getChangedLiveData(spName: String): LiveData<Map<String, *>> = observe(spName)
}
