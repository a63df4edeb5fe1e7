/*
 * Binds to a service in a fixed external package, keeps its binder interface and a connection
 * state, and after each connect runs one initial remote call on a background thread.
 * ConnectionListener receives the bind result, stores the interface, releases the latch and
 * notifies the listeners shared in SdkGlobals, then queues InitialCallTask. That task picks the
 * legacy start-monitor call or callRemote from the installed package's version code. A result code
 * of 0 leads to scheduleUnbind, which unbinds after a delay once nothing is registered or the
 * reference count has dropped to zero.
 */
package com.oplus.mydevices.sdk.internal

import config.ConfigurationManager
import com.oplus.melody.common.util.LogUtil
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.XmlResourceParser
import android.os.Bundle
import android.os.IBinder
import com.heytap.deviceinfo.DeviceAppCallbackInterface
import com.heytap.deviceinfo.MyDevicesInterface
import com.oplus.mydevices.sdk.SdkGlobals
import com.oplus.mydevices.sdk.ServiceRegistry
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import org.xmlpull.v1.XmlPullParser

internal class DeviceServiceConnection {
    /**
     * Built on first use in callRemote, whose XML lookup needs its context to be non-null.
     */
    val configurationManager by lazy { ConfigurationManager() }
    /**
     * Volatile because the connection callbacks write it while the timer thread reads it.
     */
    @Volatile
    var connectionState = STATE_DISCONNECTED
    /**
     * One worker thread, so initial call tasks run one after another and never on the callback
     * thread.
     */
    val executor = Executors.newSingleThreadExecutor()
    /**
     * Each scheduleUnbind adds another task to this single timer, and pending tasks are never
     * cancelled here.
     */
    val unbindTimer = Timer()
    /**
     * Counted down only in onServiceConnected.
     */
    var connectedLatch = CountDownLatch(1)
    @Volatile
    var deviceInterface: MyDevicesInterface? = null
    val lock = Any()
    val serviceConnection = ConnectionListener()

    fun bindService() {
        // Set before binding, so the state reads CONNECTING until onServiceConnected. With a null
        // context, no bind happens and the state stays CONNECTING.
        connectionState = STATE_CONNECTING
        val intent = Intent(ACTION_BIND_PROVIDER).apply {
            setPackage(PACKAGE_NAME)
        }
        try {
            SdkGlobals.context?.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
        } catch (e: Exception) {
            LogUtil.info(TAG, "bindDeviceProxy error:${e.message}")
        }
    }

    fun scheduleUnbind() {
        // Returns early only when services are registered and refCount is positive. Otherwise the
        // check is repeated after the delay, so a registration made during those 10 seconds can
        // still keep the binding.
        if (ServiceRegistry.registeredServices().isEmpty().not() && SdkGlobals.refCount > 0) {
            return
        }
        LogUtil.debug(TAG, "start unbind task.")
        unbindTimer.schedule(object : TimerTask() {
            override fun run() {
                if (ServiceRegistry.registeredServices().isEmpty() || SdkGlobals.refCount <= 0) {
                    // Unbinds only from CONNECTED. A task that finds CONNECTING or DISCONNECTING
                    // does nothing.
                    if (connectionState == STATE_CONNECTED) {
                        LogUtil.debug(TAG, "unbind service.")
                        connectionState = STATE_DISCONNECTING
                        try {
                            SdkGlobals.context?.unbindService(serviceConnection)
                        } catch (e: Exception) {
                            LogUtil.error(TAG, "unbind error")
                        }
                    }
                }
            }
        }, UNBIND_DELAY)
    }

    /** Unbinds at once when connected, whatever is still registered. */
    fun unbind() {
        // Moving to DISCONNECTING first makes any pending timer task skip its own unbind, because
        // that task also requires CONNECTED.
        if (connectionState == STATE_CONNECTED) {
            connectionState = STATE_DISCONNECTING
            try {
                SdkGlobals.context?.unbindService(serviceConnection)
            } catch (e: Exception) {
                LogUtil.error(TAG, "unbind error")
            }
        }
    }

