/*
 * Completion callback shared by two owners and selected by branch. Branch 0 finishes showing a
 * noise-reduction child view, and any other branch caches a dress preview video file.
 */
package app.callbacks2

import android.view.View
import android.view.ViewGroup
import app.func.TwoArgFunction
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel
import java.io.File
import java.io.Serializable
import kotlin.jvm.internal.Ref

class ResultCallback(val owner: Any?, val target: Any?, val cacheKey: Serializable?, val branch: Int) : TwoArgFunction {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (branch) {
            0 -> {
                // The error is ignored, so the view is shown whether or not the stage failed.
                p2 as Throwable?
                LogUtil2.debug("NoiseReductionChildModeManager", "whenComplete switch item from empty")
                owner as NoiseReductionChildModeManager
                NoiseReductionChildModeManager.hideChildViews(target as ViewGroup)
                (cacheKey as Ref.ObjectRef<View>).element.visibility = View.VISIBLE
                // -2 is the value of ViewGroup.LayoutParams.WRAP_CONTENT.
                cacheKey.element.layoutParams.height = -2
                cacheKey.element.requestLayout()
                // Returns switchState to 0, the same value switchChildView sets after its own
                // immediate swaps.
                owner.switchState.set(0)
            }
            else -> {
                p1 as File?
                p2 as Throwable?
                if (p2 != null) {
                    LogUtil2.error("PersonalDressDetailViewModel", "getPreviewVideoSource " + (owner as String), p2)
                }
                // The error and the file are handled independently, so a file is still cached even
                // when an error is also passed.
                if (p1 != null) {
                    (target as PersonalDressDetailViewModel).videoFileCache.put(cacheKey as String, p1)
                }
            }
        }
        return Unit
    }
}
