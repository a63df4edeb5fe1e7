package app.scope2

import android.content.Context
import app.remote.RemoteClient

/**
 * The BLE-connection remote client (BtbaseBleConnection) over the application context.
 */
class AppScopeProvider(@JvmField val context: Context) : RemoteClient
