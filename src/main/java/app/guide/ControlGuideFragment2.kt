/*
 * Shows one step of a control guide for a single product. onCreate reads the device identity and
 * two route flags from the arguments. onViewCreated either loads the guide through an
 * activity-scoped view model and observes it, or leaves at once when the product id or color can't
 * be used. navigateToFinishPage forwards the same arguments to the finish route and closes the
 * host activity. It is reached from the skip menu item and from the invalid-argument case. Guide
 * data reaches GuideViewFunction through ObserverAdapter.
 */
package app.guide

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.noise.init.SupportUtils
import app.ui.click.ViewClickDispatcher
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.guide.ControlGuideViewModel
import com.oplus.melody.ui.widget.MelodyCompatButton
import kotlin.jvm.internal.FunctionAdapter

class ControlGuideFragment2 : BaseNetworkFragment() {
    /**
     * Set in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var controlGuideVm: ControlGuideViewModel
    private var deviceName: String? = null
    private var macAddress: String? = null
    private var productColor: String? = null
    private var productId: String? = null
    /**
     * Both flags are only passed on to the finish page.
     */
    private var routeValue2: Boolean = false
    private var routeValue3: Boolean = false

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Without this call onCreateOptionsMenu is never invoked, and the skip item does not
        // appear.
        setHasOptionsMenu(true)
        // With null arguments every field keeps its default of null or false.
        arguments?.apply {
            macAddress = getString("device_mac_info")
            deviceName = getString("device_name")
            productId = getString("product_id")
            productColor = getString("product_color")
            routeValue2 = getBoolean("route_value2", false)
            routeValue3 = getBoolean("route_value3", false)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.melody_ui_device_release_skip, menu)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.melody_ui_fragment_connection_open_oneplus, container, false)
    }

    override fun onOptionsItemSelected(menuitem: MenuItem): Boolean {
        if (menuitem.itemId == R.id.skip) {
            navigateToFinishPage()
            return true
        }
        return super.onOptionsItemSelected(menuitem)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Scoping the view model to the activity shares it across the activity's fragments and
        // keeps it alive when this fragment's view is recreated. requireActivity throws if the
        // fragment is detached.
        controlGuideVm = ViewModelProvider(requireActivity()).get(ControlGuideViewModel::class.java)
        val appCompatActivity = activity as? AppCompatActivity
        appCompatActivity?.supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
            setTitle(R.string.melody_ui_ota_support_title_text1)
        }
        view.findViewById<MelodyCompatButton>(R.id.next_btn_stub).setOnClickListener(ViewClickDispatcher(3, this))
        // orEmpty maps null to "", so the check below only needs isEmpty to catch a missing value.
        val productId: String = this.productId.orEmpty()
        val productColor: String = this.productColor.orEmpty()
        // An empty id or color, or a color for which toIntOrNull() returns null, leaves nothing to show, so
        // the guide is skipped.
        if (productId.isEmpty() || productColor.isEmpty() || productColor.toIntOrNull() == null) {
            navigateToFinishPage()
        } else {
            // Loads only when no value is held yet, so a recreated view reuses data the shared
            // view model already has.
            if (controlGuideVm.guideData.getValue() == null) {
                controlGuideVm.loadGuide(productId, productColor)
            }

            // Uses the view's lifecycle so that updates stop when the view is destroyed and
            // observers don't pile up across view recreations. The skip branch never observes.
            controlGuideVm.guideData.observe(viewLifecycleOwner, ObserverAdapter(GuideViewFunction(0, this, view)))
        }
    }

    fun navigateToFinishPage() {

        // Returns without navigating when the fragment is no longer attached.
        val activity: Activity = getActivity()?.run { this } ?: return

        SupportUtils.getInstance()
        val routeBuilderFactory = RouteBuilder.create("/ui/control_guide/finish")
        // The keys match the ones read in onCreate, so the finish page gets the same arguments.
        routeBuilderFactory.withString("device_mac_info", macAddress)
        routeBuilderFactory.withString("product_id", productId)
        routeBuilderFactory.withString("device_name", deviceName)
        routeBuilderFactory.withString("product_color", productColor)
        routeBuilderFactory.intent.putExtra("route_value2", routeValue2)
        routeBuilderFactory.intent.putExtra("route_value3", routeValue3)
        routeBuilderFactory.navigate(activity)
        // Finishing after navigate removes this activity, so going back from the finish page
        // doesn't return to this guide.
        activity.finish()
    }

    /**
     * Equality and hash code delegate to the wrapped function, so LiveData treats two adapters
     * around equal functions as the same observer.
     */
    private class ObserverAdapter internal constructor(private val function: GuideViewFunction) : Observer<Any?>, FunctionAdapter {

        override fun equals(obj: Any?): Boolean {
            return if (obj is Observer<*> && obj is FunctionAdapter) {
                getFunctionDelegate() == obj.getFunctionDelegate()
            } else false
        }

        override fun getFunctionDelegate(): Function<*> {
            return function
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        /**
         * The function's return value is discarded.
         */
        override fun onChanged(obj: Any?) {
            this.function.invoke(obj)
        }
    }
}
