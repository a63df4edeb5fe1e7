package app.net.interceptor

import androidx.room.MultiPurposeHelper
import com.oplus.melody.common.util.LogUtil2
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Logs each request and its answer at [level]: BASIC the request line and the answer's code with
 * the time it took, HEADERS the headers as well, BODY the bodies as well (the answer's is read
 * without being used up); NONE logs nothing. The lines go to [sink] when one is given, else to the
 * app log.
 */
class LoggingInterceptor @JvmOverloads constructor(private val sink: MultiPurposeHelper? = null) : Interceptor {

    enum class Level { NONE, BASIC, HEADERS, BODY }

    @JvmField
    var level: Level = Level.BASIC

    companion object {
        private const val TAG = "LoggingInterceptor"

        /** The most of an answer's body that is logged. */
        private const val MAX_BODY_BYTES = 64L * 1024
    }

    private fun log(message: String) {
        if (sink != null) {
            sink.F(message)
        } else {
            LogUtil2.d(TAG, message)
        }
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val level = this.level
        if (level == Level.NONE) {
            return chain.proceed(request)
        }
        log("--> ${request.method} ${request.url}")
        if (level >= Level.HEADERS) {
            for ((name, value) in request.headers) {
                log("$name: $value")
            }
        }
        val requestBody = request.body
        // A body that can be written only once is left to the call.
        if (level == Level.BODY && requestBody != null && !requestBody.isOneShot()) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            log(buffer.readUtf8())
        }
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            log("<-- HTTP FAILED: $e")
            throw e
        }
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        log("<-- ${response.code} ${response.request.url} (${tookMs}ms)")
        if (level >= Level.HEADERS) {
            for ((name, value) in response.headers) {
                log("$name: $value")
            }
        }
        if (level == Level.BODY) {
            log(response.peekBody(MAX_BODY_BYTES).string())
        }
        return response
    }
}
