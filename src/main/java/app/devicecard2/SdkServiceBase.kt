/*
 * Declares a Koin-resolved repository base built with code 23000. Subclasses must handle
 * disconnect and reset, while the message and connect-start callbacks default to logging as
 * unsupported. The instance getter throws when Koin has not started.
 */
package app.devicecard2

import app.feature.BaseRepository

abstract class SdkServiceBase : BaseRepository(23000) {
    companion object {
        @JvmStatic
        val `instance`: SdkServiceBase
            get() {
                val koin = org.koin.core.context.GlobalContext.getKoinApplicationOrNull() ?: throw IllegalStateException("KoinApplication has not been started")
                return koin.koin.getOrNull<Any>(SdkServiceBase::class, null, null) as SdkServiceBase
            }
    }

    abstract fun onDisconnect()

    abstract fun onReset()

    open fun onMessage(message: String?) {
        Logger2.logUnsupported()
    }

    open fun onConnectStart() {
        Logger2.logUnsupported()
    }
}
