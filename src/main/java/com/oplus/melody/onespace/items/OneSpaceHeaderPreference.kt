/*
 * Header card for the device held by mOneSpaceVM, showing its image, title, tags and battery or
 * status details. Each bind looks up the views, restarts a 10-second refresh task on the main
 * handler, drops the observers from the previous bind and subscribes four LiveData sources to the
 * host activity's lifecycle, then styles the card. loadDeviceImage and updateDeviceImage fill the
 * icon. onShowAnimationEnd plays the Lottie animation only while animationEnabled is set; each
 * bind sets it and loadDeviceImage clears it. The host context must be an AppCompatActivity, and
 * mOneSpaceVM must be assigned before binding.
 */
package com.oplus.melody.onespace.items

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewStub
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.preference.PreferenceViewHolder
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.coui.appcompat.cardlist.COUICardListHelper
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.google.android.flexbox.FlexboxLayout
import com.oplus.melody.R
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import com.oplus.melody.model.repository.earphone.SwitchSupplier
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.ui.widget.MelodyBatteryViews
import com.oplus.melody.ui.widget.MelodyStatusInfoViews
import app.async.FeatureOptions
import app.async.LiveDataHelper
import app.async.LogMessageSupplier2
import app.async.MelodyThreads
import callback.ConfigurationCallbackDispatcher
import app.devicecard4.WhitelistRepository
import app.devicecard5.TaskRunnable
import app.melody.dispatch.CallbackDispatcher
import dispatch.ImageLoadCallback
import app.melody.dispatch.ViewEventAdapter
import app.qualifier.AcLog
import app.guide.DeviceUiCallback
import app.settings.resource.DeviceState
import app.startup.IdResources
import app.mapper.ValueMapper
import n0.EarphoneFieldMapper
import java.util.concurrent.CompletableFuture
import kotlin.jvm.internal.FunctionAdapter

class OneSpaceHeaderPreference : BaseOneSpacePreference, OneSpaceDetailActivity.OnShowAnimationEndListener {
    var animationEnabled = false
    /**
     * Created once on first use and then reused, so removeCallbacks always finds the instance
     * posted earlier.
     */
    private var refreshTask: Runnable? = null
    var configured = false
    var infoLayout: RelativeLayout? = null
    var loaded = false
    val hostContext: Context
    /**
     * Set only from XML attributes; the one-argument constructor leaves it false.
     */
    private var flatStyle = false
    var animationView: LottieAnimationView? = null
    var batteryViews: MelodyBatteryViews? = null
    private var containerLayout: LinearLayout? = null
    var deviceType = ""
    var iconView: ImageView? = null
    var pendingFuture: CompletableFuture<*>? = null
    var statusInfoViews: MelodyStatusInfoViews? = null
    var statusStub: ViewStub? = null
    var tagsLayout: FlexboxLayout? = null
    var titleView: TextView? = null
    /** The states observed since the last bind; a new bind replaces them. */
    private val observedLiveData = ArrayList<LiveData<*>>()

    constructor(context: Context) : super(context) {
        hostContext = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        hostContext = context
        val t = context.obtainStyledAttributes(attrs, IdResources.attrIds)
        // Index 0 of the styled array; false when the attribute is absent.
        flatStyle = t.getBoolean(0, false)
        // initLayout already ran inside the superclass constructor, so this widget layout replaces
        // the battery-level one that initLayout set.
        if (flatStyle) {
            if (FeatureOptions.isSpatializerSupported()) {
                setWidgetLayoutResource(R.layout.melody_common_layout_widget_settings_spatial_v)
            } else {
                setWidgetLayoutResource(R.layout.melody_common_layout_widget_settings_v)
            }
        }
        t.recycle()
    }

    override fun initLayout() {
        if (FeatureOptions.isSpatializerSupported()) {
            setLayoutResource(R.layout.melody_ui_one_space_header_spatial_preference_v)
            setWidgetLayoutResource(R.layout.melody_ui_layout_battery_level_spatial_v)
        } else {
            setLayoutResource(R.layout.melody_ui_one_space_header_preference_v)
            setWidgetLayoutResource(R.layout.melody_ui_layout_battery_level_v)
        }
    }

