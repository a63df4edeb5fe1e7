package app.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.listeners.ClickDispatcher
import app.ui.click.ViewClickDispatcher
import com.bumptech.glide.Glide
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.control.guide.EarDetectViewModel

/**
 * How to wear the earphones, from the product's wear guide: picture, title and summary, a link to
 * the wearing video, and "skip" to go on to the ear detection.
 */
class GuideEarWearFragment : BaseNetworkFragment() {

    var macAddress: String? = null
    var deviceName: String? = null
    var productId: String? = null
    var productColor: String? = null
    lateinit var mViewModel: EarDetectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            macAddress = it.getString("device_mac_info")
            deviceName = it.getString("device_name")
            productId = it.getString("product_id")
            productColor = it.getString("product_color")
        }
        mViewModel = ViewModelProvider(requireActivity())[EarDetectViewModel::class.java]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_guide_ear_wear, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val imageView = view.findViewById<ImageView>(R.id.ear_wear_image)
        val titleView = view.findViewById<TextView>(R.id.ear_wear_title)
        val summaryView = view.findViewById<TextView>(R.id.ear_wear_summary)
        view.findViewById<View>(R.id.ear_wear_video)?.setOnClickListener(ClickDispatcher(6, this))
        view.findViewById<View>(R.id.ear_wear_skip)?.setOnClickListener(ViewClickDispatcher(5, this))
        mViewModel.wearGuideData.observe(viewLifecycleOwner) { guide ->
            titleView?.text = guide?.title
            summaryView?.text = guide?.summary
            val image = guide?.image
            if (image != null && imageView != null) {
                Glide.with(this).load(image).into(imageView)
            }
        }
    }
}
