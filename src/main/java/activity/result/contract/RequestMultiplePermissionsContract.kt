/*
 * Asks for several runtime permissions and returns a map from each permission to whether it was
 * granted. getSynchronousResult answers without launching anything when the list is empty or
 * already fully granted. Otherwise the launcher sends createIntent's request and parseResult reads
 * the reply.
 */
package activity.result.contract

import androidx.activity.result.contract.ActivityResultContract.SynchronousResult
import androidx.core.content.ContextCompat
import androidx.activity.result.contract.ActivityResultContract

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager

public class RequestMultiplePermissionsContract : ActivityResultContract<Array<out String>, Map<String, Boolean>>() {
    override fun createIntent(context: Context, input: Array<out String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(
        context: Context,
        input: Array<out String>
    ): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return SynchronousResult(mapOf())
        }

        // Search for any missing permissions
        if (input.none { ContextCompat.checkSelfPermission(context, it) != PackageManager.PERMISSION_GRANTED }) {
            // Every permission is already granted, so each one maps to true; for example ["A","B"]
            // gives {A=true, B=true}.
            return SynchronousResult(input.associateWith { true })
        }

        // Returning null makes the launcher start the request intent.
        return null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Boolean> {
        // A cancelled or failed request yields an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK) return mapOf()

        val permissions = intent?.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")

        val grantResults = intent?.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS") ?: return mapOf()
        if (permissions == null) return mapOf()

        val permissionsList = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // zip stops at the shorter array, and toMap keeps the last value for a repeated
        // permission; ["A","B"] with results [0, -1] gives {A=true, B=false}.
        val resultMap = permissions.toMutableList().zip(permissionsList).toMap()

        return resultMap
    }

}
