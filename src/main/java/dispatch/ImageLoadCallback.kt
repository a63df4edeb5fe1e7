package dispatch

import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.oplus.melody.common.util.LogUtil2

/**
 * Puts an image whose request was prepared off the main thread into [view] once it is ready; a
 * failed preparation leaves the view as it is. [kind] 20 is the device image of the one-space
 * header.
 */
class ImageLoadCallback(val kind: Int, val view: ImageView) : (Any?, Any?) -> Unit {
    override fun invoke(request: Any?, error: Any?) {
        if (error != null) {
            LogUtil2.w("OneSpaceHeaderPreference", "loadDeviceImage failed, kind=$kind: $error")
            return
        }
        (request as RequestBuilder<*>?)?.into(view)
    }
}
