/*
 * Records a call chain for one traceId. Each add call stamps the caller's map with span and parent
 * ids, timing, method and version data, then appends it to list. toString serialises the whole
 * object as JSON through AcJsonUtils.
 */
package com.platform.usercenter.account.ams.trace

import android.content.Context

import com.platform.usercenter.common.util.AcAppHelper
import com.platform.usercenter.common.util.AcEnvUtil
import com.platform.usercenter.common.util.AcJsonUtils

/**
 * Desc   : 录制入参出参的调用链Model
 */
internal class Chain(
    val traceId: String,
    val businessId: String,
    //@Transient用于忽略该字段序列化
    @Transient
    val logParentId: String = "0"
) {
    /**
     * Entries are kept in add order, and the caller's own map objects are stored, so later changes
     * to a map show up here.
     */
    val list = ArrayList<Map<String, Any>>() //请求信息
    val timestamp = System.currentTimeMillis() //记录时间点
    private val terminal = TERMINAL_SDK //  录制来源
    @Transient
    var curLogId: Int = 0 //当前记录的logId
    @Transient
    var curLogSpanId: String = "" //当前记录的logSpanId

    fun add(
        context: Context,
        map: MutableMap<String, Any>,
        startMillis: Long,
        endMillis: Long,
        methodId: String,
        eventId:String?,
        requestBody: String?,
        responseBody: String?,
        result: Boolean? = null
    ) {
        // Span ids count up per instance: with logParentId "0" the first two adds give "1" and
        // "2"; with parent "2" they give "2.1" and "2.2".
        curLogId += 1 //定义log的id
        curLogSpanId = if (logParentId == "0") {
            "$curLogId"
        } else {
            "$logParentId.$curLogId"
        }
        // add mutates the caller's map, overwriting any entries with the same keys.
        map.put("logSpanId", curLogSpanId) //当前logId
        map.put("logParentId", logParentId) //上一级logId
        map.put("startMillis", startMillis.toString()) //开始调用时间
        map.put("endMillis", endMillis.toString()) //整个调用结束时间
        map.put("methodId", methodId) // 录制场景标识
        // Null eventId, requestBody or responseBody are left out rather than stored.
        eventId?.let { map.put("eventId", eventId) } //事件id，录制日志使用
        requestBody?.let { map.put("requestBody", requestBody) } //请求体
        responseBody?.let { map.put("responseBody", responseBody) } //返回值
        map.put("appVersion", AcEnvUtil.getPkgVersion(context)) //具体app版本
        map.put("sdkVersion", AcAppHelper.getSdkVersionName()) //sdk版本
        // A null result leaves "_result" absent; true stores "SUCCESS" and false stores "FAIL".
        result?.let { map.put("_result", if (it) RESULT_SUCCESS else RESULT_FAIL) } //接口调用返回结果
        list.add(map)
    }

    override fun toString(): String {
        return AcJsonUtils.toJson(this)
    }

    private companion object {
        const val RESULT_SUCCESS = "SUCCESS"
        const val RESULT_FAIL = "FAIL"
        const val TERMINAL_SDK = "ACCOUNT_SDK" //录制来源，记录是SDK内部
    }
}
