/*
 * LiveData backed by a service request: activation sends request what with bundle through
 * MessengerClientHelper, with a MessengerMessageCallback on this instance, and deactivation
 * cancels that request and runs onInactiveCallback. Each activation sends a new request.
 */
package app.async

import android.os.Bundle
import androidx.lifecycle.LiveData
import androidx.media3.session.MessengerMessageCallback
import carousel.dress.ui.ResultMapper
import com.oplus.melody.common.util.DispatchRunnable
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction
import java.lang.reflect.Type
import java.util.function.Function

class MessengerLiveData<T>(
    @JvmField val what: Int,
    val bundle: Bundle?,
    val converter: Function<Any?, Any?>?,
    val onInactiveCallback: DispatchRunnable?
) : LiveData<T>() {

    var currentValue: T? = null
    var activeRequest: MessengerClientHelper.ResponseFuture? = null

    /**
     * Uses ResultMapper for resultType as the converter; the two-argument form below uses
     * ZenModeValueFunction instead.
     */
    constructor(what: Int, bundle: Bundle?, resultType: Type) : this(
        what,
        bundle,
        ResultMapper(6, resultType),
        null
    )

    constructor(what: Int, bundle: Bundle?) : this(
        what,
        bundle,
        ZenModeValueFunction(18),
        null
    )

    override fun getValue(): T? {
        return currentValue
    }

    /** Public so that a reply, once converted, reaches the observers on the main thread. */
    public override fun setValue(value: T?) {
        super.setValue(value)
    }

    override fun onActive() {
        super.onActive()
        LogUtil2.debug("MelodyMessengerClientLiveData") { "onActive $what" }
        activeRequest = MessengerClientHelper.sendRequest(what, bundle, MessengerMessageCallback(2, this))
    }

    override fun onInactive() {
        super.onInactive()
        LogUtil2.debug("MelodyMessengerClientLiveData", LogMessageSupplier2(0, this))
        // Goes through ResponseFuture.cancel, so a cancel request is sent only while the reply is
        // still pending.
        activeRequest?.cancel(true)
        onInactiveCallback?.run()
    }
}
