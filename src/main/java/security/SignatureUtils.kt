/*
 * Computes the certificate hash once, on the first read of signatureSha256, and keeps that result
 * for the process, including a null result.
 */
package security

import android.content.pm.PackageManager
import android.os.Build
import com.oplus.melody.common.util.AppContext
import java.security.MessageDigest

/** The SHA-256 of this app's signing certificate, as lower-case hex; null when it can't be read. */
object SignatureUtils {

    val signatureSha256: String? by lazy {
        try {
            val context = AppContext.context
            // From Android P the signing-info API is read; older versions fall back to the
            // deprecated signatures field.
            val signatures = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                context.packageManager
                    .getPackageInfo(context.packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                    .signingInfo?.apkContentsSigners
            } else {
                @Suppress("DEPRECATION")
                context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES).signatures
            }
            val first = signatures?.firstOrNull() ?: return@lazy null
            // Only the first signer is hashed. Each byte becomes two hex digits, so a result has
            // 64 characters.
            MessageDigest.getInstance("SHA-256").digest(first.toByteArray())
                .joinToString("") { "%02x".format(it) }
        } catch (e: Exception) {
            null
        }
    }
}
