package meltetec

import app.feature.BaseRepository

/**
 * Registered with the base repository under CATEGORY 21000.
 */
abstract class AccountRepository : BaseRepository(CATEGORY) {

    abstract fun isLoggedIn(): Boolean

    /** Starts the sign-in; the answer arrives asynchronously. */
    abstract fun requestSignInAccount()

    abstract fun getAccountName(): String?

    abstract fun getSsoId(): String?

    /** The same as isLoggedIn. */
    fun isLogin(): Boolean = isLoggedIn()

    /** The same as getSsoId. */
    fun getSsoid(): String? = getSsoId()

    /** Binding is offered when the earphone at a known address reports support for it. */
    fun isBindAccountSupported(address: String?, productId: String?, name: String?, supportBindAccount: Boolean): Boolean =
        supportBindAccount && !address.isNullOrEmpty()

    /** Whether the account key stored on the earphone belongs to the given account. */
    fun isAccountMatched(address: String?, accountKey: String?, account: String?): Boolean {
        if (address.isNullOrEmpty() || accountKey.isNullOrEmpty() || account.isNullOrEmpty()) return false
        return AutoSwitchLinkRepository.getInstance().isMatchCurrentAccountByKey(address, accountKey, account)
    }

    /** The account's id is its SSO id. */
    fun getAccountId(): String? = getSsoId()

    /** The login state that the account state mapper reads. */
    fun getStateValue(): Boolean = isLoggedIn()

    /** The name shown for the account. */
    fun getAccountValue(): String? = getAccountName()

    companion object Locator {
        const val CATEGORY = 21000

        /** The object Java callers take before reading the repository. */
        @JvmField
        val LOCK = Any()
        const val DEFAULT_FLAGS: Int = 0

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

        /** The registered repository, or null when Koin has none (or hasn't started). */
        @JvmStatic
        @JvmName("getInstanceOrNull")
        fun getInstance(): AccountRepository? =
            org.koin.core.context.GlobalContext.getKoinApplicationOrNull()?.koin
                ?.getOrNull<Any>(AccountRepository::class, null, null) as AccountRepository?
    }

    /** Java callers' access to the registered repository. */
    object Holder {
        @JvmStatic
        fun getInstance(): AccountRepository? = Locator.getInstance()

        @JvmStatic
        fun get(): AccountRepository? = Locator.getInstance()
    }
}