    /**
     * Nothing happens while iconView is null. Otherwise the animation is disabled and hidden, so a
     * later onShowAnimationEnd will not replay it until the next bind.
     */
    fun loadDeviceImage(state: DeviceState?) {
        iconView?.let { view ->
            val file = AcLog.resolveImageFile(hostContext, state?.getDetailImageRes(), state?.rootPath)
            animationEnabled = false
            animationView?.let { av ->
                av.cancelAnimation()
                av.visibility = View.GONE
            }
            if (file != null) {
                // The supplier runs on the common fork-join pool, and its completion is handed to
                // the main executor through a callback built around the icon view. Without a
                // resolved file, the type-based icon is used instead.
                CompletableFuture.supplyAsync(SwitchSupplier(21, this, file)).whenCompleteAsync(DiagnosisResultConsumer(26, ImageLoadCallback(20, view)), MelodyThreads.MainThread.mainExecutor)
            } else {
                updateDeviceImage()
            }
        }
    }

    fun updateDeviceImage() {
        LogUtil2.dLazy("OneSpaceHeaderPreference", LogMessageSupplier2(19, this))
        iconView?.let { view ->
            if ("N" == deviceType) {
                Glide.with(hostContext).load(R.drawable.melody_ui_one_space_icon_camellia).into(view)
            } else if (BooleanUtils.isSupportedType(deviceType)) {
                Glide.with(hostContext).load(R.drawable.melody_ui_one_space_icon_tws).into(view)
            } else {
                Glide.with(hostContext).load(R.drawable.melody_ui_one_space_icon_earphone).into(view)
            }
        }
    }

    override fun onAttached() {
        super.onAttached()
        // Removing before posting keeps at most one run pending, so each attach restarts the 10000
        // ms countdown instead of stacking a second run.
        val task = refreshTask ?: TaskRunnable(12, this).also { refreshTask = it }
        MelodyThreads.MainThread.mainHandler.apply {
            removeCallbacks(task)
            postDelayed(task, 10000)
        }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        val cardLayout = holder.itemView as? COUICardListSelectedItemLayout
        var cardLayout2 = cardLayout
        LogUtil2.d("OneSpaceHeaderPreference", "onBindViewHolder")
        // Re-enabled on every bind, which undoes a previous loadDeviceImage call.
        animationEnabled = true
        // Whitelist type for the model id; updateDeviceImage uses it to pick the icon.
        deviceType = WhitelistRepository.getInstance().getWhitelistType(mOneSpaceVM.modelId)
        val animView = holder.findViewById(R.id.melody_ui_lottie_anim)
        animationView = animView as? LottieAnimationView
        val ivIcon = holder.findViewById(R.id.melody_common_iv_prefix_icon)
        iconView = ivIcon as? ImageView
        val stub = holder.findViewById(R.id.melody_common_vs_status)
        statusStub = stub as? ViewStub
        val tvTitle = holder.findViewById(R.id.melody_common_title)
        titleView = tvTitle as? TextView
        val lnLayout = holder.findViewById(R.id.melody_common_ln_text)
        containerLayout = lnLayout as? LinearLayout
        val flexboxLayout = holder.findViewById(R.id.melody_common_flb_tags)
        tagsLayout = flexboxLayout as? FlexboxLayout
        val rlInfo = holder.findViewById(R.id.melody_ui_header_info_container)
        infoLayout = rlInfo as? RelativeLayout
        // Without spatializer support, the info container is drawn at 30% opacity.
        if (!FeatureOptions.isSpatializerSupported()) {
            infoLayout?.alpha = 0.3f
        }
        if (FeatureOptions.isSpatializerSupported()) {
            val compositeView = holder.findViewById(R.id.melody_ui_status_info_views)
            statusInfoViews = compositeView as? MelodyStatusInfoViews
            val bvs = statusInfoViews?.batteryViews
            bvs?.let {
                // Unit 2 is sp, so the battery texts are all set to 14 sp.
                it.textSizeSp = 14.0f
                it.levelText?.setTextSize(2, 14.0f)
                it.statusText?.setTextSize(2, 14.0f)
                it.timeText?.setTextSize(2, 14.0f)
            }
        }
        // The same restart as in onAttached, so a rebind also pushes the refresh back by 10
        // seconds.
        val task = refreshTask ?: TaskRunnable(12, this).also { refreshTask = it }
        MelodyThreads.MainThread.mainHandler.apply {
            removeCallbacks(task)
            postDelayed(task, 10000)
        }
        // Throws ClassCastException unless the preference was created with an activity context.
        val activity = hostContext as AppCompatActivity
        // Dropping the previous bind's observers first means a row bound several times keeps one
        // observer per source, not one per bind.
        observedLiveData.forEach { it.removeObservers(activity) }
        observedLiveData.clear()
        val deviceLiveData = mOneSpaceVM.queryDeviceInfo(mOneSpaceVM.deviceAddress)
        deviceLiveData.observe(activity, HeaderFunctionObserver(CallbackDispatcher(1, this, OneSpaceHeaderPreference::class.java, "onConnectChange", "onConnectChange(Ljava/lang/Integer;)V", 0, 14)))
        val deviceAddress = mOneSpaceVM.deviceAddress
        // distinctUntilChanged stops a repeated equal mapped value from reaching the callback, so
        // the views are touched only when the value changes.
        val deviceInfoLiveData = LiveDataHelper.distinctUntilChanged(LiveDataHelper.map(DataMapper.checkAndGetEarphone(deviceAddress, "address", deviceAddress), EarphoneFieldMapper(19)))
        deviceInfoLiveData.observe(activity, HeaderFunctionObserver(DeviceUiCallback(1, this, OneSpaceHeaderPreference::class.java, "onDeviceInfoChange", "onDeviceInfoChange(Lcom/oplus/melody/onespace/items/OneSpaceDeviceInfoVO;)V", 0, 15)))
        val resourceLiveData = LiveDataHelper.distinctUntilChanged(mOneSpaceVM.resultLiveData)
        resourceLiveData.observe(activity, HeaderFunctionObserver(ViewEventAdapter(1, this, OneSpaceHeaderPreference::class.java, "onResourceLoad", "onResourceLoad(Lcom/oplus/melody/model/zipdata/ControlSourceDO;)V", 0, 18)))
        val address = mOneSpaceVM.deviceAddress
        val earphoneBatteryLiveData = LiveDataHelper.distinctUntilChanged(LiveDataHelper.map(DataMapper.checkAndGetEarphone(address, "macAddress", address), ValueMapper(21)))
        earphoneBatteryLiveData.observe(activity, HeaderFunctionObserver(CallbackDispatcher(1, this, OneSpaceHeaderPreference::class.java, "onEarphoneBatteryChange", "onEarphoneBatteryChange(Lcom/oplus/melody/ui/component/detail/batteryinfo/BatteryInfoVO;)V", 0, 15)))
        // All four sources are recorded so the next bind can remove their observers.
        observedLiveData += listOf(deviceLiveData, deviceInfoLiveData, resourceLiveData, earphoneBatteryLiveData)
        // Passes color 0 to the reflective refreshCardBg call.
        setCardBackground(cardLayout2, 0)
        val callback = ConfigurationCallbackDispatcher(16, this, cardLayout2)
        COUICardListHelper.setConfigurationChangeListener(holder.itemView, callback)
        // Flat style removes the card's padding and horizontal margin.
        if (flatStyle) {
            cardLayout2?.setPadding(0, 0, 0, 0)
            cardLayout2?.setMarginHorizontal(0)
        }
    }

