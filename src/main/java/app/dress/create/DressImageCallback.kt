/*
 * Completion callback on a CustomDressActivity. Kind 0 finishes the activity. Any other kind
 * treats the result as a File array and loads each non-null file into the box or buds image view
 * with Glide.
 */
package app.dress.create

import com.bumptech.glide.Glide
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.io.File

class DressImageCallback(
    private val activity: CustomDressActivity,
    private val kind: Int
) : (Any?, Throwable?) -> Unit {

    override fun invoke(o: Any?, th: Throwable?) {
        when (kind) {
            // The result and error are not read on this path, so the activity finishes whatever
            // the outcome.
            0 -> onApplyFinished(activity)
            else -> onPreviewFilesLoaded(activity, o as Array<File?>)
        }
    }

    private fun onApplyFinished(customDressActivity: CustomDressActivity) {
        customDressActivity.finish()
    }

    // Index 0 holds the box image, index 1 the buds image.
    private fun onPreviewFilesLoaded(customDressActivity: CustomDressActivity, fileArray: Array<File?>) {
        // The array must hold at least two elements; a shorter one throws here or at index 1.
        val boxFile = fileArray[0]
        if (boxFile != null) {
            // Glide is bound to the application context, so the load is not tied to the activity's
            // lifecycle.
            val application = AppContext.context
            Glide.with(application).load(boxFile).into(customDressActivity.mBoxImg)
        }
        val budsFile = fileArray[1]
        if (budsFile != null) {
            val application = AppContext.context
            Glide.with(application).load(budsFile).into(customDressActivity.mBudsImg)
        }
    }
}
