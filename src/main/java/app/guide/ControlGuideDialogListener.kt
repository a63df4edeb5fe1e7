/*
 * Answers a button in the guide's dialogs by type: 0 only finishes the host activity, 1 leaves the
 * guide, and any other type continues it.
 */
package app.guide

import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import android.content.Context
import android.content.DialogInterface
import androidx.fragment.app.FragmentActivity
import app.async.MelodyThreads
import com.oplus.melody.common.util.AppContext
import java.util.concurrent.TimeUnit

public class ControlGuideDialogListener(
    public val fragment: ControlGuideFragment,
    public val type: Int
) : DialogInterface.OnClickListener {
    public override fun onClick(dialogInterface: DialogInterface?, i: Int) {
        when (type) {
            0 -> {
                val activity: FragmentActivity? = fragment.getActivity()
                if (activity != null) {
                    activity.finish()
                }
            }
            1 -> {
                val context: Context = AppContext.context
                // guideStatus is reset to 0 before leaving only when the app's package name
                // matches this fixed one.
                if ("com.heytap.headset" == context.getPackageName()) {
                    fragment.mControlGuideVM.guideStatus.setValue(0)
                }
                // The follow-up GuideTaskRunnable of type 1 runs 500 ms later, after finish has
                // been called below, and reads the fragment's fields at that time.
                MelodyThreads.SchedulerHolder.scheduler.schedule(GuideTaskRunnable(fragment, 1), 500L, TimeUnit.MILLISECONDS)
                val activity_: FragmentActivity? = fragment.getActivity()
                if (activity_ != null) {
                    activity_.finish()
                }
                fragment.mExitDialogShown = false
            }
            else -> {
                fragment.continueGuide()
            }
        }
    }
}
