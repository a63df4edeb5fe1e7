/*
 * Builds debug log text from a CustomDressActivity, and the kind selects the text. It can be the
 * dress id plus whether a current dress exists, the video view's hash code at destroy, or whether
 * a blur bitmap is held. The text is only built when get is called.
 */
package app.dress.create

import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import java.util.function.Supplier

class DressDebugSupplier(
    private val activity: CustomDressActivity,
    private val kind: Int
) : Supplier<Any> {

    override fun get(): Any {
        when (kind) {
            0 -> {
                val model = activity.mViewModel
                return "mDressId:" + model.mDressId + " mCustomDress==null:" + (model.currentDress == null)
            }
            1 -> {
                val view = activity.mVideoView
                // A null video view prints "null" because of the safe call.
                return "onDestroy mVideoView:" + view?.hashCode()
            }
            else -> {
                val model = activity.mViewModel
                return "onIsEditChanged mViewModel.mBlurBitmap:" + (model.mBlurBitmap != null)
            }
        }
    }
}
