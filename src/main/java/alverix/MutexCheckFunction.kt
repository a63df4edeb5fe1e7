/*
 * Sends the alveRix command once a prior check has passed. An input of true sets boolean command
 * 50 to the stored value for the address. An input of false returns an already failed future
 * carrying a "mutex failed" error, so nothing is sent.
 */
package alverix

import app.async.ErrorFactory
import app.async.TimeoutFuture
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

class MutexCheckFunction : (Any?) -> Any? {
    private val fragment: AlveRixFragment
    private val address: String
    private val enabled: Boolean

    override fun invoke(v: Any?): Any? {
        // The input must be a non-null Boolean; anything else throws on the cast.
        if (v as Boolean) {
            return EarphoneRepository2.getInstance().setBooleanCommand(
                50, enabled, address
            )
        }
        return TimeoutFuture.failedFuture(ErrorFactory.create(0, "mutex failed"))
    }

    constructor(spfrag: AlveRixFragment, target: String, res: Boolean) : super() {
        this.fragment = spfrag
        this.address = target
        this.enabled = res
    }

}
