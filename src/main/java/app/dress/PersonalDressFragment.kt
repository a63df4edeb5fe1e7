/*
 * Hosts the personal dress screen's banner, summary and dress list. onCreate hands the device from
 * the arguments to a view model shared across the activity; onViewCreated binds the views, adds
 * the list as a child fragment once, and fills banner and summary from the first dress series each
 * time the series data changes. Work on the summary and banner is posted as SummaryLayoutTask
 * runs, again after each configuration change, which also sets the grid's span count. A chosen
 * dress is serialized to JSON and sent with the device's details to the detail route.
 */
package app.dress

import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import app.animation2.ExpandIndicator
import app.callback2.MessageSupplier
import app.ui.click.ViewClickDispatcher
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.detail.dress.PersonalDressListFragment
import com.oplus.melody.ui.component.detail.dress.PersonalDressViewModel

/**
 * The personal dress screen ("/ui/dress"): the series banner and its summary (collapsible), and
 * the dresses of the product in a grid; a dress opens its detail page. The toolbar fades in as
 * the banner scrolls away.
 */
class PersonalDressFragment : BaseNetworkFragment() {

    lateinit var mViewModel: PersonalDressViewModel
    lateinit var mBannerIv: ImageView
    lateinit var mSummaryTv: TextView
    lateinit var mExpandContainer: View
    lateinit var mExpandTv: TextView
    lateinit var mExpandIndicator: ExpandIndicator

    /** The banner's width over its height. */
    var mBannerRatio: Float = 2.0f
    val bannerRatio: Float get() = mBannerRatio
    var mBannerHeight: Int = 0
    /**
     * Setting it also changes maxScroll, which reads the same field.
     */
    var bannerHeight: Int
        get() = mBannerHeight
        set(value) {
            mBannerHeight = value
        }
    var toolbarHeight: Int = 0
    /** How far the page scrolls before the toolbar is fully shown: the banner's height. */
    val maxScroll: Int get() = mBannerHeight
    @JvmField
    var spanCount: Int = 2

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to the activity, so any fragment of that activity asking for
        // PersonalDressViewModel gets this same instance and its device.
        mViewModel = ViewModelProvider(requireActivity())[PersonalDressViewModel::class.java]
        arguments?.let { mViewModel.setDevice(it) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_personal_dress, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (activity as? AppCompatActivity)?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitle(R.string.melody_ui_personal_dress_title)
        }
        mBannerIv = view.findViewById<ImageView>(R.id.personal_dress_banner)!!
        mSummaryTv = view.findViewById<TextView>(R.id.personal_dress_summary)!!
        mExpandContainer = view.findViewById<View>(R.id.personal_dress_expand)!!
        mExpandTv = view.findViewById<TextView>(R.id.personal_dress_expand_text)!!
        mExpandIndicator = view.findViewById<ExpandIndicator>(R.id.personal_dress_expand_indicator)!!
        mExpandContainer.setOnClickListener(ViewClickDispatcher(19, this))
        view.findViewById<NestedScrollView>(R.id.personal_dress_scroll)?.setOnScrollChangeListener(ToolbarScrollListener(this))
        // After recreation the child fragment manager restores the list under LIST_TAG, so adding
        // it again would create a second copy.
        if (childFragmentManager.findFragmentByTag(LIST_TAG) == null) {
            val listFragment = PersonalDressListFragment()
            childFragmentManager.beginTransaction()
                .replace(R.id.personal_dress_list_container, listFragment, LIST_TAG)
                .commit()
        }
        // Posted, so SummaryLayoutTask runs after this method returns rather than while the views
        // are still being created.
        mBannerIv.post(SummaryLayoutTask(this, 1))
        mViewModel.dressSeriesData.observe(viewLifecycleOwner) { series ->
            val first = series?.seriesList?.firstOrNull() ?: return@observe
            val language = getString(R.string.resource_language)
            // summary is looked up by the language code from resources, and a missing language
            // leaves the text null.
            mSummaryTv.text = first.summary?.get(language)
            first.bannerImgUrl?.let { Glide.with(this).load(it).into(mBannerIv) }
            mSummaryTv.post(SummaryLayoutTask(this, 0))
        }
        mViewModel.dressSource.observe(viewLifecycleOwner) { }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Landscape shows four grid columns, every other orientation two.
        val newSpanCount = if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) 4 else 2
        LogUtil2.d(TAG, MessageSupplier(this, newSpanCount, 10))
        spanCount = newSpanCount
        mBannerIv.post(SummaryLayoutTask(this, 1))
    }

    /** The toolbar background follows the scroll: 0 clear, 1 fully shown. */
    fun updateProgress(progress: Float) {
        // progress 0.5 gives alpha 127 (127.5 truncated); nothing happens when the action bar view
        // or its background is missing.
        activity?.findViewById<View>(R.id.action_bar)?.background?.alpha = (progress * 255).toInt()
    }

    /** Opens the detail page of the dress tapped. */
    fun applyDress(item: PersonalDressItem2) {
        onDressSelected(item.dressData)
    }

    fun onDressSelected(data: PersonalDressDTO.PersonalDressData?) {
        if (data == null) {
            LogUtil2.w(TAG, "onDressSelected data is null")
            return
        }
        val routeBuilder = RouteBuilder.create("/ui/dress/detail")
        routeBuilder.addExtra("device_mac_info", mViewModel.address)
        routeBuilder.addExtra("device_name", mViewModel.deviceName)
        routeBuilder.addExtra("product_id", mViewModel.productId)
        // Sent as a string because the detail page reads it with getString and toIntOrNull,
        // falling back to -1.
        routeBuilder.addExtra("product_color", mViewModel.colorId.toString())
        // The detail page parses this JSON back into PersonalDressData in its onCreate.
        routeBuilder.addExtra("dress_data", JsonUtils.toJsonString(data))
        routeBuilder.navigate(requireActivity())
    }

    companion object {
        const val TAG = "PersonalDressFragment"
        const val LIST_TAG = "PersonalDressListFragment"
    }
}