    override fun onDetached() {
        // Cancels the pending refresh before detaching; if the task was never created, there is
        // nothing to remove.
        refreshTask?.let { task ->
            MelodyThreads.MainThread.mainHandler.removeCallbacks(task)
        }
        super.onDetached()
    }

    override fun onShowAnimationEnd() {
        // Once loadDeviceImage has hidden the animation and cleared the flag, the animation stays
        // hidden until the next bind sets the flag again.
        if (animationEnabled) {
            animationView?.let { av ->
                av.visibility = View.VISIBLE
                av.playAnimation()
            }
        }
    }

    private class HeaderFunctionObserver(private val delegate: app.func.OneArgFunction) : Observer<Any?>, FunctionAdapter {
        /**
         * Equality and hashCode both follow the wrapped delegate, so two wrappers around equal
         * delegates count as equal.
         */
        override fun equals(other: Any?): Boolean {
            return if (other is Observer<*> && other is FunctionAdapter) {
                getFunctionDelegate() == other.getFunctionDelegate()
            } else {
                false
            }
        }

        override fun getFunctionDelegate(): kotlin.Function<*> {
            return delegate as kotlin.Function<*>
        }

        override fun hashCode(): Int {
            return getFunctionDelegate().hashCode()
        }

        override fun onChanged(value: Any?) {
            // Every value, including null, is passed straight to the delegate.
            delegate.invoke(value)
        }
    }
}
