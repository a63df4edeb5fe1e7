package app.bluetooth7

import app.func.TwoArgFunction
import app.process.Logger2
import app.model.ModuleInitializer

import android.text.TextUtils

import com.oplus.melody.common.util.AppContext

/**
 * Kind 0 picks an object by process; any other kind yields ModuleInitializer(28).
 */
class ServiceDefinition(@JvmField val kind: Int) : TwoArgFunction {
    override fun invoke(receiver: Any?, params: Any?): Any =
        when (kind) {
            0 -> {
                val ctx = AppContext.context
                // Only a process named exactly like the package gets LeAudioService (the server);
                // every other process gets its client, BluetoothServiceImpl.
                if (TextUtils.equals(ctx.packageName, Logger2.getProcessName(ctx))) LeAudioService() else BluetoothServiceImpl()
            }
            else -> ModuleInitializer(28)
        }
}
