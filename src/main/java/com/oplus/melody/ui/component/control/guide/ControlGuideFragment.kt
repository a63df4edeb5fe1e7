package com.oplus.melody.ui.component.control.guide

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.debug.messages.ActionRunnable
import app.guide.CommandStatus
import app.guide.ControlGuideWindowFocusListener
import app.guide.DeviceUiCallback
import app.guide.GuideItemInfo
import app.guide.GuideTaskRunnable
import app.guide.sound.ControlGuideSound
import com.oplus.melody.model.repository.earphone.EarphoneButtonConfig
import app.guide.PageChangeListener
import app.guide.sound.GuidePageController
import com.oplus.melody.R
import com.oplus.melody.common.data.BtEventData
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.widget.MelodyErrorLayout

/**
 * The control guide ("/ui/control_guide"): one page per control of the earphone (tap, press,
 * swipe), stepped through as the user performs each one, and the entrance that offers the guide
 * for a device.
 */
class ControlGuideFragment : BaseNetworkFragment() {

    /** A device the entrance offers the guide for. */
    class DeviceInfo(
        val address: String,
        val productId: String?,
        val productName: String?,
        val colorId: Int
    )

    /** What a row or page reports when its primary or secondary button is tapped. */
    interface Listener {
        fun onPrimary()
        fun onSecondary()
    }

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        var listener: Listener? = null
        val titleView: TextView? = view.findViewById(R.id.control_guide_page_title)
        val contentView: TextView? = view.findViewById(R.id.control_guide_page_content)
        val hintView: TextView? = view.findViewById(R.id.control_guide_page_hint)
    }

    /** Told when the guide is completed or dismissed, where a bottom sheet hosts it. */
    var callback: guide.ICallback? = null

    /** How the guide was entered; its name travels as "route_value". */
    enum class EntranceMode { DIALOG, PAGE }

    enum class GuideType { TUTORIAL_GUIDE, INTRO_CONTROL_GUIDE }

    /** One device of the entrance list, as its row's buttons act on it. */
    class GuideState(private val address: String?) : BtEventData() {
        fun getAddress(): String? = address
    }

    /** One guide page and how its step went: 0 waiting, 1 done, 2 failed. */
    class Page(val info: GuideItemInfo) {
        var status: Int = 0
    }

    class PageAdapter : RecyclerView.Adapter<Holder>() {
        var rootPath: String? = null
        var pages: List<Page> = emptyList()
            private set
        var items: List<GuideItemInfo> = emptyList()
            set(value) {
                field = value
                pages = value.map { Page(it) }
            }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
            return Holder(LayoutInflater.from(parent.context).inflate(R.layout.melody_ui_item_control_guide_page, parent, false))
        }

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val page = pages[position]
            holder.titleView?.text = page.info.title
            holder.contentView?.text = page.info.content
            holder.hintView?.text = page.info.guideHint
            holder.hintView?.isActivated = page.status == 1
        }

        override fun getItemCount(): Int = pages.size
    }

    var mAddress: String = ""
    val address: String get() = mAddress
    var mProductId: String = ""
    val productId: String get() = mProductId
    var mDeviceName: String? = null
    val productName: String? get() = mDeviceName
    /** The colour as the route extras carry it. */
    var mProductColor: String? = null
    val colorId: Int get() = mProductColor?.toIntOrNull() ?: -1
    var mRouteFrom: String? = null
    var mActivity: FragmentActivity? = null
    var hasPairDeviceGuide = false
    var mIsInMultiWindow = false
    /** Whether the entrance should be offered when the guide is left unfinished. */
    var mNeedShowEntrance = false
    var mIsGuideCompleted = false
    var mExitDialogShown = false
    var mDialog: Dialog? = null
    lateinit var mControlGuideSoundStatus: ControlGuideSound

    lateinit var mControlGuideVM: ControlGuideViewModel
    lateinit var mViewPager: ViewPager2
    lateinit var mPageIndicator: TextView
    val mPageAdapter = PageAdapter()
    val mAdapter: PageAdapter get() = mPageAdapter
    lateinit var mGuidePageStatus: GuidePageController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            mAddress = it.getString("device_mac_info").orEmpty()
            mProductId = it.getString("product_id").orEmpty()
            mDeviceName = it.getString("device_name")
            mProductColor = it.getString("product_color")
            mRouteFrom = it.getString("route_from")
            mNeedShowEntrance = it.getString("route_value") != EntranceMode.PAGE.name
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_control_guide, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mActivity = requireActivity()
        mControlGuideVM = ViewModelProvider(requireActivity())[ControlGuideViewModel::class.java]
        mViewPager = view.findViewById<ViewPager2>(R.id.control_guide_pager)!!
        mPageIndicator = view.findViewById<TextView>(R.id.control_guide_indicator)!!
        mViewPager.adapter = mPageAdapter
        mViewPager.registerOnPageChangeCallback(PageChangeListener(this))
        mGuidePageStatus = GuidePageController(mControlGuideVM, mViewPager)
        mControlGuideSoundStatus = ControlGuideSound(mControlGuideVM)
        mIsInMultiWindow = requireActivity().isInMultiWindowMode
        view.viewTreeObserver.addOnWindowFocusChangeListener(ControlGuideWindowFocusListener(this))
        mGuidePageStatus.finishCallback = ActionRunnable(16, this)
        // The guide's pages go to the pager and their key functions to the earphone.
        val onGuideDataChange = DeviceUiCallback(1, this, ControlGuideFragment::class.java, "onGuideDataChange",
            "onGuideDataChange(Lapp/guide/GuideInfo;)V", 0, 0)
        mControlGuideVM.guideData.observe(viewLifecycleOwner) { guide -> onGuideDataChange.invoke(guide) }
        // Without its control resource the guide has no pages: the page says so and offers to try again.
        val errorLayout = view.findViewById<MelodyErrorLayout>(R.id.error_layout)
        mControlGuideVM.loadStatus.observe(viewLifecycleOwner) { status ->
            mViewPager.visibility = if (status == 3) View.GONE else View.VISIBLE
            if (status == 3) {
                errorLayout.showRetry { errorLayout.showLoading(); mControlGuideVM.loadGuide(mProductId, mProductColor!!) }
            } else {
                errorLayout.visibility = View.GONE
            }
        }
        if (mProductId.isNotEmpty() && colorId >= 0 && mControlGuideVM.guideData.value == null) {
            mControlGuideVM.loadGuide(mProductId, mProductColor!!)
        }
        GuideTaskRunnable(this, 0).run()
    }

    /** A button of the earphone was used: the page waiting for it succeeds. */
    fun onCommandInvoked(config: EarphoneButtonConfig?) {
        LogUtil2.debug(TAG, "onCommandInvoked $config")
        if (config == null) {
            return
        }
        val page = mControlGuideVM.currentPage
        val matched = config.action == mGuidePageStatus.action && config.button == mGuidePageStatus.button
        mGuidePageStatus.onEvent(CommandStatus(page, config.action, if (matched) 0 else 1))
    }

    fun pauseGuide() {
        ControlGuideSound.pausePlay()
    }

    fun resumeGuide() {
        mControlGuideSoundStatus.resumePlay()
    }

    /** The exit dialog was declined: the guide goes on where it was. */
    fun continueGuide() {
        mExitDialogShown = false
        resumeGuide()
    }

    /** No tutorial follows the guide: it counts as completed. */
    fun handleNoTutorialFeatures() {
        mIsGuideCompleted = true
        mControlGuideVM.guideStatus.value = 0
    }

    override fun onDestroyView() {
        if (this::mControlGuideSoundStatus.isInitialized) {
            mControlGuideSoundStatus.releasePlay()
        }
        mDialog?.dismiss()
        super.onDestroyView()
    }

    /** The sample of the page being left stops before another page shows. */
    fun onBeforeSwitchPage() {
        mControlGuideVM.updatePlayState(false)
    }

    fun dismissEntrance() {
        mControlGuideVM.guideStatus.value = 0
        callback?.onCancel()
    }

    fun finishEntrance() {
        activity?.finish()
    }

    fun onGuideFinished() {
        LogUtil2.debug(TAG, "onGuideFinished $mAddress")
        mIsGuideCompleted = true
        mControlGuideVM.guideStatus.value = 0
        GuideTaskRunnable(this, 2).run()
        callback?.onConfirm()
    }

    companion object {
        const val TAG = "ControlGuideFragment"
    }
}
