package app.scope2

import android.content.Context
import app.remote.RemoteClient
import kotlinx.coroutines.CoroutineScope

/**
 * The classic-connection remote client (BtbaseClassicConnection): the application context and the
 * coroutine scope (BtbaseScope) that its work runs in.
 */
class DeviceScopeProvider(
    @JvmField val context: Context,
    @JvmField val scope: CoroutineScope
) : RemoteClient
