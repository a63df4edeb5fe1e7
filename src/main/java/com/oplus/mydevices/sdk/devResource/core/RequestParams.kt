/*
 * Chainable holder for a request body, a cache key and a header map; each setter mutates this
 * instance and returns it, and build returns the same object, so nothing is copied. OkHttpFinal
 * reads requestBody and cacheKey from it.
 */
package com.oplus.mydevices.sdk.devResource.core

import com.google.gson.Gson
import com.oplus.mydevices.sdk.devResource.bean.request.OafAgs
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class RequestParams {
    private var mRequestBody: RequestBody? = null
    private var mHeaders = LinkedHashMap<String, String>()
    private var mKey: String? = null
    fun build(): RequestParams {
        return this
    }

    val cacheKey: String?
        get() = mKey

    /**
     * add body
     */
    fun requestBody(body: RequestBody): RequestParams {
        mRequestBody = body
        return this
    }

    /**
     * add cacheKey
     */
    fun requestCacheKey(key: String): RequestParams {
        mKey = key
        return this
    }

    /**
     * add head
     */
    fun requestHead(head: LinkedHashMap<String, String>): RequestParams {
        // Keeps the caller's map itself, so later changes to it show through requestHead.
        mHeaders = head
        return this
    }

    val requestHead: LinkedHashMap<String, String>
        get() = mHeaders

    val requestBody: RequestBody?
        get() = mRequestBody

    /**
     * add body，MEDIA_TYPE
     */
    fun requestBody(args: OafAgs): RequestParams {
        // The constant parses, so the media type is non-null and the body is sent as UTF-8 JSON.
        val mediaType = MEDIA_TYPE.toMediaTypeOrNull()
        // Serializes the whole OafAgs with a default Gson, which escapes HTML characters, unlike
        // the aids cache key built in OkHttpFinal.
        val strAgs: String = Gson().toJson(args)
        val body = strAgs.toRequestBody(mediaType)
        return requestBody(body)
    }

    companion object {
        private const val TAG = "RequestParams"
        private const val MEDIA_TYPE = "application/json; charset=utf-8"
        private const val OS_VERSION = "osVersion"
        private const val MODEL = "model"
        private const val OTA_VERSION = "otaVersion"
        private const val ANDROID_VERSION = "androidVersion"
        private const val OPERATOR = "operator"
    }
}
