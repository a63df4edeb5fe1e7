package app.shield

import android.content.Context
import android.content.pm.PackageManager
import java.security.MessageDigest

/** The fingerprint of a package's signing certificate. */
object SignatureHelper {

    /**
     * The digest (algorithm such as "SHA1") of the package's first signing certificate as upper
     * case hex pairs joined by colons; empty when the package or its certificate cannot be read.
     */
    @JvmStatic
    fun getSignature(context: Context, algorithm: String, packageName: String?): String {
        if (packageName.isNullOrEmpty()) {
            return ""
        }
        return try {
            val info = context.packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
            val signers = info.signingInfo?.apkContentsSigners
            if (signers.isNullOrEmpty()) {
                ""
            } else {
                MessageDigest.getInstance(algorithm).digest(signers[0].toByteArray())
                    .joinToString(":") { String.format("%02X", it.toInt() and 0xFF) }
            }
        } catch (e: Exception) {
            ShieldLog.error("getSignature " + packageName + ": " + e.message)
            ""
        }
    }
}
