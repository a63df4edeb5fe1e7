package app.base

/**
 * The app's identity towards the account SDK, taken from the dependency container: the id and key
 * that AccountSdkAgent configures the SDK with.
 */
interface AppBaseService {
    val appId: String
    val appKey: String
}
