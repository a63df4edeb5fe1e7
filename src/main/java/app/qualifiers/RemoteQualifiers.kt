package app.qualifiers

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * Names of the remote-access bindings that share one type: the coroutine scope of the remote
 * repository and its two clients, the classic and the BLE connection. The same names as
 * bt.scope.BtScopes.
 */
object RemoteQualifiers {
    @JvmField
    val scope: Qualifier = named("BtbaseScope")

    @JvmField
    val primaryClient: Qualifier = named("BtbaseClassicConnection")

    @JvmField
    val secondaryClient: Qualifier = named("BtbaseBleConnection")
}
