/*
 * Hosts the hearing test pages as child fragments over a background video in mAnimView.
 * onViewCreated binds the activity, view model and views, starts downloadResource, then shows the
 * prepare page. The composed download step parses the downloaded config and loads the video.
 * Segment looping works by scheduleVideoEnd posting a DelayedVideoEnd on the main handler, which
 * checks the playback position and calls scheduleVideoEnd again. The stopped and prepared flags,
 * set by the lifecycle callbacks, decide whether a new check is posted and whether a due check
 * loops or pauses.
 */
package app.hearing3

import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.callbacks.DispatchFunction
import app.compose.ComposeFunction
import app.detail.LogSupplier
import app.download.DownloadRepository
import app.melody.dispatch.CallbackDispatcher2
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisCallbackConsumer
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.melody.ui.widget.MelodyVideoAnimationView
import java.util.concurrent.CompletableFuture

class GoldHearingDetectFragment : BaseNetworkFragment() {
    lateinit var mActivity: HearingEnhancementActivity
    lateinit var mViewModel: HearingEnhancementViewModel
    lateinit var mAnimView: MelodyVideoAnimationView
    var imageView: AppCompatImageView? = null
    var container: FrameLayout? = null
    /**
     * The end check posted last. scheduleVideoEnd removes it before posting a replacement, so
     * calls through that method leave at most one pending.
     */
    var pendingSeek: DelayedVideoEnd? = null
    @JvmField
    var currentFragment: Fragment? = null

    /** The child page shown now; the ear-scan step (DialogHolder) holds the dialogs of the test. */
    val dialogFragment: Fragment?
        get() = currentFragment
    /**
     * While this is true, scheduleVideoEnd posts nothing. onStart reads it to tell a restart from
     * the first start.
     */
    var stopped = false
    var prepared = false
    /** Set when a loop segment starts playing; the same flag as [prepared]. */
    var segmentLooping: Boolean
        get() = prepared
        set(value) {
            prepared = value
        }
    /** True once the test has moved on to the right ear. */
    var isRightDetecting = false
    /**
     * Uses the main looper, so DelayedVideoEnd and the view calls it makes run on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    override fun onConfigurationChanged(configuration: Configuration) {
        super.onConfigurationChanged(configuration)
        updateLayout()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        LogUtil2.i("GoldHearingDetectFragmentV2", "onCreateView")
        return inflater.inflate(2131493224, container, false)
    }

    override fun onStart() {
        super.onStart()
        LogUtil2.d("GoldHearingDetectFragmentV2", HearingLogSupplier(this, 1))
        // stopped is false on the first start, since onViewCreated has already begun the download,
        // so only a return after onStop downloads again. It must be read before it is reset below.
        if (stopped) {
            val download = downloadResource()
            val dispatchFunction = DispatchFunction(18, this)
            download.whenComplete(DiagnosisCallbackConsumer(20, dispatchFunction))
        }
        stopped = false
    }

    override fun onStop() {
        super.onStop()
        LogUtil2.d("GoldHearingDetectFragmentV2", HearingLogSupplier(this, 0))
        stopped = true
        // onStop does not remove an end check that is already posted. Clearing prepared makes such
        // a check pause instead of looping, and its reschedule posts nothing while stopped.
        prepared = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        LogUtil2.i("GoldHearingDetectFragmentV2", "onViewCreated")
        // The cast throws if the host is not a HearingEnhancementActivity.
        val hearingActivity = activity as HearingEnhancementActivity
        mActivity = hearingActivity
        StatusBarUtils.setStatusBarColor(hearingActivity, hearingActivity.getColor(2131102450))
        StatusBarUtils.setNavigationBarColor(mActivity, mActivity.getColor(2131102450))
        // mViewModel must be set before downloadResource, which reads sideType and deviceName from
        // it.
        mViewModel = ViewModelProvider(requireActivity()).get(HearingEnhancementViewModel::class.java)
        container = view.findViewById(2131297897)
        mAnimView = view.findViewById(2131296370)
        imageView = view.findViewById(2131297473)
        LogUtil2.i("GoldHearingDetectFragmentV2", "prepareAnim")
        val download = downloadResource()
        val callbackDispatcher2 = CallbackDispatcher2(17, this)
        download.whenComplete(MicDispatchConsumer(18, callbackDispatcher2))
        LogUtil2.d("GoldHearingDetectFragmentV2", FragmentStateSupplier(this, 2))
        addFragment(HearingEnhancementPrepareFragment::class.java.name)
        updateLayout()
    }

    fun scheduleVideoEnd(seekPosition: Long, endPosition: Long, loop: Boolean) {
        val delayedVideoEnd = pendingSeek
        if (delayedVideoEnd != null) {
            handler.removeCallbacks(delayedVideoEnd)
        }
        pendingSeek = DelayedVideoEnd(this, endPosition, loop, seekPosition)
        LogUtil2.d("GoldHearingDetectFragmentV2", LogSupplier(endPosition, this, 4))
        if (!stopped) {
            // The delay is the distance left to the end, e.g. 16066 − 14066 = 2000. A position
            // already past the end gives a negative delay, which Handler treats as zero.
            handler.postDelayed(pendingSeek!!, endPosition - mAnimView.getCurrentPosition())
        }
    }

    /** Plays from the current position to [endPosition], then loops back to [seekPosition] or pauses. */
    fun playSegment(seekPosition: Long, endPosition: Long, loop: Boolean) {
        scheduleVideoEnd(seekPosition, endPosition, loop)
    }

    fun downloadResource(): CompletableFuture<Uri> {
        val hearingVideoFunction = HearingVideoFunction(this, 2)
        // The composed step, HearingVideoFunction mode 2, receives the fetched resource as a File.
        // It runs on the default async executor rather than the main thread.
        return DownloadRepository.getInstance()
            .fetchResource(mViewModel.sideType, 2, mViewModel.deviceName)
            .thenComposeAsync(ComposeFunction<Uri>(19, hearingVideoFunction)) as CompletableFuture<Uri>
    }

    fun addFragment(name: String) {
        val fragment = childFragmentManager.fragmentFactory.instantiate(mActivity.classLoader, name)
        fragment.arguments = mActivity.intent.extras
        // commitAllowingStateLoss keeps the replace from throwing after state has been saved. Each
        // call swaps the page shown in the same container.
        childFragmentManager.beginTransaction().replace(2131297143, fragment, "GoldHearingDetectFragmentV2").commitAllowingStateLoss()
        currentFragment = fragment
        (requireActivity() as HearingEnhancementActivity).setCurrentFragment(currentFragment)
    }

    fun updateLayout() {
        // If the container is missing or its params are not RelativeLayout params, nothing
        // changes.
        val lp = container?.layoutParams as? RelativeLayout.LayoutParams
        if (lp != null) {
            // Only phones, in neither tablet nor fold mode, get side margins; others get 0. All
            // four margin fields are set so either layout direction matches, and
            // onConfigurationChanged recalculates them.
            val dimension = if (!ActivityUtils.isTabletMode(requireContext()) && !ActivityUtils.isFoldMode(requireContext())) {
                resources.getDimension(2131166935).toInt()
            } else {
                0
            }
            lp.leftMargin = dimension
            lp.rightMargin = dimension
            lp.marginStart = dimension
            lp.marginEnd = dimension
        }
    }
}
