package guide

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import android.widget.FrameLayout
import app.async.MelodyThreads
import com.oplus.melody.ui.base.BaseNetworkFragment
import dispatch.DispatchRunnable

/**
 * The last page of a guide: once shown it closes the guide's activity.
 */
class GuideExitFragment : BaseNetworkFragment() {
    private val exitRunnable = DispatchRunnable(15, this)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onResume() {
        super.onResume()
        MelodyThreads.MainThread.mainHandler.post(exitRunnable)
    }

    override fun onPause() {
        super.onPause()
        MelodyThreads.MainThread.mainHandler.removeCallbacks(exitRunnable)
    }
}
