/*
 * Header row that shows the connection state of the device held by mOneSpaceVM, with an action
 * button, an icon, a title and a Lottie animation. Binding caches the views, styles the card and
 * subscribes to the connect-state LiveData on the host activity's lifecycle. On a fast device that
 * subscription waits until the detail activity reports that its show animation has ended, so
 * onBindViewHolder and onShowAnimationEnd each check the other's flag. The host context must be an
 * AppCompatActivity, and mOneSpaceVM must be assigned before binding.
 */
package com.oplus.melody.onespace.items

import android.content.Context
import android.os.Process
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.preference.PreferenceViewHolder
import com.airbnb.lottie.LottieAnimationView
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.app.discovery.DiscoveryDialogPresenter
import app.async.FeatureOptions
import app.async.MelodyThreads
import app.dispatch4.TurnOnBluetoothDialogHelper
import app.listeners.ClickDispatcher
import app.melody.dispatch.ViewEventAdapter
import kotlin.jvm.internal.FunctionAdapter

class OneSpaceConnectPreference : BaseOneSpacePreference, OneSpaceDetailActivity.OnShowAnimationEndListener {

    var actionView: TextView? = null
    var animationView: LottieAnimationView? = null
    private var animationEnded = false
    /** 是否绑定 */
    var bound = false
        private set
    val dialogHolder: TurnOnBluetoothDialogHelper
    var iconView: ImageView? = null
    var pendingConnect = false
    private var fastDevice = false
    val hostContext: Context
    var titleView: TextView? = null
    /**
     * A single shared instance, so onDetached can remove exactly the callback that may have been
     * posted to the main handler.
     */
    val titleUpdater: UpdateTitleRunnable = UpdateTitleRunnable()
    /**
     * Kept so the next observeConnectState call can detach its observers before it subscribes to a
     * fresh query.
     */
    private var connectLiveData: LiveData<Int?>? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.hostContext = context
        // The cast throws ClassCastException unless the preference is created with an activity
        // context.
        dialogHolder = TurnOnBluetoothDialogHelper((hostContext as AppCompatActivity))
    }

    // --- 核心逻辑 ---

    override fun initLayout() {
        if (FeatureOptions.isSpatializerSupported()) {
            setLayoutResource(R.layout.melody_ui_one_space_header_spatial_preference_v)
        } else {
            setLayoutResource(R.layout.melody_ui_one_space_header_preference_v)
        }
        setWidgetLayoutResource(R.layout.melody_ui_layout_circle_progress_bar_v)

        // Compares the CPU time this process has used so far, in milliseconds, against 2500.
        fastDevice = Process.getElapsedCpuTime() < 2500
    }

    fun hideAnimation() {
        animationView?.let { av ->
            av.cancelAnimation()
            av.visibility = View.GONE
        }
    }

    fun observeConnectState() {
        // The observer is bound to the activity lifecycle, so updates stop once the activity is
        // destroyed. A new bind replaces the state observed since the last one.
        connectLiveData?.removeObservers(hostContext as AppCompatActivity)
        // Reads mOneSpaceVM, so it must be assigned before the first bind or the lateinit access
        // throws.
        connectLiveData = mOneSpaceVM.queryDeviceInfo(mOneSpaceVM.deviceAddress)
        connectLiveData?.observe(hostContext as AppCompatActivity, FunctionObserver(ViewEventAdapter(1, this, OneSpaceConnectPreference::class.java, "onConnectChange", "onConnectChange(Ljava/lang/Integer;)V", 0, 17)))
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        LogUtil2.d("OneSpaceConnectPreference", "onBindViewHolder")
        val ivIcon = holder.findViewById(R.id.melody_common_iv_prefix_icon)
        iconView = ivIcon as? ImageView
        val tvAction = holder.findViewById(R.id.melody_common_tv_action)
        actionView = tvAction as? TextView
        actionView?.let { DiscoveryDialogPresenter.applyStyle(it) }
        val tvTitle = holder.findViewById(R.id.melody_common_tv_connect_state)
        titleView = tvTitle as? TextView
        val animView = holder.findViewById(R.id.melody_ui_lottie_anim)
        animationView = animView as? LottieAnimationView
        actionView?.setOnClickListener(ClickDispatcher(21, this))
        // A slow device subscribes right away. A fast device subscribes here only after
        // onShowAnimationEnd has set animationEnded. For example, a fast device bound before the
        // animation ends gets its first observer from onShowAnimationEnd, and every later bind
        // re-subscribes here.
        if (animationEnded || !fastDevice) {
            observeConnectState()
        }

        // 更新样式
        holder.itemView.let { iv ->
            if (iv is COUICardListSelectedItemLayout) {
                val params = iv.getLayoutParams()
                // Fixes the card height to the header dimension. Only the right-hand padding
                // changes; the start, top and bottom padding are kept.
                params.height = hostContext.resources.getDimensionPixelOffset(R.dimen.melody_ui_one_space_header_card_height)
                iv.setLayoutParams(params)
                val dimenEnd = iv.paddingStart
                val dimenTop = iv.paddingTop
                val dimenBottom = iv.paddingBottom
                iv.setPadding(dimenEnd, dimenTop, hostContext.resources.getDimensionPixelOffset(R.dimen.melody_ui_one_space_header_card_padding_end), dimenBottom)
            }
        }

        val cardLayout = holder.itemView as? COUICardListSelectedItemLayout
        setCardBackground(cardLayout, hostContext.getColor(R.color.melody_ui_one_space_card_background_v))
        val cardLayoutForRadius = holder.itemView as? COUICardListSelectedItemLayout
        // Unit 1 is dp, so 12 dp is converted to pixels and truncated; at density 3.0 this gives
        // 36 px.
        val dimenRadius = TypedValue.applyDimension(1, 12.0f, hostContext.resources.displayMetrics).toInt()
        if (cardLayoutForRadius != null) {
            try {
                // Writes the private mRadius field directly, then invalidates so the new corner
                // radius is drawn. Any reflection failure is only logged.
                val method = COUICardListSelectedItemLayout::class.java.getDeclaredField("mRadius")
                if (method != null) {
                    LogUtil2.d(logTag, "setBackgroundRadius")
                    method.isAccessible = true
                    method.setFloat(cardLayoutForRadius, dimenRadius.toFloat())
                    cardLayoutForRadius.invalidate()
                }
            } catch (e: Exception) {
                LogUtil2.e(logTag, "setBackgroundRadius", e)
            }
        }

        // Set last, so onShowAnimationEnd subscribes only after the views that the updates touch
        // have been looked up.
        bound = true
    }

    override fun onDetached() {
        super.onDetached()
        // Stops a posted title update from touching the cached title view after the row is
        // detached.
        MelodyThreads.MainThread.mainHandler.removeCallbacks(titleUpdater)
        dialogHolder.dialog?.dismiss()
    }

    override fun onShowAnimationEnd() {
        animationEnded = true

        // A slow device has already subscribed in onBindViewHolder, so only the bound fast-device
        // case subscribes here.
        if (bound && fastDevice) {
            observeConnectState()
        }
    }

    // --- 内部类 ---

    class FunctionObserver(private val delegate: app.func.OneArgFunction) : Observer<Any?>, FunctionAdapter {
        /**
         * Two wrappers are equal when their delegates are equal, and hashCode follows the same
         * delegate, so equals and hashCode stay consistent.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is Observer<*> && other is FunctionAdapter) {
                getFunctionDelegate() == (other as FunctionAdapter).getFunctionDelegate()
            } else {
                false
            }
        }

        override fun getFunctionDelegate(): kotlin.Function<*> {
            return this.delegate as kotlin.Function<*>
        }

        override fun hashCode(): Int {
            return this.getFunctionDelegate().hashCode()
        }

        override fun onChanged(value: Any?) {
            this.delegate.invoke(value)
        }
    }

    inner class UpdateTitleRunnable : Runnable {
        override fun run() {
            // Does nothing while no view has been bound, because titleView is still null.
            titleView?.text = hostContext.getString(R.string.melody_ui_one_space_disconnect)
        }
    }
}
