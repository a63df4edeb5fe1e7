package app.qualifiers

import org.koin.core.qualifier.Qualifier
import org.koin.core.qualifier.named

/**
 * Names of the remote-access bindings that share one type: the coroutine scope of the remote
 * repository and its two clients.
 */
object RemoteQualifiers {
    @JvmField
    val scope: Qualifier = named("remote_scope")

    @JvmField
    val primaryClient: Qualifier = named("primaryClient")

    @JvmField
    val secondaryClient: Qualifier = named("secondaryClient")
}
