/*
 * a(uid) accepts a caller only if one of its packages has one of two fixed names and has a signing
 * certificate whose h_2.a hash equals a fixed string. b queues each RpcMsg on HealthApiHelper's
 * single-thread executor, so messages run one at a time in arrival order.
 */
package rpc.verify

import android.content.pm.PackageManager
import app.runtime.DispatchRunnable
import com.heytap.health.rpc.RpcMsg
import com.heytap.health.rpc.a_2
import com.heytap.health.rpc.h_2

abstract class RpcServiceBase : a_2() {
    public final override fun a(uid: Int): Boolean {
        val packages = packageManager.getPackagesForUid(uid)
        // A uid with no packages is rejected.
        packages ?: return false
        packages.forEach {
            if (it != "com.heytap.health" && it != "com.heytap.health.international") {
                return@forEach
            }
            try {
                val signingInfo = packageManager.getPackageInfo(it, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                signingInfo ?: return@forEach
                // With several signers, all current signers are checked. With one signer, its
                // whole certificate history is checked, including earlier rotated certificates.
                val signatures = if (signingInfo.hasMultipleSigners()) {
                    signingInfo.apkContentsSigners
                } else {
                    signingInfo.signingCertificateHistory
                }
                signatures ?: return@forEach
                signatures.forEach { signature ->   // 每个签名
                    // SHA-1 fingerprint of the trusted signing certificate
                    if (h_2.a(signature.toByteArray()) == "B5:8D:9A:4C:E2:94:AB:E1:AB:8E:57:7D:20:23:31:22:B1:A4:91:99") {
                        // The first matching signature of any package ends the search. If nothing
                        // matches, the method falls through to false.
                        return true
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                // skip this package
            } catch (e: Exception) {
                // skip this package
            }
        }
        return false
    }

    public final override fun b(data: RpcMsg) {
        // Kind 29 selects how DispatchRunnable handles the message.
        HealthApiHelper.executor.execute(DispatchRunnable(29, data))
    }
}
