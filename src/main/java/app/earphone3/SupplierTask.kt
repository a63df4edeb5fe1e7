/*
 * A Supplier that does one of two unrelated jobs, chosen by the constructor that built it. Kind 0
 * sends a Bluetooth service intent and returns a five-second TimeoutFuture. Kind 1 formats dialog
 * sizes into a text line. The loosely typed fields are shared by both kinds and cast back in get.
 */
package app.earphone3

import app.async.TimeoutFuture
import app.bluetooth6.BtServiceHelper
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.app.discovery.DialogSize
import com.oplus.melody.common.util.AppContext
import java.io.Serializable
import java.util.concurrent.TimeUnit
import java.util.function.Supplier
import kotlin.jvm.internal.Ref.IntRef

internal class SupplierTask : Supplier<Any> {

    /**
     * Set to 0 or 1 by the constructor; get treats any value other than 0 as the dialog kind.
     */
    private val kind: Int
    private val index: Int
    /**
     * Holds an address String for kind 0 and an IntRef width for kind 1; the casts in get depend
     * on this pairing.
     */
    private val obj_a: Serializable
    private val obj_b: Any
    private val set: Boolean

    constructor(address: String, index: Int, label: String, enabled: Boolean) {
        this.kind = 0
        this.obj_a = address
        this.index = index
        this.obj_b = label
        this.set = enabled
    }

    constructor(widthRef: IntRef, dialogSize: DialogSize, screenWidthDp: Int, isSmallScreen: Boolean) {
        this.kind = 1
        this.obj_a = widthRef
        this.obj_b = dialogSize
        this.index = screenWidthDp
        this.set = isSmallScreen
    }

    override fun get(): Any {
        when (kind) {
            0 -> {
                val context = AppContext.context
                // The intent carries code 1088 plus the address, then enabled as arg 1, label as
                // arg 2 and index as arg 3.
                val intent = BtServiceHelper.createServiceIntent(1088, context)
                intent.putExtra("param_address", obj_a as String)
                intent.putExtra("param_arg_1", set)
                intent.putExtra("param_arg_2", obj_b as String)
                intent.putExtra("param_arg_3", index)
                BtServiceHelper.sendServiceMessage(context, intent)
                // The future is created after the message is sent and is returned without being
                // completed here.
                return TimeoutFuture<Any>(5, TimeUnit.SECONDS)
            }

            else -> {
                // The width is read from the IntRef when get runs, not when the task was built, so
                // a later change shows in the text. Here index holds screenWidthDp.
                return DataMapper.buildIntMessage(
                    (obj_a as IntRef).element,
                    (obj_b as DialogSize).dialogHeight,
                    "dialogWidth:",
                    " dialogHeight:",
                    " screenWidthDp:"
                ).append(index).append(" isSmallScreen:").append(set).toString()
            }
        }
    }
}
