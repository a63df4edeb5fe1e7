// Stand-in for the feedback SDK's FeedbackHelper (vendor SDK, not served): holds the host's feedback settings and listeners; no feedback server here.
package com.customer.feedback.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.customer.feedback.sdk.model.RequestData

class FeedbackHelper private constructor(val context: Context) {
    fun interface UploadListener {
        fun onUploaded(success: Boolean)
    }

    fun interface DataCallBack<T> {
        fun onResult(success: Boolean, exception: String?, status: T)
    }

    fun interface ImageAccessAgreeStatusListener {
        fun returnImageAccessAgreeStatus(isImageAccessAgree: Boolean)
    }

    fun interface NetworkStatusListener {
        fun returnNetworkStatus(isNetworkAccessAgree: Boolean)
    }

    fun interface RequestMadeCallback {
        fun onRequestMade(list: List<RequestData>)
    }

    /** The consents given when the feedback page was last opened. */
    var networkAccessAgreed: Boolean = false
        private set
    var imageAccessAgreed: Boolean = false
        private set

    /** Opens the feedback page over [activity]; the stand-in page has no feedback server. */
    fun openFeedback(activity: Activity, networkAccessAgreed: Boolean, imageAccessAgreed: Boolean) {
        this.networkAccessAgreed = networkAccessAgreed
        this.imageAccessAgreed = imageAccessAgreed
        activity.startActivity(Intent(activity, FeedbackActivity::class.java))
    }

    companion object {
        /** Hands a feedback page's result to its callback. */
        @JvmStatic
        fun a(callback: com.customer.feedback.sdk.util.H5Callback?, code: Int, message: String?, data: String?) {
            callback?.callback(code, message, data)
        }

        @Volatile
        private var instance: FeedbackHelper? = null

        var logDebugging: Boolean = false
            private set
        var id: String? = null
            private set
        var dataSavedCountry: Int = 0
            private set
        var uploadListener: UploadListener? = null
            private set
        var requestMadeListener: RequestMadeCallback? = null
            private set

        @JvmStatic
        fun getInstance(context: Context): FeedbackHelper =
            instance ?: synchronized(this) {
                instance ?: FeedbackHelper(context.applicationContext ?: context).also { instance = it }
            }

        @JvmStatic
        fun setLogDebugging(debugging: Boolean) {
            logDebugging = debugging
        }

        @JvmStatic
        fun setId(id: String?) {
            this.id = id
        }

        @JvmStatic
        fun setDataSavedCountry(country: Int) {
            dataSavedCountry = country
        }

        @JvmStatic
        fun setUploadListener(listener: UploadListener?) {
            uploadListener = listener
        }

        @JvmStatic
        fun setRequestMadeListener(listener: RequestMadeCallback?) {
            requestMadeListener = listener
        }
    }
}
