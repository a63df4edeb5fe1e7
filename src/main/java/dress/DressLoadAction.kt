/*
 * Turns a stored `kind` into one of two dress-loading calls when invoked, casting the captured
 * `owner`, `extra` and `payload` to the types that branch needs.
 */
package dress

import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import app.events2.LatestValueLiveData
import app.func.OneArgFunction
import java.io.File

class DressLoadAction(val owner: Any, val extra: Any?, val payload: Any?, val kind: Int) : OneArgFunction {
    override fun invoke(data: Any?): Any? {
        // The `data` argument is ignored. Kind 0 looks up a custom dress by two strings and wraps
        // it in a `LatestValueLiveData`. Any other kind hands a file and dress data to the view
        // model's `processDressFile`.
        return when (kind) {
            0 -> {
                val dto = PersonalDressRepository2.getCustomDress(extra as String, payload as String)
                LatestValueLiveData(dto)
            }
            else -> (owner as PersonalDressDetailViewModel).processDressFile(extra as File?, payload as PersonalDressDTO.PersonalDressData)
        }
    }
}
