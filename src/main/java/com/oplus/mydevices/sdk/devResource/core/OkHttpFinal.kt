/*
 * Singleton HTTP layer that fetches device resource data with OkHttp and keeps successful
 * responses in a CacheManager for a short time. request(args) first looks up a cached response
 * keyed by the JSON of args.aids and answers at once on a hit; on a miss it posts through the
 * second request overload, which enqueues the call and, on a usable response, stores the raw body
 * under that key before calling back. The client and cache are built once in init, and
 * updateHttpBuilder swaps the client.
 */
package com.oplus.mydevices.sdk.devResource.core

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.oplus.mydevices.sdk.DeviceSdk
import com.oplus.mydevices.sdk.devResource.bean.ResourceType
import com.oplus.mydevices.sdk.devResource.bean.request.CacheData
import com.oplus.mydevices.sdk.devResource.bean.request.OafAgs
import com.oplus.mydevices.sdk.devResource.bean.response.DeviceResource
import com.oplus.mydevices.sdk.devResource.bean.response.Resource
import com.oplus.mydevices.sdk.devResource.callback.RequestCallback
import okhttp3.logging.HttpLoggingInterceptor
import java.io.IOException
import java.util.concurrent.TimeUnit
import com.oplus.melody.common.util.LogUtil
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * OkHttpClient
 */
class OkHttpFinal {
    private var mOkHttpClient: OkHttpClient
    /**
     * Null when DeviceSdk.appContext was null at construction; then no response is cached or read
     * back.
     */
    private var mCacheConfig: CacheManager? = null
    private var mLoggingInterceptor: HttpLoggingInterceptor

    /**
     * get context
     */
    private val mContext: Context? by lazy {
        DeviceSdk.appContext
    }

