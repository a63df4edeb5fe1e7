package app.earphone.props

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import app.async.MelodyThreads
import app.dress.DressDispatchCallback
import app.guide.DeviceUiCallback
import com.oplus.melody.R
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2

/**
 * The head motion try page: one page a gesture (nod, then shake). The earphone reports each
 * gesture it recognises; a page is marked done when its gesture arrives, and the trial ends after
 * two minutes or when the user leaves.
 */
class HeadMotionTryFragment : Fragment() {
    @JvmField var address: String? = null
    @JvmField var viewPager: ViewPager2? = null
    @JvmField var nextButton: Button? = null
    @JvmField var pagerAdapter: HeadMotionTryPageAdapter? = null

    @JvmField val pageItems: List<HeadMotionTryPageItem> = listOf(
        HeadMotionTryPageItem(R.string.melody_ui_head_motion_try_nod_title, R.string.melody_ui_head_motion_try_nod_summary),
        HeadMotionTryPageItem(R.string.melody_ui_head_motion_try_shake_title, R.string.melody_ui_head_motion_try_shake_summary)
    )

    /** Per page: the gesture was recognised. */
    @JvmField val stepSucceeded = BooleanArray(pageItems.size)

    /** Per page: the success tag is shown instead of the summary. */
    @JvmField val stepTagVisible = BooleanArray(pageItems.size)

    /** Per page: the delayed task that follows a success, if one is pending. */
    @JvmField val pendingTasks = arrayOfNulls<Runnable>(pageItems.size)

    /** True once a result (time-out, call) has ended the page. */
    @JvmField var finishedByResult = false
    @JvmField var mConnected = false
    @JvmField var mTrying = false
    @JvmField var mDisconnectDialog: Dialog? = null
    @JvmField var mDisconnectDialogShown = false
    @JvmField var mTryDialog: Dialog? = null

    /** Ends the trial when nothing has happened for two minutes. */
    @JvmField val mTimeoutTask = Runnable {
        LogUtil2.debug(TAG, "try timeout")
        activity?.finish()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_head_motion_try, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        address = arguments?.getString("device_mac_info")
        val adapter = HeadMotionTryPageAdapter(pageItems, stepTagVisible)
        pagerAdapter = adapter
        val pager: ViewPager2 = view.findViewById(R.id.head_motion_try_pager)
        pager.adapter = adapter
        // Pages advance with the button only, after the gesture of the page.
        pager.isUserInputEnabled = false
        viewPager = pager
        val next: Button = view.findViewById(R.id.head_motion_try_next)
        next.setOnClickListener(ActionClickListener(0, this))
        nextButton = next
        updatePage(0)
        EarphoneRepository2.getInstance().getMotionTryResultLiveData()
            .observe(viewLifecycleOwner) { result -> DressDispatchCallback(17, this).invoke(result) }
        val connectionCallback = DeviceUiCallback(
            1, this, HeadMotionTryFragment::class.java, "onConnectionStateChanged",
            "onConnectionStateChanged(Ljava/lang/Integer;)V", 0, 17
        )
        val addr = address
        if (addr != null) {
            EarphoneRepository2.getInstance().getEarphoneLiveData(addr).observe(viewLifecycleOwner) { value ->
                connectionCallback.invoke((value as EarphoneDTO?)?.connectionState)
            }
        }
    }

    /** The button of the current page is enabled once its gesture was recognised. */
    fun updatePage(position: Int) {
        nextButton?.isEnabled = position in stepSucceeded.indices && stepSucceeded[position]
    }

    fun onStepSuccess(position: Int) {
        LogUtil2.debug(TAG, "onStepSuccess $position")
        if (viewPager?.currentItem == position) {
            updatePage(position)
        }
    }

    /** The trial runs: the screen stays on and the time-out counts from now. */
    fun setTrying(trying: Boolean) {
        mTrying = trying
        val handler = MelodyThreads.MainThread.handler
        handler.removeCallbacks(mTimeoutTask)
        val activity = activity ?: return
        if (trying) {
            DeviceUtils.keepScreenOn(activity)
            handler.postDelayed(mTimeoutTask, TRY_TIMEOUT_MILLIS)
        } else {
            DeviceUtils.clearKeepScreenOn(activity)
        }
    }

    fun showDisconnectDialog() {
        if (mDisconnectDialogShown) {
            return
        }
        mDisconnectDialogShown = true
        setTrying(false)
        mDisconnectDialog = AlertDialog.Builder(requireContext())
            .setMessage(R.string.melody_ui_head_motion_try_disconnected)
            .setPositiveButton(android.R.string.ok) { _, _ -> activity?.finish() }
            .setCancelable(false)
            .show()
    }

    override fun onResume() {
        super.onResume()
        if (mConnected && !finishedByResult) {
            setTrying(true)
        }
    }

    override fun onPause() {
        super.onPause()
        setTrying(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        val handler = MelodyThreads.MainThread.handler
        handler.removeCallbacks(mTimeoutTask)
        pendingTasks.forEach { task -> task?.let { handler.removeCallbacks(it) } }
        mDisconnectDialog?.dismiss()
        mTryDialog?.dismiss()
    }

    companion object {
        private const val TAG = "HeadMotionTryFragment"
        private const val TRY_TIMEOUT_MILLIS = 120000L
    }
}
