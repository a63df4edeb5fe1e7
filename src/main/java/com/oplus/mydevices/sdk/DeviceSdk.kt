/*
 * Holds the application context and a lazily created service connection that DeviceInfoManager2
 * uses to reach the remote device interface. init must run first, since other code reads
 * appContext directly. getMyDevicesInterface creates the DeviceServiceConnection once under a
 * lock. It then uses the connection's own lock to bind when needed and block for the interface.
 * setFlag(0) unbinds it.
 */
package com.oplus.mydevices.sdk

import android.content.Context
import android.content.pm.PackageManager
import com.heytap.deviceinfo.MyDevicesInterface
import com.oplus.mydevices.sdk.internal.DeviceServiceConnection
import com.oplus.melody.common.util.LogUtil
import util.DeviceUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger

object DeviceSdk {

    private const val TAG = "DeviceSdk"

    private var flag = 0

    private val pendingList = mutableListOf<Any>()

    private val bindCount = AtomicInteger(0)

    @JvmField
    var appContext: Context? = null

    private var serviceConnection: DeviceServiceConnection? = null

    private val lock = Any()

    @JvmStatic
    fun init(context: Context) {
        // The application context outlives any activity passed in, so storing it does not keep
        // that activity alive.
        appContext = context.applicationContext
        try {
            LogUtil.info(TAG, "init device sdk, version: 16.1.2-betaa4c8fa1")
        } catch (e: Throwable) {
            LogUtil.warn(TAG, "initial error!")
        }
    }

    /**
     * 是否开启联动
     */
    @JvmStatic
    fun isLinkageEnabled(): Boolean {
        // A missing package, missing meta-data or missing key all end as 0 before matchesTemplate
        // is applied; Bundle.getInt returns 0 for an absent key.
        val template = try {
            val info =
                appContext?.packageManager?.getApplicationInfo("com.heytap.mydevices", PackageManager.GET_META_DATA)
            info?.metaData?.getInt("com.heytap.mydevices.linkage").also {
                LogUtil.debug("DeviceSdkImpl", "template : $it")
            }
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtil.warn("DeviceSdkImpl", "error: ${e.message}")
            null
        }
        return DeviceUtils.matchesTemplate(template ?: 0, 2)
    }

    fun setFlag(flag: Int) {
        DeviceSdk.flag = flag
        LogUtil.info(TAG, "current flag: $flag")
        // Only 0 unbinds; other values are just stored.
        if (flag == 0) {
            serviceConnection?.unbind()
        }
    }

    /**
     * Holding the connection lock while waiting means concurrent callers wait one after another.
     * Each wait gets a fresh latch, and only state 1 with an interface already present skips
     * binding and waiting. State 3 skips bindService but still waits. After the five-second
     * timeout the current interface is returned, which may be null.
     */
    fun getMyDevicesInterface(): MyDevicesInterface? {
        if (serviceConnection == null) {
            synchronized(lock) {
                if (serviceConnection == null) {
                    serviceConnection = DeviceServiceConnection()
                }
            }
        }
        val connection = serviceConnection ?: return null
        synchronized(connection.lock) {
            if (connection.connectionState != 1 || connection.deviceInterface == null) {
                // Bind if needed and wait up to five seconds for the service
                try {
                    connection.connectedLatch = CountDownLatch(1)
                    if (connection.connectionState != 3) {
                        connection.bindService()
                    }
                    connection.connectedLatch.await(5000L, TimeUnit.MILLISECONDS)
                } catch (e: Exception) {
                    LogUtil.error("DeviceServiceConnection", "wait error!", e)
                }
                return connection.deviceInterface
            }
            return connection.deviceInterface
        }
    }
}
