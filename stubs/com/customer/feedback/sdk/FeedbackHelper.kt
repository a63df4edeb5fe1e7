// Stand-in for the feedback SDK's FeedbackHelper (vendor SDK, not served): holds the host's feedback settings and listeners; no feedback server here.
package com.customer.feedback.sdk

import android.content.Context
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

    companion object {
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
