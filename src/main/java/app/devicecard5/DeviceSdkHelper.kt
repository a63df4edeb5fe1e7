/*
 * Links the app to the device-card SDK through one DeviceSdkCallback instance kept in the
 * companion object; most of its SDK callbacks only log. A delete request passes through ID,
 * permission and Bluetooth checks in f and then runs on the common ForkJoinPool.
 * deleteDeviceWithName picks the result code and message, and notifyResult hands them to the
 * caller's callback. The companion also has connect, which resolves an address and starts a
 * Bluetooth connection off the calling thread, and removeBondedDevice, which checks pairing and
 * the stored earphone before sending a request through AsyncRequester.
 */
package app.devicecard5

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import app.async.BluetoothHelper
import app.async.ErrorFactory
import app.async.TimeoutFuture
import meltetec.AccountRepository
import meltetec.AsyncRequester
import app.bluetooth.BluetoothController
import app.bluetooth4.AbstractEarphoneController
import card.widget.LogMessageSupplier
import app.collectlogs.DispatchingFunction
import app.devicecard2.EarphoneService
import app.devicesdk.DeviceResult
import dispatch.TaskRunner
import app.hearing2.HearingEnhanceCallback
import app.sdklog.BooleanLogMessage
import app.sdklog.ErrorLogMessage
import com.heytap.deviceinfo.MyDevicesInterface
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.LogMessageSupplier2
import com.oplus.mydevices.sdk.d_2
import com.oplus.mydevices.sdk.e_2
import org.koin.core.context.GlobalContext
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

/**
 * 设备 Sdk 帮助类
 *
 */
class DeviceSdkHelper {


    /**
     * Implements the SDK callback interface; the single instance lives in the companion's callback
     * field.
     */
    class DeviceSdkCallback : d_2 {
        /**
         * 设备服务已连接
         */
        override fun a(myDevicesInterface: MyDevicesInterface) {
            LogUtil2.debug(TAG, "onDeviceServiceConnected.")
        }

        /**
         * 设备卡显示
         */
        override fun b() {
            LogUtil2.debug(TAG, "onCardShow.")
        }

        /**
         * 设备服务已断开
         */
        override fun d() {
            LogUtil2.debug(TAG, "onDeviceServiceDisconnected.")
        }

        /**
         * 设备状态改变
         */
        override fun e(dvState: Int) {
            LogUtil2.debugLazy(LogMessageSupplier2(dvState, 21))
        }

        /**
         * 断开设备，仅记录日志
         */
        override fun g(dvUdid: String?, dvCallback: DeviceResult.Callback?) {
            LogUtil2.debug(TAG, "disconnect.")
        }

        /**
         * 删除设备
         */
        override fun f(dvId: String?, callback: DeviceResult.Callback?) {
            LogUtil2.debug(TAG, "deleteDevice.")
            // 如果设备 ID 为空，则直接返回
            if (TextUtils.isEmpty(dvId)) {
                LogUtil2.error(TAG, "deleteDevice deviceId = $dvId")
                return
            }
            // 如果没有蓝牙权限，则通知权限错误
            if (!PermissionUtils.hasBluetoothPermissions()) {
                LogUtil2.warn(TAG, "deleteDevice hasBluetoothPermissions is false!")
                val errorMsg: String = AppContext.context.getString(R.string.melody_ui_notify_device_connection_error)
                notifyResult(callback, -1, errorMsg)
                return
            }
            // 如果服务不可用，则通知服务错误
            if (!BluetoothController.getInstance().isEnabled()) {
                val errorMsg: String = AppContext.context.getString(R.string.melody_ui_notify_device_enabled_service_error)
                notifyResult(callback, -1, errorMsg)
                return
            }
            // 在后台线程中删除设备
            ForkJoinPool.commonPool().execute(TaskRunner(dvId, this, callback, 18))
        }

        /**
         * Left empty, so these SDK calls are accepted but their callbacks never get a result.
         */
        override fun i(dvId: String?, callback: DeviceResult.Callback?) {}

        override fun c(mac: String?, uuid: String?, callback: DeviceResult.Callback?) {}

        /**
         * 返回空的 Bundle
         */
        override fun call(): Bundle {
            // Returns a fresh empty Bundle on every call.
            return Bundle()
        }

        /**
         * 设备卡隐藏
         */
        override fun h() {
            LogUtil2.debug(TAG, "onCardHide.")
        }