    /**
     * Inner class, so its callbacks and tasks can reach deviceInterface, executor,
     * configurationManager and scheduleUnbind.
     */
    inner class ConnectionListener : ServiceConnection {

        private inner class InitialCallTask : Runnable {
            override fun run() {
                try {
                    // Yields Long.MAX_VALUE when the context is null or the lookup fails, so those
                    // cases take the callRemote branch. For example, 107999 takes the legacy call,
                    // while 108000 or a failed lookup calls callRemote.
                    val currentVersionCode = getMyDevicesVersionCode(SdkGlobals.context)
                    LogUtil.debug(TAG, "current MyDevices versionCode: $currentVersionCode")
                    when {
                        // Older MyDevices versions only support the legacy start-monitor call
                        currentVersionCode < VERSION_CODE -> {
                            try {
                                val context = SdkGlobals.context
                                val bundle = Bundle().apply {
                                    putBinder(KEY_CALLBACK, AppCallbackStub())
                                    // The authority comes from the first provider in this app that
                                    // answers the device-info action. It is null when there is
                                    // none.
                                    putString(KEY_AUTHORITY, queryProviderInfo(context)?.authority)
                                }
                                // If the interface or the reply is null, the chain stops and no
                                // unbind is scheduled. Unlike callRemote, this path never reports
                                // to the listeners.
                                deviceInterface?.call(CALL_METHOD_START_MONITOR, bundle)?.getInt(KEY_RESULT_CODE)?.let { resultCode ->
                                    if (resultCode == 0) {
                                        scheduleUnbind()
                                    }
                                }
                            } catch (e: Exception) {
                                LogUtil.error(TAG, "callInitialCompat: remote exception")
                            }
                        }
                        else -> {
                            callRemote()
                        }
                    }
                } catch (e: Exception) {
                    LogUtil.error(TAG, "callInitialCompat: remote exception")
                }
            }
        }

        override fun onServiceConnected(name: ComponentName, service: IBinder) {
            val devicesInterface = MyDevicesInterface.Stub.asInterface(service)
            // The interface is stored before the latch is released, so a thread woken by the latch
            // finds it set.
            deviceInterface = devicesInterface
            LogUtil.info(TAG, "onServiceConnected service != null:${devicesInterface != null}")
            connectedLatch.countDown()
            connectionState = STATE_CONNECTED
            // Every listener walk in this class holds the same listeners monitor.
            synchronized(SdkGlobals.listeners) {
                SdkGlobals.listeners.forEach { listener ->
                    listener.onConnected(devicesInterface)
                }
            }
            try {
                // A rejected task is only logged, so the connection stays up without an initial
                // call.
                executor.execute(InitialCallTask())
            } catch (e: Exception) {
                LogUtil.errorWithException(TAG, "initial remote call error", e)
            }
        }

        override fun onServiceDisconnected(name: ComponentName) {
            LogUtil.info(TAG, "onServiceDisconnected")
            connectionState = STATE_DISCONNECTED
            // Listeners are notified before deviceInterface is cleared, so during onDisconnected
            // the field still holds the old interface.
            synchronized(SdkGlobals.listeners) {
                SdkGlobals.listeners.forEach { listener ->
                    listener.onDisconnected()
                }
            }
            deviceInterface = null
        }

        /**
         * Sends the configuration XML version and a callback binder. The listeners get
         * onInitialResult with the remote code, or CODE_FAILED (1) when the reply is missing or
         * the call throws.
         */
        fun callRemote() {
            val bundle = Bundle()
            val providerInfo = queryProviderInfo(SdkGlobals.context)
            val metaData = providerInfo?.metaData
            // Resource id of the configuration XML declared in the provider's meta-data
            val configResId = metaData?.getInt(META_DATA_PROVIDER, -1) ?: -1
            val configManager = configurationManager
            var xmlVersion = 0L
            // The XML is read through configurationManager's context, not SdkGlobals.context.
            if (configManager.context != null && configResId != -1) {
                val parser: XmlResourceParser? = configManager.context?.resources?.getXml(configResId)
                if (parser != null) {
                    try {
                        // Scans events until the first END_TAG, stopping early at the first
                        // configuration start tag.
                        while (parser.next() != XmlPullParser.END_TAG) {
                            if (parser.eventType != XmlPullParser.START_TAG || parser.name != TAG_CONFIGURATION) {
                                continue
                            }
                            // A missing or non-numeric version attribute throws here. The
                            // exception leaves callRemote before any listener is told, and
                            // InitialCallTask's outer catch logs it.
                            xmlVersion = parser.getAttributeValue(null, PROPERTY_VERSION).toLong()
                            LogUtil.info(CONFIG_TAG, "version : $xmlVersion")
                            break
                        }
                    } finally {
                        // Closes the parser after a break, a normal end or an exception.
                        parser.close()
                    }
                } else {
                    LogUtil.debug(CONFIG_TAG, "parser is null")
                }
            }
            // The version stays 0 when no configuration tag was found.
            bundle.putLong(KEY_XML_VERSION, xmlVersion)
            bundle.putBinder(KEY_CALLBACK, AppCallbackStub())
            try {
                // With a null interface, resultCode is null. That is not 0, so no unbind is
                // scheduled and listeners receive CODE_FAILED.
                val resultCode = deviceInterface?.call(CALL_METHOD_APP_INIT, bundle)?.getInt(KEY_RESULT_CODE)
                LogUtil.info(TAG, "resultCode $resultCode")
                if (resultCode == 0) {
                    scheduleUnbind()
                }
                synchronized(SdkGlobals.listeners) {
                    SdkGlobals.listeners.forEach { listener ->
                        listener.onInitialResult(resultCode ?: CODE_FAILED)
                    }
                }
            } catch (e: Throwable) {
                LogUtil.error(TAG, "something error when remote call, ${if (e is Exception) e.message else ""}")
                synchronized(SdkGlobals.listeners) {
                    SdkGlobals.listeners.forEach { listener ->
                        listener.onInitialResult(CODE_FAILED)
                    }
                }
            }
        }
    }

