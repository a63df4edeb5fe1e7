package guide

import androidx.fragment.app.Fragment
import app.async.MelodyThreads
import dispatch.DispatchRunnable

/**
 * The guide page that closes the guide: exitGuide finishes the host activity on the main thread
 * (DispatchRunnable(15)).
 */
class GuideExitFragment : Fragment() {
    fun exitGuide() {
        MelodyThreads.MainThread.mainHandler.post(DispatchRunnable(15, this))
    }
}
