/*
 * Drives the wearing tutorial screen through WearingVideoTutorialViewModel. onCreate copies the
 * device address, product id and colour from the arguments into the view model. onViewCreated
 * binds the guide texts to its wearGuideData, starts loading the guide, and requests the video
 * resource with a DressDispatchCallback of kind 4 holding this fragment. The view references are
 * cleared in onDestroyView, so they are null until the next onViewCreated.
 */
package app.wearing

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.dress.DressDispatchCallback
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.wearingvideotutorial.WearingVideoTutorialViewModel
import com.oplus.melody.ui.widget.MelodyLottieAnimationView
import com.oplus.melody.ui.widget.MelodyVideoAnimationView

/**
 * The wearing video tutorial: the product's wear guide texts over a video showing how the
 * earphones are put on; while the video cannot be had, a loading animation shows instead.
 */
class WearingVideoTutorialFragment : BaseNetworkFragment() {

    lateinit var mViewModel: WearingVideoTutorialViewModel
    var videoView: MelodyVideoAnimationView? = null
    var loadingView: MelodyLottieAnimationView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mViewModel = ViewModelProvider(this)[WearingVideoTutorialViewModel::class.java]
        arguments?.let {
            mViewModel.address = it.getString("device_mac_info").orEmpty()
            mViewModel.productId = it.getString("product_id").orEmpty()
            // A missing or non-numeric colour, e.g. "blue", becomes -1, and a missing address or
            // product id becomes an empty string; without arguments the view model keeps its own
            // values.
            mViewModel.colorId = it.getString("product_color")?.toIntOrNull() ?: -1
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_wearing_video_tutorial, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        videoView = view.findViewById(R.id.wearing_video)
        loadingView = view.findViewById(R.id.wearing_video_loading)
        videoView?.setLooping(true)
        val titleView = view.findViewById<TextView>(R.id.wearing_video_title)
        val summaryView = view.findViewById<TextView>(R.id.wearing_video_summary)
        // Observing on viewLifecycleOwner ends the observation with the view, so the lambda never
        // writes to text views of a destroyed view.
        mViewModel.wearGuideData.observe(viewLifecycleOwner) { guide ->
            titleView?.text = guide?.title
            summaryView?.text = guide?.summary
        }
        mViewModel.loadWearGuide()
        mViewModel.fetchResource(DressDispatchCallback(4, this))
    }

    override fun onPause() {
        super.onPause()
        videoView?.pause()
    }

    override fun onDestroyView() {
        videoView = null
        loadingView = null
        super.onDestroyView()
    }
}
