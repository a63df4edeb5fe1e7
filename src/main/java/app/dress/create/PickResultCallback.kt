/*
 * Receives activity results for CustomDressActivity. Kind 0 gets a picked media Uri and passes it
 * to handlePickedMedia together with its MIME type from the content resolver. Any other kind gets
 * an ActivityResult. On success it stores the returned file in the view model and starts cropping
 * as PNG. Otherwise it shows the pick layout again and hides the loading view.
 */
package app.dress.create

import android.content.ContentResolver
import android.net.Uri
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.io.File

class PickResultCallback(
    private val activity: CustomDressActivity,
    private val kind: Int
) : ActivityResultCallback<Any?> {

    override fun onActivityResult(result: Any?) {
        when (kind) {
            0 -> onMediaPicked(activity, result as Uri?)
            else -> onIntentResult(activity, result as ActivityResult)
        }
    }

    private fun onMediaPicked(activity: CustomDressActivity, uri: Uri?) {
        LogUtils.debug("CustomDressActivity", UriLogSupplier(uri, 0))
        // A null Uri, a missing resolver or an unknown type is logged and then dropped without any
        // UI change.
        if (uri != null) {
            val contentResolver: ContentResolver? = activity.contentResolver
            if (contentResolver != null) {
                val type = contentResolver.getType(uri)
                if (type != null) {
                    activity.handlePickedMedia(uri, type)
                }
            }
        }
    }

    private fun onIntentResult(activity: CustomDressActivity, activityResult: ActivityResult) {
        LogUtils.debug("CustomDressActivity", CameraResultLogSupplier(activityResult, 1))
        val path = activityResult.data?.data?.path
        // -1 is Activity.RESULT_OK. A success that carries no data Uri path also takes the else
        // branch.
        if (-1 == activityResult.resultCode && path != null) {
            // Only the Uri's path component is used, and it is read as a file path.
            activity.mViewModel.customImageFile = File(path)
            activity.mViewModel.hasCustomImage = true
            activity.startCropping("image/png")
        } else {
            // 0 is View.VISIBLE and 8 is View.GONE.
            activity.mPickResLayout.visibility = 0
            activity.mResLoadingView.visibility = 8
        }
    }
}
