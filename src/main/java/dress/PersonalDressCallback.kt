/*
 * Acts as a one-argument function whose behavior is fixed by kind at construction: kind 0 wraps
 * the repository's sum path for a key, kind 1 wraps a stored boolean preference, and other kinds
 * log and require a non-null File. The argument must suit the kind, or the cast throws.
 */
package dress

import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.MelodyPreferenceUtils
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2
import app.func.OneArgFunction
import app.base.ValueHolder
import app.zenmode.BooleanBox
import security.SignatureUtils
import java.io.File

class PersonalDressCallback(
    @JvmField val repository: PersonalDressRepository2,
    @JvmField val kind: Int,
) : OneArgFunction {
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                // Throws for a null or non-String argument.
                val key = value as String
                val path = repository.getSumPath(key)
                ValueHolder(path)
            }
            1 -> {
                val key = value as String
                val context = AppContext.context
                // A key with no stored value reads as false.
                val enabled: Boolean = MelodyPreferenceUtils.getPreferenceValue(context, key, false)
                BooleanBox(enabled)
            }
            2 -> {
                val file = value as File?
                LogUtil2.d("PersonalDressRepository") { "dress file: $file" }
                // Throws NullPointerException for a null file, after the null has been logged.
                file!!
                val context = AppContext.context
                if ("com.heytap.headset" == context.packageName) {
                    // Signature comparison; the result is not used
                    SignatureUtils.signatureSha256 ==
                        "69337578b2468a8815434bc98272b81498d69662c0ac3e51496fef7fff66efe2"
                }
                // Returns Unit whether or not the package-name check ran.
                Unit
            }
            else -> {
                // Every kind other than 0, 1 and 2, negatives included, lands here; it works like
                // kind 2 except for the log text.
                val file = value as File?
                LogUtil2.d("PersonalDressRepository") { "dress resource file: $file" }
                file!!
                val context = AppContext.context
                if ("com.heytap.headset" == context.packageName) {
                    // Signature comparison; the result is not used
                    SignatureUtils.signatureSha256 ==
                        "69337578b2468a8815434bc98272b81498d69662c0ac3e51496fef7fff66efe2"
                }
                Unit
            }
        }
    }
}
