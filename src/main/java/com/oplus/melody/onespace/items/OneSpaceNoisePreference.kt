/*
 * Shows a noise-mode control widget as a preference row and turns the user's mode changes into an
 * intent with action "com.oplus.melody.setgate", limited to this app's package. Binding finds the
 * widget, attaches the mode listener and applies a stored minimum height for the device address.
 * Binding may also start watching the earphone's noise state. On a fresh process start this waits
 * until both the bind and the detail activity's show animation have finished. Otherwise it starts
 * at bind. Each state is mapped to a NoiseReductionState2, repeats are dropped, and the rest go to
 * noiseInfoChange under the activity's lifecycle.
 */
package com.oplus.melody.onespace.items

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Process
import android.os.SystemClock
import android.util.AttributeSet
import android.view.ViewTreeObserver
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.PreferenceViewHolder
import androidx.lifecycle.LiveData
import app.async.FeatureOptions
import app.async.distinctUntilChanged
import app.async.mapValue
import app.guide.DeviceUiCallback
import app.layout.NoiseLayoutListener
import app.melody.suppliers.ModeNameSupplier
import app.mode.ModeItem
import app.theme3.ThemeAttrUtil
import com.coui.appcompat.cardlist.COUICardListSelectedItemLayout
import com.oplus.melody.R
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.onespace.OneSpaceDetailActivity
import com.oplus.melody.ui.widget.devicecontrol.DeviceControlWidget
import n0.EarphoneStateMapper
import org.json.JSONObject
import vo.NoiseReductionState2

class OneSpaceNoisePreference : BaseOneSpacePreference, OneSpaceDetailActivity.OnShowAnimationEndListener {

    @JvmField
    var deviceWidget: DeviceControlWidget? = null

    /**
     * Becomes true in onBindViewHolder, so onShowAnimationEnd never starts observing before a bind
     * has happened.
     */
    private var bound = false

    /**
     * Set by onShowAnimationEnd, so a bind that comes after the animation can observe at once even
     * on a fresh start.
     */
    private var animationEnded = false

    /**
     * Computed in initLayout, and it decides whether observing has to wait for the show animation.
     */
    private var isFreshStart = false

    private var hasNoiseMode = false

    /** The noise state observed since the last bind; a new bind replaces it. */
    private var noiseLiveData: LiveData<*>? = null

    @JvmField
    var viewMinHeight = 0

    /** Set once the layout listener watches the widget, so it is added only once. */
    var mLayoutListenerAdded = false

    lateinit var mOneSpaceNoiseVO: NoiseReductionState2

    val layoutListener: ViewTreeObserver.OnGlobalLayoutListener = NoiseLayoutListener(this)

    /** Redraws the modes from each new noise state. */
    private val noiseInfoChange = DeviceUiCallback(1, this, OneSpaceNoisePreference::class.java, "onNoiseInfoChange", "onNoiseInfoChange(Lvo/NoiseReductionState2;)V", 0, 16)

    /**
     * Kept from the constructor and exposed to JVM callers as getOwnContext; observeNoiseInfo
     * casts it to AppCompatActivity, so the preference must be created with an activity context.
     */
    @get:JvmName("getOwnContext")
    val context: Context

    constructor(context: Context) : super(context) {
        this.context = context
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
    }

    /**
     * Picks one of two layout and widget-layout pairs depending on spatializer support. For
     * example, initLayout running 1200 ms after process start gives 1200 < 2500, so the start
     * counts as fresh; after 4000 ms it does not.
     */
    override fun initLayout() {
        if (FeatureOptions.isSpatializerSupported()) {
            setLayoutResource(2131493119)
            setWidgetLayoutResource(2131493117)
        } else {
            setLayoutResource(2131493118)
            setWidgetLayoutResource(2131493116)
        }
        // The process counts as freshly started within 2.5 s of its start
        isFreshStart = Math.abs(SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()) < 2500L
    }

