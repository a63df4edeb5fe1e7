/*
 * Provides an abstract activity base that sets up theme, layout, orientation, system bars and
 * background connections in a fixed order inside onCreate, and releases those connections in the
 * matching teardown callbacks. Subclasses steer the setup through open hooks such as
 * setCustomTheme, contentViewLayoutId and the should* predicates, which onCreate consults once the
 * theme is in place. Network changes arrive as IntegerValue events on EventBus between onStart and
 * onStop and are forwarded to onNetworkChanged. A lazily created SparseArray lets callers attach
 * keyed values to the activity instance.
 */
package com.oplus.melody.ui.base

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import app.async.EventBus
import app.async.MessengerClientHelper
import app.devicecard4.WhitelistRepository
import app.events2.NetworkObserver
import app.hearing2.SessionCallbacks
import app.theme.ThemeController
import app.theme3.ThemeAttrUtil
import app.values.IntegerValue
import com.oplus.melody.R
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.StatusBarUtils
import java.util.function.Consumer
import org.koin.core.parameter.parametersOf
import org.koin.java.KoinJavaComponent

abstract class BaseActivity : AppCompatActivity() {
    /**
     * Runtime simple name of the concrete subclass, so each screen logs and reports under its own
     * name.
     */
    private val mTag: String = javaClass.simpleName

    private var mKeyedTags: SparseArray<Any>? = null

    /**
     * Held in a field so onStop can unregister the same instance that onStart subscribed.
     */
    private val mNetworkChangeConsumer =
        Consumer { integerValue: IntegerValue -> dispatchNetworkChanged(integerValue) }

    /**
     * Resolved from Koin in onCreate, with this activity passed as the parameter.
     */
    private var mDemoLifecycle: DemoLifecycle? = null