    /**
     * logger
     */
    class HttpLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            LogUtil.debug(TAG, message)
        }
    }

    /**
     * get cache by key and check time
     */
    private fun requestCache(key: String): String? {
        // Age is now minus the stored time; with CACHETIME 720000 ms, an entry saved at t is
        // returned until t+719999 and deleted on the first read after, so stale data is not
        // rechecked.
        val cacheData = mCacheConfig?.getCache(key)
        if (cacheData != null) {
            val time = System.currentTimeMillis() - cacheData.time
            if (time < CACHETIME) {
                return cacheData.data
            } else {
                mCacheConfig?.deleteCache(key)
            }
        }
        return null
    }

    /**
     * cancel all request
     */
    fun cancelRequest() {
        val dispatcher = mOkHttpClient.dispatcher
        // queuedCalls and runningCalls return snapshots, so cancelling does not disturb the loops;
        // cancelled enqueued calls report through onFailure, so callers see onError.
        synchronized(dispatcher) {
            for (call in dispatcher.queuedCalls()) {
                call.cancel()
            }
            for (call in dispatcher.runningCalls()) {
                call.cancel()
            }
        }
    }

    /**
     * delete cache
     */
    @Throws(IOException::class)
    fun deleteCache() {
        mCacheConfig?.deleteAllCache()
    }

    /**
     * get resource
     *
     * @param info resource info
     * @param type 2D or 3D resource
     */
    fun getResource(
        info: DeviceResource,
        type: ResourceType
    ): Resource? {
        try {
            if (ResourceType.Resource_2D == type) {
                // get(0) on an empty list throws, which the catch turns into a logged null; a null
                // data or list also yields null.
                if (info.data?.list?.get(0) != null) {
                    return info.data?.list?.get(0)?.resource2D
                }
            } else {
                if (info.data?.list?.get(0) != null) {
                    return info.data?.list?.get(0)?.resource3D
                }
            }
        } catch (e: Exception) {
            LogUtil.error(TAG, "getResource faild $e")
        }
        return null
    }

    /**
     * parse response
     */
    fun parseResponse(response: String): DeviceResource? {
        var deviceResource: DeviceResource? = null
        try {
            // Malformed JSON is logged and yields null; Gson also returns null for an empty
            // string.
            deviceResource = Gson().fromJson<DeviceResource>(response, object : TypeToken<DeviceResource>() {
            }.type)
        } catch (e: Exception) {
            LogUtil.debug(TAG, "parseResponse error $e")
        }
        return deviceResource
    }

    /**
     * remove cache
     */
    fun removeCache(key: String) {
        mCacheConfig?.deleteCache(key)
    }

    /**
     * update http builder
     */
    fun updateHttpBuilder(build: OkHttpClient.Builder) {
        // Replaces the client outright: the timeouts and logging interceptor from init apply only
        // if the given builder has them, and calls already enqueued on the old client are out of
        // reach of cancelRequest.
        this.mOkHttpClient = build.build()
    }

    /**
     * request
     */
    fun request(
        args: OafAgs,
        callback: RequestCallback? = null,
        isDebug: Boolean = false
    ) {
        // HTML escaping is off so characters like < or = stay literal in the cache key.
        val gson = GsonBuilder().disableHtmlEscaping().create()
        val strAgs = gson.toJson(args.aids)
        // requestCache returns the raw cached JSON; a hit that no longer parses falls through to
        // the network instead of failing.
        val key = requestCache(strAgs)
        if (key != null) {
            val deviceResource = parseResponse(key)
            if (deviceResource != null) {
                // A cache hit calls back on the caller's thread, while a network result arrives on
                // an OkHttp thread.
                callback?.onSuccess(deviceResource)
                return
            }
        }
        val params =
            RequestParams().requestBody(args).requestCacheKey(strAgs).build()
        var url = "https://resource-service.example"
        if (isDebug) {
            url = "http://resource-test.example"
        }
        request("$url/update/v1", params, callback)
    }

    /**
     * request
     */
    fun request(
        url: String,
        params: RequestParams,
        requestCallback: RequestCallback? = null
    ) {
        val builder = Request.Builder()
        builder.url(url)
        val requestBody = params.requestBody
        val cacheKey = params.cacheKey
        val request: Request
        // Only POST with a body is handled; without one the method returns with no callback at
        // all.
        if (requestBody != null) {
            builder.method("POST", requestBody)
            request = builder.build()
        } else {
            return
        }
        try {
            mOkHttpClient
                .newCall(request)
                .enqueue(object : Callback {
                    override fun onFailure(call: Call, exception: IOException) {
                        requestCallback?.onError(exception.toString())
                        LogUtil.error(TAG, "request exception $exception")
                    }

                    override fun onResponse(call: Call, response: Response) {
                        // string() reads and closes the body; a null body gets only the debug log
                        // below and no callback.
                        val result = response.body?.string()
                        if (result != null) {
                            val deviceResource = parseResponse(result)
                            if (deviceResource != null && deviceResource.success && deviceResource.data != null) {
                                // Only non-empty lists are cached, so an empty list is reported as
                                // success but fetched again next time.
                                if (deviceResource.data?.list != null && deviceResource.data?.list!!.isNotEmpty()) {
                                    if (cacheKey != null) {
                                        mCacheConfig?.addCache(
                                            cacheKey,
                                            CacheData(result, System.currentTimeMillis())
                                        )
                                    }
                                }
                                requestCallback?.onSuccess(deviceResource)
                            } else {
                                // The raw body goes to onError when parsing fails, success is
                                // false or data is null.
                                requestCallback?.onError(result)
                            }
                        }
                        LogUtil.debug(TAG, "request onResponse $result")
                    }
                })
        } catch (e: Exception) {
            requestCallback?.onError(e.toString())
        }
    }

    companion object {
        private const val TAG = "OkHttpFinal"
        private const val TIMEOUT_IN_SECONDS = 30
        private const val CACHESIZE = 1024 * 1024 * 5
        /**
         * Freshness window in milliseconds: 720000 ms is 12 minutes.
         */
        private const val CACHETIME = 720000
        /**
         * Created on first access under a lock, so all callers share one client and one cache.
         */
        val sInstance: OkHttpFinal by lazy(
            LazyThreadSafetyMode.SYNCHRONIZED,
        ) {
            OkHttpFinal()
        }

        @JvmStatic
        val instance: OkHttpFinal
            get() = sInstance
    }

    init {
        val builder = OkHttpClient.Builder()
        mLoggingInterceptor = HttpLoggingInterceptor(HttpLogger())
        mLoggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        // The disk cache lives in a cache folder inside the app cache directory, 5,242,880 bytes
        // at most.
        mCacheConfig = mContext?.cacheDir?.absolutePath?.let {
            CacheManager(
                it, CACHESIZE.toLong()

            )
        }
        builder.connectTimeout(TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            .readTimeout(TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            .writeTimeout(TIMEOUT_IN_SECONDS.toLong(), TimeUnit.SECONDS)
            .addNetworkInterceptor(mLoggingInterceptor)
        mOkHttpClient = builder.build()
    }
}
