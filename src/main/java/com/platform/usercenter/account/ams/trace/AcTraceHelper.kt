/*
 * Builds the key-value maps that describe IPC, business, OAuth, binder and network calls for
 * tracing, and sends binder-depth and network-error records through the trace uploader that
 * AcAccountManager returns. The map builders read only their arguments, the current thread id and
 * environment helpers, and upload nothing themselves. Token values pass through maskToken, so only
 * "empty" or "not empty" reaches a map. The two trace methods fetch the uploader on each call and
 * log and return when it is null. Otherwise they build a flat String map with a formatted
 * timestamp and the SDK version, then upload it under the auth or tech log tag.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context

import com.platform.usercenter.account.ams.AcAccountManager
import com.platform.usercenter.account.ams.apis.beans.AcAccountToken
import com.platform.usercenter.account.ams.apis.beans.AcApiResponse
import com.platform.usercenter.account.ams.apis.beans.AcRefreshTokenResponse
import com.platform.usercenter.account.ams.ipc.AuthResponse
import com.platform.usercenter.account.oauth.beans.AcOAuthResult
import com.platform.usercenter.common.util.AcAppHelper
import com.platform.usercenter.common.util.AcDateUtils
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcLogUtil

/**
 * Holds no mutable state: each member reads only its arguments, the current thread, environment
 * helpers and the account manager's uploader.
 */
internal object AcTraceHelper {

    private const val TAG = "TraceHelper"

    /**
     * 鉴权日志目录
     */
    private const val AUTH_LOG_TAG = "100"

    /**
     *  鉴权事件ID
     */
    private const val AUTH_EVENT_ID = "100000"

    /**
     * System ID
     */
    const val TRACE_SYSTEM_ID = "YOUR_TRACE_SYSTEM_ID"

    /**
     * System Key
     */
    const val TRACE_SYSTEM_KEY = "YOUR_TRACE_SYSTEM_KEY"

    /**
     * System Secret
     */
    const val TRACE_SYSTEM_SECRET = "YOUR_TRACE_SYSTEM_SECRET"

    /**
     * 技术日志目录
     */
    private const val TECH_LOG_TAG = "106"

    /**
     * Delegates to AcAppHelper.getUuid; the traceId later handed to binderDepthTrace or
     * networkErrorTrace is written to the record as "sdk_trace_id".
     */
    @JvmStatic
    fun createTraceId(): String = AcAppHelper.getUuid()

    /**
     * SDK对调用方的IPC请求
     */
    fun mapOfIpcRequest(requestType: Int, basicInfo: String, paramsJson: String?) = mutableMapOf(
        "requestType" to requestType.toString(),
        "basicInfo" to basicInfo,
        "paramsJson" to if (paramsJson == null) "empty" else "not empty"
    )

    /**
     * SDK对调用方的IPC响应
     */
    fun mapOfIpcResponse(requestType: Int, code: Int, message: String?): Map<String, Any> = mutableMapOf<String, Any>(
        "requestType" to requestType.toString(),
        "code" to code.toString(),
    ).apply {
        // The message is added only when non-null, so a null message leaves the key absent,
        // because the map's values are non-null Any.
        message?.let { put("message", it) }
    }

    /**
     * SDK对RD侧接口的请求
     */
    fun mapOfBizRequest(bizAppId: String, bizAppKey: String): Map<String, Any> = mutableMapOf<String, Any>(
        "bizAppId" to bizAppId,
        "bizAppKey" to bizAppKey,
        "threadId" to Thread.currentThread().id
    )

    /**
     * SDK对RD侧接口的响应
     */
    fun mapOfBizResponse(bizAppId: String, bizAppKey: String, code: Int, message: String?): Map<String, Any> =
        mutableMapOf<String, Any>(
            "bizAppId" to bizAppId,
            "bizAppKey" to bizAppKey,
            "threadId" to Thread.currentThread().id,
            "code" to code
        ).apply {
            // Unlike the IPC and network responses, code stays an Int and threadId a Long here;
            // message is still added only when non-null.
            message?.let { put("message", it) }
        }

