/*
 * Pauses and resumes the guide as the window's focus changes, but only for the matching mode.
 * Losing focus in multi-window mode sets guideStatus to 0 and pauses the guide. Gaining focus
 * outside multi-window mode resumes it unless the fragment's dialog is showing, and other
 * combinations only log.
 */
package app.guide

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import android.app.Dialog
import android.view.ViewTreeObserver
import com.oplus.melody.common.util.LogUtil

public class ControlGuideWindowFocusListener(
    public val fragment: ControlGuideFragment
) : ViewTreeObserver.OnWindowFocusChangeListener {
    public override fun onWindowFocusChanged(hasFocus: Boolean) {
        LogUtil.logLazy("ControlGuideFragment") { "onGlobalFocusChanged: isInMultiWindow=" + fragment.mIsInMultiWindow + " hasFocus=" + hasFocus }
        if (!hasFocus) {
            if (fragment.mIsInMultiWindow) {
                fragment.mControlGuideVM.guideStatus.setValue(0)
                fragment.pauseGuide()
            }
        } else if (!fragment.mIsInMultiWindow) {
            val dialog: Dialog? = fragment.mDialog
            if (dialog == null || !dialog.isShowing()) {
                fragment.resumeGuide()
            }
        }
    }
}
