package app.net.interceptor

import com.oplus.melody.common.util.LogUtil2
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Sends a request again when it fails on the way (an IOException), up to [MAX_RETRIES] more
 * times; a call that was cancelled is not sent again, and the last failure reaches the caller.
 * An answer from the server, whatever its code, is passed on as it is.
 */
class RetryInterceptor : Interceptor {

    companion object {
        private const val TAG = "RetryInterceptor"

        /** How many times a failed request is sent again. */
        const val MAX_RETRIES = 2
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        var attempt = 0
        while (true) {
            try {
                return chain.proceed(request)
            } catch (e: IOException) {
                if (attempt >= MAX_RETRIES || chain.call().isCanceled()) {
                    throw e
                }
                attempt++
                LogUtil2.w(TAG, "retry $attempt of ${request.url}: $e")
            }
        }
    }
}
