// Stand-in for the feedback SDK's page (vendor SDK, not served): a web page in a ContainerView.
// Scripts are run on the page, the bars follow night mode, the back view steps back in the page
// history before it closes the screen; there is no feedback server behind it.
package com.customer.feedback.sdk.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.WindowCompat
import com.customer.feedback.sdk.widget.ContainerView

open class FeedbackActivity : AppCompatActivity() {

    lateinit var webView: WebView
        private set
    lateinit var containerView: ContainerView
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        containerView = ContainerView(this)
        webView = WebView(this)
        containerView.addView(webView, 0, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f))
        setContentView(containerView)
        intent.dataString?.let { webView.loadUrl(it) }
    }

    fun setWebEvaluateJS(script: String) {
        if (this::webView.isInitialized) {
            webView.evaluateJavascript(script, null)
        }
    }

    /** Light or dark bars for the page; the given views take the page's background colour. */
    fun setStatusBarAndNav(night: Boolean, views: List<*>?, container: ContainerView?) {
        val controller = WindowCompat.getInsetsController(window, window.decorView)
        controller.isAppearanceLightStatusBars = !night
        controller.isAppearanceLightNavigationBars = !night
        val background = if (night) Color.BLACK else Color.WHITE
        views?.forEach { (it as? View)?.setBackgroundColor(background) }
        container?.setBackgroundColor(background)
    }

    /** A script waiting to run on the page once it is posted. */
    class feedbackf(@JvmField val activity: FeedbackActivity, @JvmField val script: String) {
        companion object {
            @JvmStatic
            fun a(pending: feedbackf) {
                pending.activity.setWebEvaluateJS(pending.script)
            }
        }
    }

    companion object {
        /** The back view: one step back in the page history, or the screen closes. */
        @JvmStatic
        fun b(activity: FeedbackActivity, view: View?) {
            if (activity::webView.isInitialized && activity.webView.canGoBack()) {
                activity.webView.goBack()
            } else {
                activity.finish()
            }
        }

        /** Reloads the page. */
        @JvmStatic
        fun d(activity: FeedbackActivity) {
            if (activity::webView.isInitialized) {
                activity.webView.reload()
            }
        }
    }
}
