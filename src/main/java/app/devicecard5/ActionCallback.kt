/*
 * Works as a one-argument function whose behavior depends on the constructor that built it. The
 * four-string constructor sets tag 1 and fills an analytics event with those strings and then
 * sends it. The callback constructor sets tag 0 and turns a device state code into either an error
 * report or a delete request on a DeviceSdkCallback. Both modes reuse the same four fields with
 * different types, so invoke casts them by tag, and its argument must be an Int for tag 0 and an
 * AnalyticsEventBuilder otherwise.
 */
package app.devicecard5

import app.ai.helpers.ActionLogMessage
import event.AnalyticsEventBuilder
import app.device.DeviceUtils
import app.devicesdk.DeviceResult
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import n0.EarphoneFieldMapper

/**
 * 设备状态回调与埋点上报
 */
class ActionCallback : (Any?) -> Any {
    // 标签
    val tag: Int
    // 数据
    val first: String
    // 数据
    val second: String
    // 组件或数据
    val third: Any?
    // 回调或数据
    val fourth: Any?

    /**
     * 构造函数（埋点上报）
     */
    constructor(first: String, second: String, third: String, fourth: String) {
        // Any tag other than 0 selects the analytics branch in invoke, so this mode only relies on
        // the value not being 0.
        tag = 1
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    /**
     * 构造函数（设备状态回调）
     *
     * @param callback       组件
     * @param first          设备 ID
     * @param second         设备名称
     * @param resultCallback 结果回调
     */
    constructor(
        callback: DeviceSdkHelper.DeviceSdkCallback,
        first: String,
        second: String,
        resultCallback: DeviceResult.Callback
    ) {
        tag = 0
        // Here third and fourth hold the callback objects, not strings; invoke casts them back, so
        // their positions must stay matched to the tag 0 branch.
        third = callback
        this.first = first
        this.second = second
        fourth = resultCallback
    }

    /**
     * 执行逻辑
     *
     * @param o 参数
     * @return Unit
     */
    override fun invoke(o: Any?): Any {
        when (tag) {
            0 -> {
                // A null or non-Int argument throws ClassCastException, because the cast is to a
                // non-null Int.
                val state = o as Int
                LogUtil2.debugLazy(ActionLogMessage(state, 4))
                val resultCallback = fourth as DeviceResult.Callback
                val component = third as DeviceSdkHelper.DeviceSdkCallback
                // Only states 4 and 5 lead to deletion. For example, state 3 reports -1 with the
                // connection-error text, while state 5 calls deleteDeviceWithName with first as
                // the device ID and second as the name.
                if (state != 4 && state != 5) {
                    // 通知設備設置發生錯誤
                    val errorMsg: String = AppContext.context.getString(R.string.melody_ui_notify_device_connection_error)
                    component.notifyResult(resultCallback, -1, errorMsg)
                } else {
                    // 刪除設備
                    component.deleteDeviceWithName(first, second, resultCallback)
                }
            }
            else -> {
                val fillEvent = o as AnalyticsEventBuilder
                fillEvent.put(first, "user_settings")
                fillEvent.put(second, "earbuds_id")
                // The third string is hashed before it is stored, rather than sent as is.
                fillEvent.put(DeviceUtils.hashData(third as String), "earbuds_addr_id")
                fillEvent.put(
                    EarphoneFieldMapper.putDeviceParams(fillEvent, "earbuds_version", fourth as String, "device_id", "os_version"),
                    "app_version"
                )
                // 發送事件
                fillEvent.send()
            }
        }
        // Both branches return Unit to satisfy the Any return type, so callers get no result.
        return Unit
    }
}
