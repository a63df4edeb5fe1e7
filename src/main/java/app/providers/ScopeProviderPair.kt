package app.providers

import app.contract.DataRepository
import app.remote.RemoteClient

/**
 * The data repository over the two connection clients, classic and BLE.
 */
class ScopeProviderPair(
    @JvmField val classic: RemoteClient,
    @JvmField val ble: RemoteClient
) : DataRepository
