/*
 * Launches the given intent unchanged and wraps the returned result code and data intent together
 * in an ActivityResult, without checking or interpreting either one.
 */
package activity.result.contract

import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContract

public class StartActivityForResultContract :
    ActivityResultContract<Intent, ActivityResult>() {

    override fun createIntent(context: Context, input: Intent): Intent = input

    override fun parseResult(resultCode: Int, intent: Intent?): ActivityResult {
        return ActivityResult(resultCode, intent)
    }
}
