/*
 * Watches content URIs for privacy events and mirrors each one into the repository's
 * secondaryState and the auto-switch-link repository. Only a URI whose myDeviceEvent query
 * parameter equals the PRIVACY type key and that carries a data parameter has any effect; every
 * other URI is ignored.
 */
package app.devicecard

import android.database.ContentObserver
import android.net.Uri
import app.debug.messages.BooleanLogSupplier2
import meltetec.AutoSwitchLinkRepository
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.triangle.repository.TriangleMyDeviceRepositoryServerImpl
import com.oplus.mydevices.sdk.constants.ContentEventType

class PrivacyEventObserver constructor(
    private val impl: TriangleMyDeviceRepositoryServerImpl
) : ContentObserver(null) {
    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        if (uri != null) {
            val queryParameter: String? = uri.getQueryParameter("myDeviceEvent")
            if (queryParameter != null && queryParameter.equals(ContentEventType.PRIVACY.getTypeKey())) {
                val dataString: String? = uri.getQueryParameter("data")
                if (dataString != null) {
                    // toBoolean is true only for "true" in any letter case, so any other text,
                    // such as "1", leads to state 101.
                    val booleanValue: Boolean = dataString.toBoolean()
                    if (booleanValue) {
                        impl.secondaryState = 100
                    } else {
                        impl.secondaryState = 101
                    }
                    // Reads back the value just set, so the auto-switch-link repository receives
                    // the same 100 or 101.
                    AutoSwitchLinkRepository.getInstance().setSwitchState(impl.secondaryState, false)
                    LogUtil2.logLazy("TriangleMyDeviceRepository", BooleanLogSupplier2(2, booleanValue))
                }
            }
        }
    }
}
