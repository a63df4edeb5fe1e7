/*
 * Serves as three listeners, and owner, secondary and extra take a different type in each. A
 * preference change is handed to SmartPlayItem together with its view model and context. A theme
 * selection either applies the dress at once or, when no device is connected, starts an SPP
 * connection whose result goes to a ConnectResultListener. A window-insets pass sets the bottom
 * margin on API 35+ and scrolls a focused EditText so that it sits above the keyboard. Each
 * callback casts the fields to the types it needs, so only the callback matching how the instance
 * was built can run without a ClassCastException.
 */
package androidx.media3.session

import android.content.Context
import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.FrameLayout
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.WindowInsetsCompat
import androidx.preference.Preference
import app.bluetooth7.GoldHearingRouter
import app.bluetooth7.LeAudioConnectHelper
import app.bluetooth7.ToneType
import com.coui.appcompat.scrollview.COUINestedScrollView
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO
import com.oplus.melody.ui.component.detail.dress.custom.CustomDressActivity
import com.oplus.melody.ui.component.detail.moresetting.MoreSettingViewModel
import com.oplus.melody.ui.component.detail.weardetection.SmartPlayItem
import app.dress.create.DressLayoutLogSupplier
import meltetec.DiagnosticLogSupplier
import app.dress.ConnectResultListener
import app.dress.PersonalDressDetailFragment

class PreferenceDressInsetsCallback(
    @JvmField val owner: Any?,
    @JvmField val secondary: Any?,
    @JvmField val extra: Any?,
    @JvmField val mode: Int,
) : Preference.OnPreferenceChangeListener, GoldHearingRouter.Callback, OnApplyWindowInsetsListener {

    /**
     * For this role owner must be a SmartPlayItem, secondary a MoreSettingViewModel and extra a
     * Context. The Boolean returned is SmartPlayItem's answer on whether the new value is kept.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        val item = owner as SmartPlayItem
        val viewModel = secondary as MoreSettingViewModel
        val context = extra as Context
        return SmartPlayItem.handlePreferenceChange(item, viewModel, context, preference, newValue)
    }

    override fun applyThemeSelection() {
        val fragment = owner as PersonalDressDetailFragment
        val tone = secondary as PersonalDressDTO.PersonalDressData
        // When connected, the tone is applied directly. Otherwise an SPP connection is opened for
        // the personal-tone scenario, and ConnectResultListener gets the same fragment and tone to
        // act on the result.
        if (fragment.isConnected()) {
            fragment.applyDress(tone)
        } else {
            val deviceInfo = fragment.mViewModel
            DiscoveryPageTransformer.logMessage(
                "m_spp_le.setThemePopAndTone.directConnectSpp, addr: ",
                deviceInfo.address,
                "PersonalDressDetailFragment"
            )
            val deviceAddress = fragment.mViewModel
            LeAudioConnectHelper.connectSpp(
                deviceAddress.address,
                ToneType.ScenarioType.PERSONAL_TONE,
                true,
                true,
                ConnectResultListener(fragment, tone)
            )
        }
        // This runs on both branches, after applyDress or after the connection has been started,
        // and the caller's IntRef sees the new value.
        val counter = extra as kotlin.jvm.internal.Ref.IntRef
        counter.element = 10
    }

    override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // Despite its name, navInsets is the IME (keyboard) bottom inset, while gestureInsets is
        // the system-bars bottom inset.
        val navInsets = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
        val gestureInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars()).bottom
        // On API 35 and above the system-bar inset becomes the bottom margin. The params are
        // reassigned to secondary so that the view lays out again.
        if (Build.VERSION.SDK_INT >= 35) {
            val layoutParams = owner as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = gestureInsets
            (secondary as View).layoutParams = layoutParams
        }

        val activity = extra as CustomDressActivity
        val focused = activity.currentFocus
        LogUtil2.debug("CustomDressActivity", DiagnosticLogSupplier(focused, navInsets, gestureInsets, 2))
        // Scroll the focused EditText out from under the bottom inset
        if (navInsets > 0 && focused is EditText) {
            val buf = IntArray(2)
            val editText = focused as EditText
            editText.getLocationOnScreen(buf)
            val editBottom = buf[1] + editText.getHeight()
            val topBorder = StatusBarUtils.getScreenHeight(activity)
            // This is how far the field's bottom edge lies below the top of the keyboard. For
            // example, editBottom 1800, screen height 2400 and IME 800 give 1800 - 1600 = 200 px
            // to scroll.
            val overlap = editBottom - (topBorder - navInsets)
            LogUtil2.debug("CustomDressActivity", DressLayoutLogSupplier(editBottom, topBorder, overlap, 0))
            if (overlap > 0) {
                val scrollView = activity.findViewById<View>(2131296656) as COUINestedScrollView
                // A scroll view with no child has no content to scroll.
                if (scrollView.childCount != 0) {
                    val now = AnimationUtils.currentAnimationTimeMillis()
                    // More than 250 ms since the last adjustment starts a fresh 250 ms animated
                    // scroll. Otherwise any running animation is stopped and the view jumps at
                    // once.
                    if (now - scrollView.lastScrollAdjustTime > 250) {
                        val child = scrollView.getChildAt(0)
                        val lp = child.layoutParams as FrameLayout.LayoutParams
                        val contentHeight = child.height + lp.topMargin + lp.bottomMargin
                        val visibleHeight = scrollView.height - scrollView.paddingTop - scrollView.paddingBottom
                        val startY = scrollView.scrollY
                        // The target is clamped to the largest scroll offset. For example, startY
                        // 100, overlap 200, content 3000 and visible 2000 give min(300, 1000) =
                        // 300, so delta is 200.
                        val target = Math.min(startY + overlap, Math.max(0, contentHeight - visibleHeight))
                        val delta = Math.max(0, target) - startY
                        val scroller = scrollView.scroller
                        scroller?.startScroll(scrollView.scrollX, startY, 0, delta, 250)
                        scrollView.runAnimatedScroll(false)
                    } else {
                        val scroller = scrollView.scroller
                        scroller?.let {
                            if (!it.isFinished) {
                                val velocity = it.currVelocity
                                // The fling velocity becomes 0 if the scroller had stopped moving,
                                // and the maximum fling velocity otherwise. This is set before the
                                // animation is aborted.
                                scrollView.flingVelocity = if (velocity == 0.0f) 0.0f else scrollView.maxFlingVelocity
                                scrollView.abortAnimatedScroll()
                                if (scrollView.isAnimatedScrolling) {
                                    scrollView.isAnimatedScrolling = false
                                }
                            }
                        }
                        // Jumps by the whole overlap, without the range clamp used on the animated
                        // path.
                        scrollView.scrollBy(0, overlap)
                    }
                    // Both branches record this time, so a burst of inset changes within 250 ms
                    // jumps rather than restarting the animation.
                    scrollView.lastScrollAdjustTime = AnimationUtils.currentAnimationTimeMillis()
                }
            }
        }
        // The insets are returned unchanged, so views further down still receive them.
        return insets
    }
}