    /**
     * SDK调用系统Binder请求
     */
    fun mapOfRequireBinder(isSuccess: Boolean, message: String?) = mutableMapOf(
        "isSuccess" to isSuccess.toString(),
        "message" to (message ?: "")
    )

    /**
     * OAuth唤起请求
     */
    @JvmStatic
    fun mapOfOAuthRequest(context: Context): Map<String, Any> = mutableMapOf<String, Any>(
        "threadId" to Thread.currentThread().id,
        "pkgName" to AcEnvUtil.getPkgName(context),
        "appVersion" to AcEnvUtil.getPkgVersion(context),
        "sdkVersion" to AcAppHelper.getSdkVersionName()
    )

    /**
     * OAuth唤起响应
     */
    @JvmStatic
    fun mapOfOAuthResponse(
        context: Context,
        bizAppId: String,
        bizAppKey: String,
        response: AcApiResponse<*>
    ): Map<String, Any?> = mutableMapOf<String, Any?>(
        "bizAppId" to bizAppId,
        "bizAppKey" to bizAppKey,
        "threadId" to Thread.currentThread().id,
        "pkgName" to AcEnvUtil.getPkgName(context),
        "code" to response.code,
        "msg" to (response.msg ?: "")
    )

    /**
     * OAuth的授权码
     */
    @JvmStatic
    fun mapOfOAuthResult(response: AcApiResponse<AcOAuthResult>): Map<String, Any?> =
        if (response.data != null) mapOf("ac" to maskToken(response.data.authCode))
        else emptyMap()

    /**
     * SDK对系统的网络请求
     */
    fun mapOfNetRequest(bizAppId: String, bizAppKey: String, host: String): Map<String, Any> = mutableMapOf<String, Any>(
        "bizAppId" to bizAppId,
        "bizAppKey" to bizAppKey,
        "host" to host
    )

    /**
     * 系统对SDK网络请求的响应
     */
    @JvmStatic
    fun mapOfNetResponse(host: String, code: Int, message: String?): Map<String, Any> = mutableMapOf<String, Any>(
        "host" to host,
        "code" to code.toString()
    ).apply {
        // The code is stringified, so 404 is stored as "404"; a null message leaves the "message"
        // key out.
        message?.let { put("message", it) }
    }

    /**
     * SDK调用系统（binder层）的响应上报
     */
    fun binderDepthTrace(
        bizAppId: String,
        bizAppKey: String,
        pkgName: String,
        pkgVersion: String,
        timeStamp: Long,
        code: Int,
        message: String,
        traceId: String
    ) {
        // The uploader is read on every call rather than cached, so the record goes to whatever
        // uploader the account manager returns at that moment.
        val traceUploader = AcAccountManager.getTraceUploader()
        if (traceUploader == null) {
            AcLogUtil.e(
                TAG,
                "binderDepthTrace fail! uploader is null, code: $code, message: $message, traceId: $traceId"
            )
            // With no uploader the record is dropped; only the error log remains and the caller
            // gets no exception.
            return
        }
        // Every value is a String: code is stringified, the timestamp is formatted by
        // AcDateUtils.toDateString, and method_id is the fixed "binder_depth".
        val map: MutableMap<String, String> = mutableMapOf(
            "bizAppId" to bizAppId,
            "bizAppKey" to bizAppKey,
            "method_id" to "binder_depth",
            "pkgName" to pkgName,
            "pkgVersion" to pkgVersion,
            "sdkVersion" to AcAppHelper.getSdkVersionName(),
            "timeStamp" to AcDateUtils.toDateString(timeStamp),
            "code" to code.toString(),
            "message" to message,
            "sdk_trace_id" to traceId
        )
        // Binder records go under the auth log tag and auth event id, while networkErrorTrace uses
        // the tech log tag and its own event id.
        traceUploader.upload(
            TRACE_SYSTEM_ID,
            AUTH_LOG_TAG,
            AUTH_EVENT_ID,
            map
        )
        // There is no try here, so an exception from building the map or from upload reaches the
        // caller and this log line is skipped.
        AcLogUtil.i(TAG, "binderDepthTrace upload, code: $code, message: $message, traceId: $traceId")
    }