    private fun observeNoiseInfo() {
        // Drops the observers of the previous source first, so that repeated binds do not leave
        // two sources calling noiseInfoChange.
        noiseLiveData?.removeObservers(context as AppCompatActivity)
        val address = mOneSpaceVM.deviceAddress
        @Suppress("UNCHECKED_CAST")
        noiseLiveData = (DataMapper.checkAndGetEarphone(address, "address", address) as LiveData<Any?>)
            .mapValue(java.util.function.Function<Any?, Any?> { NoiseReductionState2(EarphoneStateMapper(4).apply(it) as app.layout.NoiseReductionState) })
            .distinctUntilChanged()
            .also { it.observe(context as AppCompatActivity) { value -> noiseInfoChange.invoke(value) } }
    }

    override fun onBindViewHolder(holder: PreferenceViewHolder) {
        super.onBindViewHolder(holder)
        LogUtil.debug(TAG, "onBindViewHolder")
        deviceWidget = holder.findViewById(R.id.melody_common_device_control_view) as? DeviceControlWidget
        deviceWidget?.setOnActionListener(ModeListener())
        // The height is read from the alive preferences under key 18 for this device address, and
        // is 0 when nothing was stored.
        val minHeight = MelodyAlivePreferencesHelper.getPreferences()
            .getInt(MelodyAlivePreferencesHelper.getKey(18, mOneSpaceVM.deviceAddress), 0)
        deviceWidget?.setViewMinHeight(minHeight)
        // The card background is applied only for the spatializer layout chosen in initLayout.
        if (FeatureOptions.isSpatializerSupported()) {
            setCardBackground(holder.itemView as? COUICardListSelectedItemLayout, 0)
        }
        bound = true
        // Not a fresh start means observe now. On a fresh start, observe only if the animation has
        // already ended; otherwise onShowAnimationEnd does it later.
        if (animationEnded || !isFreshStart) {
            observeNoiseInfo()
        }
    }

    override fun onShowAnimationEnd() {
        animationEnded = true
        // Needs a prior bind; if the start was not fresh, the bind has already observed.
        if (bound && isFreshStart) {
            observeNoiseInfo()
        }
    }

    private inner class ModeListener : DeviceControlWidget.OnActionListener {
        override fun onModeClick(modeItem: ModeItem?) {
        }

        /**
         * Sends the chosen mode along with the device identity from mOneSpaceNoiseVO, which must
         * be set before any mode change or the lateinit access throws.
         */
        override fun onModeChanged(modeItem: ModeItem, isSelected: Boolean) {
            LogUtil.debugLazy(TAG, ModeNameSupplier(modeItem, 1))
            val intent = Intent()
            intent.action = "com.oplus.melody.setgate"
            intent.setPackage(context.packageName)
            val address = mOneSpaceNoiseVO.mAddress
            val productName = mOneSpaceNoiseVO.mProductName
            val productId = mOneSpaceNoiseVO.mProductId
            // Throws if the item has no id; items built by createNoiseItem always have one.
            val itemId = modeItem.itemId!!
            // For example, itemId "2" produces
            // {"type":"2","mac":…,"product_name":…,"product_id":…}, which is sent as a string
            // extra.
            val jSONObject = JSONObject()
            jSONObject.put("type", itemId)
                .put("mac", address)
                .put("product_name", productName)
                .put("product_id", productId)
            intent.putExtra("extra", jSONObject.toString())
            intent.putExtra("melody_from", "one_space")
            IntentUtil.startIntent(context, intent, null)
        }
    }

    companion object {
        private const val TAG = "OneSpaceNoisePreference"

        @JvmStatic
        fun createNoiseItem(context: Context, itemId: Int, icon: Drawable, name: String, selected: Boolean): ModeItem {
            val order = ThemeAttrUtil.getThemeColor(context, 2130969117, 0)
            val modeItem = ModeItem()
            modeItem.icon = icon
            modeItem.itemId = itemId.toString()
            modeItem.name = name
            modeItem.isSelected = selected
            modeItem.isNeedLoading = false
            modeItem.isSinglePress = true
            modeItem.order = order
            return modeItem
        }
    }
}
