package app.bluetooth7

import app.func.TwoArgFunction
import app.logging.Logger2
import app.model.ModuleInitializer
import app.param.ParametersHolder
import app.receiver.ScopeReceiver

import android.text.TextUtils

import com.oplus.melody.common.util.AppContext

/**
 * Kind 0 picks an object by process; any other kind yields ModuleInitializer(28).
 */
class ServiceDefinition(@JvmField val kind: Int) : TwoArgFunction<ScopeReceiver, ParametersHolder, Any> {
    override fun invoke(receiver: ScopeReceiver, params: ParametersHolder): Any =
        when (kind) {
            0 -> {
                val ctx = AppContext.context
                // Only a process named exactly like the package gets BondStateTask; every other
                // process gets AppContextHolder.
                if (TextUtils.equals(ctx.packageName, Logger2.getProcessName(ctx))) BondStateTask() else AppContextHolder()
            }
            else -> ModuleInitializer(28)
        }
}
