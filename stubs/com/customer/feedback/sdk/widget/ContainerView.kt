// Stand-in for the feedback SDK's page container (vendor SDK, not served): a vertical layout that
// ends in a spacer as high as the navigation bar, and hides the soft keyboard on a tap.
package com.customer.feedback.sdk.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout

class ContainerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {

    private val navigationBarView = View(context)

    init {
        orientation = VERTICAL
        addView(navigationBarView, LayoutParams(LayoutParams.MATCH_PARENT, 0))
    }

    fun setNavigationBarViewHeight(height: Int) {
        val params = navigationBarView.layoutParams
        if (params.height != height) {
            params.height = height
            navigationBarView.layoutParams = params
        }
    }

    companion object {
        /** A tap on a view of the container closes the soft keyboard. */
        @JvmStatic
        fun a(container: ContainerView, view: View?) {
            hideKeyboard(container, view ?: container)
        }

        /** A touch going down closes the soft keyboard; the touch itself is not consumed. */
        @JvmStatic
        fun feedbacka(view: View, event: MotionEvent): Boolean {
            if (event.action == MotionEvent.ACTION_DOWN) {
                hideKeyboard(view, view)
            }
            return false
        }

        private fun hideKeyboard(host: View, view: View) {
            val manager = host.context.getSystemService(InputMethodManager::class.java) ?: return
            manager.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
