package meltetec

import app.feature.BaseRepository

/**
 * Registered with the base repository under CATEGORY 21000.
 */
abstract class AccountRepository : BaseRepository(CATEGORY) {

    abstract fun isConnected(): Boolean

    abstract fun reset()

    abstract fun getDisplayName(): String

    abstract fun getModel(): String

    abstract fun getAccountName(): String?

    abstract fun getSsoId(): String?

    companion object Locator {
        const val CATEGORY = 21000

        /**
         * Looked up from the Koin container on every access. Throws IllegalStateException if Koin
         * has not been started.
         */
        val instance: AccountRepository
            get() {
                val koinApplication = org.koin.core.context.GlobalContext.getKoinApplicationOrNull()
                    ?: throw IllegalStateException("KoinApplication has not been started")
                return koinApplication.koin.getOrNull<Any>(AccountRepository::class, null, null) as AccountRepository
            }
    }
}