        /**
         * 删除设备，按结果通知回调
         */
        @SuppressLint("MissingPermission")
        fun deleteDeviceWithName(deviceId: String, name: String?, callback: DeviceResult.Callback?) {
            // If no provider instance exists, hasDevice is null and the device is treated as
            // absent, which reports result 1.
            val service = AbstractEarphoneController.Provider.getInstance()
            val hasDevice = service?.hasDevice(deviceId)
            LogUtil2.debugLazy(DeviceSdkLogMessage(1, hasDevice))
            if (hasDevice == true) {
                var deviceName: String? = name
                val remoteDevice = BluetoothHelper.getRemoteDeviceByAddress(deviceId)
                val alias = BluetoothHelper.getAliasName(remoteDevice)
                // A non-empty Bluetooth alias overrides the passed name. For example, name "Buds"
                // with alias "My Buds" puts "My Buds" in the tip.
                if (!TextUtils.isEmpty(alias)) {
                    deviceName = alias
                }
                if (!deviceName.isNullOrEmpty()) {
                    val successMsg = AppContext.context.getString(R.string.melody_ui_device_disconnect_device_tip, deviceName)
                    notifyResult(callback, 0, successMsg)
                    return
                }
                // With neither an alias nor a name, nothing is reported and the callback is left
                // without a result.
                LogUtil2.warn(TAG, "removeDevice. deviceName is empty")
                return
            }
            val errorMsg: String = AppContext.context.getString(R.string.melody_ui_notify_device_connection_error)
            // An absent device reports result code 1, which differs from 0 on success and -1 for
            // the early failures in f.
            notifyResult(callback, 1, errorMsg)
        }

        /**
         * 通知结果
         *
         * @param callback 回调函数
         * @param result   结果
         * @param tip      消息
         */
        fun notifyResult(callback: e_2?, result: Int, tip: String?) {
            // 如果回调为空、tip为空，则不执行操作
            if (callback == null || TextUtils.isEmpty(tip)) {
                // Returns silently when there is no callback or no tip, so an empty message is
                // never delivered.
                return
            }
            try {
                callback.a(result, tip)
            } catch (e: Throwable) {
                // Any Throwable thrown by the callback is logged and swallowed, so it does not
                // propagate to whoever called notifyResult.
                LogUtil2.debugLazy(ErrorLogMessage(e, 1))
            }
        }
    }

    companion object {
        // 日志标签
        private const val TAG = "DeviceSdkHelper"
        // Sdk 回调
        @JvmField
        val callback = DeviceSdkCallback()

        /**
         * Connects the card's device (asked by the device-card SDK). Completes false without
         * BLUETOOTH_CONNECT or when the address resolves to no device.
         */
        fun connect(address: String): CompletableFuture<Boolean> {
            // supplyAsync gets no executor here, so the work runs on the common ForkJoinPool.
            return CompletableFuture.supplyAsync {
                val device = BluetoothHelper.getRemoteDeviceByAddress(address)
                if (device == null || !PermissionUtils.hasPermission("android.permission.BLUETOOTH_CONNECT")) {
                    LogUtil2.warn(TAG, "connect: no device or no permission BLUETOOTH_CONNECT")
                    false
                } else {
                    BluetoothController.getInstance().connect(device)
                    // True means a connect was requested; the connect call's outcome is not
                    // checked.
                    true
                }
            }
        }
        /**
         * 移除bond设备
         *
         * @param address 组件
         * @return CompletableFuture<Boolean>
         */
        fun removeBondedDevice(address: String): CompletableFuture<Boolean?> {
            // A missing EarphoneService yields null, which is handled the same as not paired.
            val isPaired = EarphoneService.getInstance()?.isPaired(address)
            LogUtil2.debugLazy(BooleanLogMessage(1, isPaired))
            // 检查设备是否已经配对
            if (isPaired != true) {
                // For an unpaired address, no request is sent and the future's value comes from
                // the supplier run asynchronously.
                return CompletableFuture.supplyAsync(LogMessageSupplier(address, 15)) as CompletableFuture<Boolean?>
            }
            LogUtil2.debug("DeviceSdkHelper", "removeAccountBondedDevice:")
            val earphoneDTO = EarphoneRepository2.getInstance().getEarphoneByAddress(address)
            if (earphoneDTO == null) {
                LogUtil2.error("DeviceSdkHelper", "removeAccountBondedDevice earphoneDTO is null!")
                // Missing stored earphone data fails the future instead of completing it with
                // false, so callers see an exception.
                return TimeoutFuture.failedFuture(
                    ErrorFactory.create(
                        0,
                        "earphoneDTO is null!"
                    )
                ) as CompletableFuture<Boolean?>
            }
            val repository = GlobalContext.get().get<AsyncRequester>()
            val accountRepository = AccountRepository.Holder.getInstance()
            // accountId is null when AccountRepository has no instance, and it is passed on
            // unchanged.
            val accountId = accountRepository?.getAccountId()
            // Any connection state other than 2 sets the last flag to true; state 2 passes false.
            val isInBondingMode = earphoneDTO.connectionState != 2
            return repository.requestAsyncFull(
                address,
                accountId,
                false,
                isInBondingMode
            ).thenCompose(DispatchingFunction(14, HearingEnhanceCallback(address, 2)) as java.util.function.Function<Int, java.util.concurrent.CompletionStage<Boolean?>>)
        }
    }
}