    /**
     * SDK调用系统（网络层）的响应上报（技术日志）
     */
    @JvmStatic
    fun networkErrorTrace(
        bizAppId: String,
        bizAppKey: String,
        methodId: String,
        params: String,
        host: String,
        pkgName: String,
        pkgVersion: String,
        timeStamp: Long,
        code: Int,
        message: String,
        traceId: String
    ) {
        // The whole body is wrapped, so any exception from fetching the uploader, formatting the
        // date or uploading is logged and swallowed; network error reporting never throws to its
        // caller.
        try {
            val traceUploader = AcAccountManager.getTraceUploader()
            if (traceUploader == null) {
                AcLogUtil.e(
                    TAG,
                    "networkErrorTrace fail! uploader is null, code: $code, message: $message, traceId: $traceId"
                )
                // Returning inside the try only skips the upload; the catch is not involved.
                return
            }
            // Same layout as the binder record, with method_id taken from the caller and "params"
            // and "host" added.
            val map: MutableMap<String, String> = mutableMapOf(
                "bizAppId" to bizAppId,
                "bizAppKey" to bizAppKey,
                "method_id" to methodId,
                "params" to params,
                "host" to host,
                "pkgName" to pkgName,
                "pkgVersion" to pkgVersion,
                "sdkVersion" to AcAppHelper.getSdkVersionName(),
                "timeStamp" to AcDateUtils.toDateString(timeStamp),
                "code" to code.toString(),
                "message" to message,
                "sdk_trace_id" to traceId
            )
            // Uses the tech log tag with the literal event id "AccountSdk_network" instead of the
            // auth event id.
            traceUploader.upload(
                TRACE_SYSTEM_ID,
                TECH_LOG_TAG,
                "AccountSdk_network",
                map
            )
            AcLogUtil.i(TAG, "networkErrorTrace upload, code: $code, message: $message, traceId: $traceId")
        } catch (e: Exception) {
            // The exception itself is discarded after this log line.
            AcLogUtil.e(TAG, "networkErrorTrace upload failed, traceId: $traceId")
        }
    }

    /**
     * accountToken参数
     */
    fun mapOfAccountToken(response: AcAccountToken?): Map<String, String> = if (response != null) {
        // Only the access token is masked; deviceId is stored as it is.
        mutableMapOf(
            "at" to maskToken(response.accessToken),
            "dd" to (response.deviceId),
        )
    } else {
        // A null token yields an empty map, so merging it into another map adds nothing.
        emptyMap()
    }

    /**
     * 详细的authResponse参数
     */
    fun mapOfAuthResponse(response: AuthResponse?): Map<String, String> = if (response != null) {
        // The three tokens are masked; pkgSign, deviceId and host are stored raw, and the
        // remaining four fields are converted with toString.
        mutableMapOf(
            "it" to maskToken(response.idToken),
            "at" to maskToken(response.accessToken),
            "rt" to maskToken(response.refreshToken),
            "ps" to response.pkgSign,
            "dd" to response.deviceId,
            "ht" to response.host,
            "rfe" to response.refreshTokenExp.toString(),
            "rfad" to response.refreshTokenRfAdv.toString(),
            "ace" to response.accessTokenExp.toString(),
            "acad" to response.accessTokenRfAdv.toString(),
        )
    } else {
        emptyMap()
    }

    /**
     * 刷新Token响应
     */
    fun mapOfRefreshResponse(response: AcRefreshTokenResponse?) = if (response != null) {

        // A response without v3TokenResp gives the single entry "token" → "empty", while a null
        // response gives an empty map, so the two cases stay distinguishable in the trace.
        if (response.v3TokenResp == null) {
            mutableMapOf(
                "token" to "empty",
            )
        } else {
            mutableMapOf(
                "it" to maskToken(response.v3TokenResp.idToken),
                "at" to maskToken(response.v3TokenResp.accessToken),
                "rt" to maskToken(response.v3TokenResp.refreshToken)
            )
        }
    } else {
        emptyMap()
    }

    /**
     * Null and "" both map to "empty"; any other value, for example "abc", maps to "not empty", so
     * token content never enters a trace map.
     */
    private fun maskToken(token: String?): String = if (token.isNullOrEmpty()) "empty" else "not empty"
}