    /**
     * Binder passed to the remote side. The incoming code and bundle are only logged, and the call
     * is answered with the bundle from the last listener, or an empty bundle when there are no
     * listeners.
     */
    private class AppCallbackStub : DeviceAppCallbackInterface.Stub() {
        override fun call(code: Int, bundle: Bundle?): Bundle? {
            LogUtil.debug(TAG, "callback: $code")
            var listenerBundle= Bundle()
            synchronized(SdkGlobals.listeners) {
                SdkGlobals.listeners.forEach { listener ->
                    listenerBundle = listener.call()
                }
            }
            return listenerBundle
        }
    }

    companion object {
        private const val TAG = "DeviceServiceConnection"
        private const val UTILS_TAG = "Utils"
        private const val CONFIG_TAG = "ConfigurationManager"

        private const val ACTION_BIND_PROVIDER = "com.heytap.mydevices.ProviderMonitor"
        private const val PACKAGE_NAME = "com.heytap.mydevices"
        private const val ACTION_DEVICE_INFO = "oplus.devicecards.action.DEVICE_INFO"
        private const val META_DATA_PROVIDER = "oplus.devicecards.provider"
        private const val TAG_CONFIGURATION = "configuration"
        private const val PROPERTY_VERSION = "version"

        private const val KEY_CALLBACK = "callback"
        private const val KEY_AUTHORITY = "authority"
        private const val KEY_RESULT_CODE = "result_code"
        private const val KEY_XML_VERSION = "xml_version"

        private const val CALL_METHOD_START_MONITOR = 0
        private const val CALL_METHOD_APP_INIT = 196609
        private const val CODE_FAILED = 1

        // First MyDevices version code that supports the app-init call
        private const val VERSION_CODE = 108000L
        /**
         * Unbind delay in milliseconds, 10 seconds.
         */
        private const val UNBIND_DELAY = 10000L

        private const val STATE_CONNECTED = 1
        private const val STATE_DISCONNECTED = 2
        private const val STATE_CONNECTING = 3
        private const val STATE_DISCONNECTING = 4

        /**
         * Long.MAX_VALUE serves as the value for an unknown version, so an unreadable version is
         * treated as new enough for the app-init call.
         */
        private fun getMyDevicesVersionCode(context: Context?): Long {
            if (context == null) {
                LogUtil.debug(UTILS_TAG, "current context null!")
                return Long.MAX_VALUE
            }
            return try {
                val appInfo = context.packageManager.getPackageInfo(PACKAGE_NAME, 0)
                appInfo.longVersionCode
            } catch (e: Exception) {
                LogUtil.errorWithException(UTILS_TAG, "get app info error", e)
                Long.MAX_VALUE
            }
        }

        private fun queryProviderInfo(context: Context?): ProviderInfo? {
            if (context == null) {
                LogUtil.debug(UTILS_TAG, "context is null!")
                return null
            }
            val intent = Intent(ACTION_DEVICE_INFO)
            intent.setPackage(context.packageName)
            // Only this app's own package is queried, and the first match is used when several
            // providers answer.
            val list = context.packageManager?.queryIntentContentProviders(intent, PackageManager.GET_META_DATA)
            return if (!list.isNullOrEmpty()) list.first().providerInfo else null
        }
    }
}
