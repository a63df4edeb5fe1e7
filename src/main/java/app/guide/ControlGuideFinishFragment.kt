/*
 * Shows the last page of the control guide. onCreate copies the device details and two route flags
 * from the activity intent, onViewCreated binds a finish button, a retry text and an animation,
 * and onClick acts on the two buttons. Finishing, by button or by back press, hands follow-up work
 * to runnables on a scheduler, the common pool or the main handler; retry reopens the ear-detect
 * page with the same details. The fields must be filled in onCreate before onViewCreated, which
 * uses them to hide retry and set the button text.
 */
package app.guide

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.activity.OnBackPressedDispatcher
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import app.async.MelodyThreads
import app.debug.messages.ActionRunnable
import app.noise.init.SupportUtils
import com.airbnb.lottie.LottieAnimationView
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.widget.MelodyCompatButton
import com.oplus.melody.ui.widget.MelodyCompatTextView
import dispatch.DispatchRunnable
import dispatch.DispatchRunnable2
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

public class ControlGuideFinishFragment public constructor() : BaseNetworkFragment(), View.OnClickListener {
    public lateinit var mFinishAnimView: LottieAnimationView

    public lateinit var mFinishBtn: MelodyCompatButton

    public lateinit var mRetryBtn: MelodyCompatTextView

    /**
     * Read from the route_value2 extra. When true, the finish button gets other text and finishing
     * runs ActionRunnable at once instead of the delayed DispatchRunnable.
     */
    public var routeValue2: Boolean = false

    /**
     * Read from the route_value3 extra and only passed on again when retry is pressed.
     */
    public var routeValue3: Boolean = false

    /**
     * Used both as the route_from extra for retry and as logTag.
     */
    public val pageTag: String = "ControlGuideFinishFragm"

    /**
     * Starts as an empty string, but onCreate overwrites it with the intent extra. That extra is
     * null when it is missing or when there is no activity or intent, and the same holds for the
     * three fields below.
     */
    public var deviceMacInfo: String? = ""

    public var productId: String? = ""

    public var deviceName: String? = ""

    public var productColor: String? = ""

    /** The device address, as the route gave it. */
    public val address: String?
        get() = deviceMacInfo

    public val colorId: String?
        get() = productColor

    public val logTag: String
        get() = pageTag

    public override fun onClick(v: View?) {
        val id: Int? = v?.getId()
        // This id is the one bound to mFinishBtn in onViewCreated, and the other branch checks the
        // id bound to mRetryBtn; clicks on any other view do nothing.
        if (id != null && id == 2131297162) {
            if (this.routeValue2) {
                ForkJoinPool.commonPool().execute(ActionRunnable(15, this))
            } else {
                MelodyThreads.SchedulerHolder.scheduler.schedule(DispatchRunnable(9, this), 500L, TimeUnit.MILLISECONDS)
            }
            // Runs on both finish paths, 500 ms after the click, whichever runnable was started
            // above.
            MelodyThreads.MainThread.mainHandler.postDelayed(DispatchRunnable2(15, this), 500L)
        } else if (id != null && id == 2131297170) {
            SupportUtils.getInstance()
            val routeBuilder: RouteBuilder = RouteBuilder.create("/ui/control_guide/ear_detect")
            routeBuilder.addExtra("route_from", this.pageTag)
            routeBuilder.addExtra("device_mac_info", this.deviceMacInfo)
            routeBuilder.addExtra("device_name", this.deviceName)
            routeBuilder.addExtra("product_id", this.productId)
            routeBuilder.addExtra("product_color", this.productColor)
            // Unlike the string extras, the two flags are put straight on the builder's intent as
            // booleans.
            routeBuilder.intent.putExtra("route_value2", this.routeValue2)
            routeBuilder.intent.putExtra("route_value3", this.routeValue3)
            routeBuilder.navigateFrom(this)
            val activity: FragmentActivity? = this.getActivity()
            if (activity != null) {
                activity.finish()
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super<BaseNetworkFragment>.onCreate(savedInstanceState)
        val activity: FragmentActivity? = this.getActivity()
        var intent: Intent? = activity?.getIntent()
        this.deviceMacInfo = if (intent != null) intent.getStringExtra("device_mac_info") else null
        this.deviceName = if (intent != null) intent.getStringExtra("device_name") else null
        this.productColor = if (intent != null) intent.getStringExtra("product_color") else null
        this.productId = if (intent != null) intent.getStringExtra("product_id") else null
        this.routeValue2 = if (intent != null) intent.getBooleanExtra("route_value2", false) else false
        this.routeValue3 = if (intent != null) intent.getBooleanExtra("route_value3", false) else false
        val activity_: FragmentActivity? = this.getActivity()
        // Without an activity there is no dispatcher, and no back callback is added.
        val dispatcher: OnBackPressedDispatcher? = if (activity_ != null) activity_.onBackPressedDispatcher else null
        if (dispatcher != null) {
            // Back press takes the non-route_value2 finish path: the same delayed
            // DispatchRunnable(9) and finishing, but without ActionRunnable or the main-thread
            // DispatchRunnable2.
            val callback: OnBackPressedCallback = object : OnBackPressedCallback(true) {
                public override fun handleOnBackPressed() {
                    val fragment: Fragment = this@ControlGuideFinishFragment
                    MelodyThreads.SchedulerHolder.scheduler.schedule(DispatchRunnable(9, fragment), 500L, TimeUnit.MILLISECONDS)
                    val activity: FragmentActivity? = fragment.getActivity()
                    if (activity != null) {
                        activity.finish()
                    }
                }
            }
            // Registered with this fragment as lifecycle owner, so the callback is only active
            // while the fragment is at least started and is removed when the fragment is
            // destroyed.
            dispatcher.addCallback(this, callback)
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(2131493180, container, false)
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super<BaseNetworkFragment>.onViewCreated(view, savedInstanceState)
        val activity: AppCompatActivity? = this.getActivity() as AppCompatActivity?
        val supportActionBar = activity?.getSupportActionBar()
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true)
            supportActionBar.setHomeButtonEnabled(true)
            supportActionBar.setTitle(2131821066)
        }
        val finishBtn = view.findViewById<View>(2131297162) as MelodyCompatButton
        this.mFinishBtn = finishBtn
        // routeValue2 was already read in onCreate, which runs before this method.
        if (this.routeValue2) {
            finishBtn.setText(2131821030)
        }
        this.mRetryBtn = view.findViewById<View>(2131297170) as MelodyCompatTextView
        this.mFinishAnimView = view.findViewById<View>(2131296586) as LottieAnimationView
        this.mFinishBtn.setOnClickListener(this)
        this.mRetryBtn.setOnClickListener(this)
        this.mFinishAnimView.playAnimation()
        // TextUtils.isEmpty counts null as empty, so retry gets visibility 8 when any of address,
        // product id or name is missing; the retry route forwards these values.
        if (TextUtils.isEmpty(this.deviceMacInfo) || TextUtils.isEmpty(this.productId) || TextUtils.isEmpty(this.deviceName)) {
            this.mRetryBtn.setVisibility(8)
        }
    }
}
