/*
 * Reads the device and route values from the fragment arguments, binds the start button to a
 * ClickDispatcher and takes over the back press. The view model comes from the activity, so other
 * fragments of that activity get the same instance. setModeFuture is cancelled when the fragment
 * is destroyed.
 */
package app.guide

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import app.listeners.ClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.control.guide.EarDetectViewModel
import java.util.concurrent.CompletableFuture

/**
 * The ear detection step of the control guide: "start" puts the earphone in guide mode and, once
 * it answers, opens the control guide; back offers the guide entrance instead.
 */
class EarDetectFragment : BaseNetworkFragment() {

    var deviceMacInfo: String? = null
    val macAddress: String? get() = deviceMacInfo
    var productId: String? = null
    var deviceName: String? = null
    var productColor: String? = null
    var routeFrom: String? = null
    var routeValue2 = false
    var routeValue3 = false
    /** The pending request that puts the earphone in guide mode. */
    var setModeFuture: CompletableFuture<*>? = null
    lateinit var mEarDetectViewModel: EarDetectViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments, every field keeps its default: null for the strings and false for the
        // flags.
        arguments?.let {
            deviceMacInfo = it.getString("device_mac_info")
            productId = it.getString("product_id")
            deviceName = it.getString("device_name")
            productColor = it.getString("product_color")
            routeFrom = it.getString("route_from")
            routeValue2 = it.getBoolean("route_value2", false)
            routeValue3 = it.getBoolean("route_value3", false)
        }
        mEarDetectViewModel = ViewModelProvider(requireActivity())[EarDetectViewModel::class.java]
        // The fragment is passed as lifecycle owner, so the callback is active only while the
        // fragment is at least started and is removed when it is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // GuideRouteRunnable with kind 1 runs directly on this thread before finish is
                // called, so its work runs while the activity is still open.
                GuideRouteRunnable(this@EarDetectFragment, 1).run()
                activity?.finish()
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_ear_detect, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.ear_detect_start)?.setOnClickListener(ClickDispatcher(5, this))
    }

    override fun onDestroy() {
        // Cancelling completes a pending request exceptionally, so stages chained on it skip their
        // normal path after destruction. A future that has already finished is left unchanged.
        setModeFuture?.cancel(true)
        super.onDestroy()
    }
}