    @SuppressLint("SourceLockedOrientationActivity")
    private fun resetOrientation() {
        val config = resources.configuration
        // Locks portrait only on narrow screens. With smallestScreenWidthDp 411 the value is below
        // 610 and portrait is forced, while 800 leaves the requested orientation untouched rather
        // than resetting it.
        if (config.smallestScreenWidthDp < SMALLEST_SCREEN_WIDTH_THRESHOLD) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    /**
     * Returns the subclass name that is used as the log tag and sent to WhitelistRepository in
     * onStart.
     */
    fun getTag(): String {
        return mTag
    }

    /**
     * Return the layout id of the content view.
     *
     * @return the layout id of the content view
     */
    @get:LayoutRes
    open val contentViewLayoutId: Int
        get() = R.layout.melody_ui_base_layout_container

    open fun canShowDialog(): Boolean {
        return true
    }

    fun isQuickDialog(): Boolean {
        val attrs by lazy {
            intArrayOf(R.attr.isQuickDialog)
        }
        // Reads the boolean isQuickDialog attribute from the current theme and defaults to false
        // when the theme lacks it, so the result depends on which themes onCreate has applied by
        // the time of the call.
        val typedArray = theme.obtainStyledAttributes(attrs)
        val isQuickDialog = typedArray.getBoolean(0, false)
        // Recycling hands the TypedArray back, so it must not be read after this line.
        typedArray.recycle()
        return isQuickDialog
    }

    open fun shouldResetOrientation(): Boolean {
        // Quick dialogs and the com.heytap.headset package keep whatever orientation they request.
        return !isQuickDialog() && "com.heytap.headset" != packageName
    }

    open fun shouldSetSystemUI(): Boolean {
        return !isQuickDialog()
    }

    /**
     * Consulted only on API 35 and later in setContainerViewMargin, where true installs the
     * bottom-inset listener even under gesture navigation.
     */
    open fun shouldExcludeNavigation(): Boolean {
        return false
    }

    /**
     * When true, onCreate applies setContainerViewMargin to R.id.view_holder right after inflating
     * the layout.
     */
    open fun shouldSetViewMargin(): Boolean {
        return true
    }

    /**
     * Set custom theme to the activity.
     */
    open fun setCustomTheme() {
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // The message is produced by a lambda handed to debugLazy rather than built up front.
        LogUtil2.debugLazy(getTag()) { configurationChangeMessage(newConfig) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The whole brand-theme block is skipped when ThemeAttrUtil.isThemeFlagB reports true for
        // this activity.
        if (!ThemeAttrUtil.isThemeFlagB(this)) {
            // Apply the brand theme first, then the theme declared for this activity on top of it
            val themeResId = try {
                // Theme resource declared for this activity component, or 0 when none is declared.
                packageManager.getActivityInfo(componentName, 0).theme
            } catch (e: Exception) {
                LogUtil2.error("PhoneUtils", "applyBrandStyle", e)
                -1
            }
            // The value -1 comes only from the failed lookup above, and in that case neither a
            // brand style nor the declared theme is applied.
            if (themeResId == -1) {
                LogUtil2.warn("PhoneUtils", "applyBrandStyle ERROR " + javaClass.simpleName)
            } else {
                // Exactly one brand style is chosen. The com.heytap.headset package is checked
                // first regardless of device brand, then the OnePlus brand (split by package),
                // then the alternate brand, then all remaining devices by OS version.
                if ("com.heytap.headset" == packageName) {
                    LogUtil2.debug("PhoneUtils", "applyBrandStyle hey")
                    setTheme(2131886740)
                } else if ("OnePlus".equals(Build.BRAND, ignoreCase = true)) {
                    LogUtil2.debug("PhoneUtils", "applyBrandStyle OPS")
                    if ("com.oplus.melody" == packageName) {
                        setTheme(2131886738)
                    } else {
                        setTheme(2131886741)
                    }
                } else if (DeviceUtils.isAlternateBrand()) {
                    LogUtil2.debug("PhoneUtils", "applyBrandStyle rlm")
                    setTheme(2131886738)
                } else {
                    LogUtil2.debug("PhoneUtils", "applyBrandStyle OPO")
                    // Devices reporting an OS version below 26 get a separate style, while 26 and
                    // above share the style used by the alternate brand.
                    if (DeviceUtils.getOsVersion() < 26) {
                        setTheme(2131886739)
                    } else {
                        setTheme(2131886738)
                    }
                }
                // Applied after the brand style so the attributes of the declared theme override
                // it.
                if (themeResId != 0) {
                    setTheme(themeResId)
                }
            }
        }
        // Set custom theme before super.onCreate()
        setCustomTheme()
        // Checked after setCustomTheme, so a custom theme can turn the quick-dialog attribute on.
        // Such screens open with both transition animations set to 0.
        if (isQuickDialog()) {
            overridePendingTransition(0, 0)
        }
        // All themes must be set before this call, because super.onCreate and setContentView build
        // views with the theme in force.
        super.onCreate(savedInstanceState)

        // Inflate container view
        setContentView(contentViewLayoutId)
        if (shouldSetViewMargin()) {
            setContainerViewMargin(R.id.view_holder)
        }
        // Registration with ThemeController happens only when DeviceUtils reports an OS version
        // above 0.
        if (DeviceUtils.getOsVersion() > 0) {
            ThemeController.Holder.INSTANCE.register(this)
        }
        mDemoLifecycle = KoinJavaComponent.get<DemoLifecycle>(DemoLifecycle::class.java, null) {
            parametersOf(this)
        }
        if (shouldResetOrientation()) {
            resetOrientation()
        }
        if (shouldSetSystemUI()) {
            StatusBarUtils.setStatusBarStyle(this, true, true)
            StatusBarUtils.setNavigationBarColor(this, getColor(R.color.melody_common_navigation_bar_color))

            // Drop the "layout hide navigation" flag if it is set
            window?.decorView?.let { decorView ->
                val systemUiVisibility = decorView.systemUiVisibility
                // If the flag is set alongside others, only that bit is removed. If it is not set,
                // newVisibility equals the old value and nothing is written back.
                val newVisibility = systemUiVisibility and View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION.inv()
                if (newVisibility != systemUiVisibility) {
                    decorView.systemUiVisibility = newVisibility
                }
            }
        }
        // Both registrations are undone in onDestroy, so they span the whole activity lifetime
        // rather than the visible period.
        NetworkObserver.registerReceiver(this)
        MessengerClientHelper.bind(this)
    }

    open fun onDemoClick(clickTimes: Int): Boolean {
        return false
    }

    override fun onStart() {
        super.onStart()
        // Sends this screen's class name to WhitelistRepository each time the activity starts.
        WhitelistRepository.getInstance().sendNameCommand(getTag())
        // The subscription lasts until onStop, so network changes are delivered only while the
        // activity is started.
        EventBus.subscribe(IntegerValue::class.java, mNetworkChangeConsumer)
    }

    /**
     * Adds the status bar height as top margin of the given view.
     *
     * @param viewId the view holder id
     */
    open fun setContainerViewMargin(@IdRes viewId: Int) {
        // Same as calling the two-argument overload with addTopMargin set to true.
        setContainerViewMargin(viewId, true)
    }

    /**
     * Optionally adds the status bar height as top margin of the given view and, from API 35 on,
     * keeps its bottom margin at the bottom system bar inset.
     *
     * @param viewId       the view holder id
     * @param addTopMargin whether the status bar height is set as top margin
     */
    open fun setContainerViewMargin(@IdRes viewId: Int, addTopMargin: Boolean) {
        // A layout without the given id makes the call a no-op.
        val viewHolder = findViewById<ViewGroup>(viewId) ?: return
        // The holder's layout params must be MarginLayoutParams; any other type makes this cast
        // throw ClassCastException.
        val params = viewHolder.layoutParams as ViewGroup.MarginLayoutParams
        if (addTopMargin) {
            val statusBarHeight = StatusBarUtils.getStatusBarHeight(this)
            params.topMargin = statusBarHeight
        }
        // Before API 35 nothing here handles the bottom margin. From API 35 on, the listener is
        // installed when the subclass excludes navigation or the device is not using gesture
        // navigation.
        if (Build.VERSION.SDK_INT >= 35 &&
            (shouldExcludeNavigation() || !StatusBarUtils.isNavigationGesture())
        ) {
            ViewCompat.setOnApplyWindowInsetsListener(
                viewHolder,
                BottomMarginInsetsListener(params, viewHolder)
            )
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onStop() {
        // Unregistered before super.onStop, so network events stop reaching onNetworkChanged as
        // stopping begins.
        EventBus.unregister(mNetworkChangeConsumer)
        super.onStop()
    }

    override fun onDestroy() {
        // Undoes the bind and the receiver registration made in onCreate.
        MessengerClientHelper.unbind(this)
        NetworkObserver.unregisterReceiver(this)
        super.onDestroy()
    }

    /**
     * The default only logs. The value is the IntegerValue payload forwarded by
     * dispatchNetworkChanged.
     */
    open fun onNetworkChanged(network: Int) {
        LogUtil2.debugLazy(getTag()) { networkChangeMessage(network) }
    }

    fun setTag(key: Int, tag: Any?) {
        // The array is created on the first setTag, so activities that never tag values allocate
        // none.
        if (mKeyedTags == null) {
            mKeyedTags = SparseArray()
        }
        // Putting a value under an existing key replaces the previous value.
        mKeyedTags!!.put(key, tag)
    }

    fun <T> getTag(key: Int): T? {
        // Returns null before any setTag call or for an unknown key; the caller's type parameter
        // decides the cast.
        return if (mKeyedTags != null) mKeyedTags!![key] as T? else null
    }

    /**
     * These Java-callable static helpers build the same log lines as the private extension
     * functions below. The threshold is the one resetOrientation compares against.
     */
    companion object {
        /** The log line of a configuration change, for the Java log suppliers. */
        @JvmStatic
        @JvmName("configurationChangeMessage")
        fun configurationChangeMessageOf(newConfig: Configuration?): String = "onConfigurationChanged newConfig = $newConfig"

        /**
         * 如果显示的屏幕的最小宽度超出此阈值，我们将认为不需要竖屏显示.
         */
        protected const val SMALLEST_SCREEN_WIDTH_THRESHOLD = 610

        /**
         * 获取当前屏幕最小宽度
         */
        @JvmField
        protected var mCurSmallestScreenWidthDp: Int = 0

        /** The debug line for a network change. */
        @JvmStatic
        fun networkChangeMessage(network: Int): String = SessionCallbacks.concatWithInt(network, "onNetworkChanged ")
    }

    override fun attachBaseContext(newBase: Context) {
        // The base context is wrapped before it is attached, using the special-display variant
        // when DeviceUtils detects one, so resources this activity reads later come from the
        // wrapped context.
        if (DeviceUtils.isSpecialDisplay(newBase)) {
            super.attachBaseContext(StatusBarUtils.createSpecialDisplayContext(newBase))
        } else {
            super.attachBaseContext(StatusBarUtils.createDefaultContext(newBase))
        }
    }

    /**
     * Keeps the holder's bottom margin equal to the bottom system-bar inset each time insets are
     * dispatched.
     */
    private class BottomMarginInsetsListener(
        private val mParams: ViewGroup.MarginLayoutParams,
        private val mViewHolder: ViewGroup
    ) : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(v: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Example: a bottom system-bar inset of 48 px sets bottomMargin to 48.
            val navigationBarHeight = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
            mParams.bottomMargin = navigationBarHeight
            // Reassigning layoutParams makes the view request a new layout with the updated
            // margin.
            mViewHolder.layoutParams = mParams
            // Returning CONSUMED stops the insets from reaching the holder's children.
            return WindowInsetsCompat.CONSUMED
        }
    }

}

/**
 * Bridges the EventBus consumer to the open hook by unwrapping IntegerValue.value.
 */
private fun BaseActivity.dispatchNetworkChanged(event: IntegerValue) {
    onNetworkChanged(event.value)
}

private fun BaseActivity.networkChangeMessage(network: Int): String {
    return SessionCallbacks.concatWithInt(network, "onNetworkChanged ")
}

private fun BaseActivity.configurationChangeMessage(newConfig: Configuration): String {
    return "onConfigurationChanged newConfig = $newConfig"
}
