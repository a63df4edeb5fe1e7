package meltetec

/**
 * What the auto-switch link asks of the signed-in account, looked up in Koin when needed: the
 * account's ssoid and whether feature one is on. Without a registered provider the link treats
 * the user as not signed in.
 */
interface AccountProvider {
    fun getSsoid(): String?

    fun isFeatureOneEnabled(): Boolean
}
