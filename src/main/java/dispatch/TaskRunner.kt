/*
 * Runs one of several unrelated UI, Bluetooth, storage and messaging jobs on whatever thread
 * executes it, with a single integer picking the job and three untyped slots carrying its inputs.
 * The constructor captures the slots once, and run casts them to the types that job expects. Some
 * jobs hand results back through shared objects such as an AtomicInteger with a CountDownLatch, or
 * a Ref.ObjectRef. Others start asynchronous work whose outcome arrives later through a callback.
 */
package dispatch

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothGattCharacteristic
import android.content.Context
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.os.SystemClock
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.emoji2.text.EmojiCompatInitializer
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import app.device2.BtLog
import meltetec.AccountRepository
import meltetec.MelteTecTask
import meltetec.AsyncRequester
import meltetec.GattStateLogSupplier
import app.devicecard2.EarphoneService
import com.coui.appcompat.button.COUIButton
import com.customer.feedback.sdk.activity.FeedbackActivity
import com.heytap.usercenter.accountsdk.AccountAgentWrapper
import com.oplus.melody.app.discovery.DiscoveryDialogActivity
import com.oplus.melody.app.discovery.DiscoveryImageLoadCallback
import com.oplus.melody.app.discovery.DiscoveryResult
import com.oplus.melody.btsdk.api.data.DeviceInfo
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import detail.LayoutLogSupplier
import dress.LogMessageSupplier
import app.devicecard5.DeviceSdkHelper
import devicesdk.RemoveDeviceAction
import feedbackui.FeedbackPageController
import feedbackui.FeedbackUiUtils
import app.logging2.GattConnection
import handlers.FailureHandler
import app.bluetooth6.BtServiceHelper
import java.io.File
import java.util.Objects
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.atomic.AtomicInteger
import java.util.stream.Collectors
import kotlin.jvm.internal.Ref
import app.collectlogs.CollectLogsFragment
import mapper.EntityMapper
import alive.MessageSupplier
import app.async.MessengerClientHelper
import app.devicesdk.DeviceResult
import compat.TriangleCompatUtils
import app.qualifier.AcLog
import store.DeviceListStore
import callbacks.ConsumerAdapter
import app.tasks.MyDeviceInterfaceAgent
import app.util.SharedUtils

/**
 * Runnable that performs one of several tasks, chosen by [kind], on the three captured objects.
 */
class TaskRunner : Runnable {
    /**
     * Selects the branch in run; values with no branch of their own, such as 0, 6 or 10 to 13, all
     * fall through to the final else branch.
     */
    @JvmField
    val kind: Int
    /**
     * What the three slots hold depends entirely on kind, so a caller must pass objects whose
     * types match the chosen branch's casts.
     */
    @JvmField
    val primary: Any?
    @JvmField
    val secondary: Any?
    @JvmField
    val extra: Any?

    constructor(primary: Any?, secondary: Any?, extra: Any?, kind: Int) {
        // Only stores values; no job runs until run is invoked, and the fields never change
        // afterwards.
        this.kind = kind
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
    }

    /**
     * Each branch casts the slots without checking them, so a mismatched object raises
     * ClassCastException, and a null passed where a non-null cast is used fails the same way.
     */
    override fun run() {
        when (kind) {
            1 -> {
                val view = primary as MyDeviceInterfaceAgent
                val insets = secondary as AtomicInteger
                val latch = extra as CountDownLatch
                // The value is set before the latch is released, so a thread blocked in await
                // reads the stored status and not a stale one.
                insets.set(view.getMyDevicePrivacyStatementAccepted())
                latch.countDown()
            }
            2 -> {
                val instance =
                    primary as FeedbackPageController
                val activity = secondary as FeedbackActivity
                val handler = extra as ArrayList<*>?
                val background = FeedbackUiUtils.isNightMode()
                val callback = instance.containerView
                activity.setStatusBarAndNav(background, handler, callback)
            }
            3 -> {
                val obj = secondary as MelteTecTask
                val result = if (obj.gatt != null) {
                    // Passing a null characteristic is left to the Bluetooth stack; a missing gatt
                    // yields null instead of a read attempt.
                    obj.gatt!!.readCharacteristic(extra as BluetoothGattCharacteristic?)
                } else {
                    null
                }
                (primary as Ref.ObjectRef<Any?>).element = result
                // Both false and null count as failure here: the warning is logged and the task is
                // reset.
                if (result == true) {
                    LogUtil2.debugLazy("AutoBTBondTask", GattStateLogSupplier(obj, 0)
                    )
                } else {
                    LogUtil2.warn("AutoBTBondTask",
                        "readAccountKeyFilter readResult is false! try again failed! address = " + obj.addressTag)
                    obj.reset()
                }
            }
            4 -> {
                // A missing target view makes this job a no-op; both views must otherwise carry
                // margin layout params, or the non-null assertions below throw.
                val targetView = (primary as View).findViewById<View>(2131297293)
                if (targetView != null) {
                    val layoutParams =
                        targetView.layoutParams as ViewGroup.MarginLayoutParams?
                    val view = secondary as View
                    val layoutParams2: ViewGroup.MarginLayoutParams? =
                        view.layoutParams as ViewGroup.MarginLayoutParams?
                    val nestedScrollView =
                        extra as NestedScrollView
                    LogUtil2.debugLazy("DetailMainFragment",
                        LayoutLogSupplier(nestedScrollView, targetView, layoutParams, layoutParams2)
                    )
                    // The minimum height fills the space left in the scroll view below the target
                    // view. For example, with a scroll height of 2000, a target height of 300 and
                    // top margins of 40 and 20, it becomes 2000 - 300 - 40 - 20 + 10 = 1650.
                    view.minimumHeight = nestedScrollView.height - targetView.height -
                            layoutParams!!.topMargin - layoutParams2!!.topMargin + 10
                }
            }
            5 -> {
                val obj = primary as GattConnection.GattCallback
                val attributeDescriptor =
                    secondary as BluetoothGattCharacteristic?
                if (attributeDescriptor != null) {
                    val loggable = LogUtil2.isLoggable()
                    val value = extra as ByteArray?
                    val connection = obj.owner
                    // The hex dump is built only when logging is enabled, which avoids converting
                    // the bytes on every notification.
                    if (loggable) {
                        BtLog.logInfo(
                            "m_bt_le.GattConnection",
                            "onCharacteristicChanged, $connection, value = ${BtServiceHelper.bytesToHex(value)}"
                        )
                    }
                    attributeDescriptor.service.uuid
                    attributeDescriptor.uuid
                    // Every listener receives the same cloned array, so later reuse of the
                    // original buffer cannot alter what the listeners see.
                    val copy = value!!.clone()
                    // Delivery happens only while the owning connection still holds a gatt.
                    if (connection.gatt != null) {
                        val listenerManager = connection.callback.device
                        Objects.toString(listenerManager)
                        for (listener in listenerManager.listeners) {
                            listener.onDataReceived(listenerManager, copy)
                        }
                    }
                }
            }
            7 -> {
                val store = primary as DeviceListStore
                val dao = store.dataDao
                // Without a DAO nothing is saved, and the list and device are not even cast.
                if (dao != null) {
                    val library = secondary as List<*>
                    val manager = extra as DeviceInfo?
                    dao.saveAll(library.stream()
                        .map(EntityMapper(10, manager))
                        .collect(Collectors.toList()))
                }
            }
            8 -> {
                val view = primary as ViewGroup
                val container = secondary as View?
                // The fragment library's effect-completion step has no public API: the follow-up
                // is passed in as a Runnable.
                val v9 = extra as Runnable
                // The transition is ended before the follow-up runs, so the follow-up sees the
                // container already detached from the parent's transition state.
                view.endViewTransition(container)
                v9.run()
            }
            9 -> {
                val view = secondary as View?
                val rect = extra as Rect?
                // The bounds of the view on screen (the fragment library's own helper for this is
                // not public).
                if (view != null && rect != null) {
                    val location = IntArray(2)
                    view.getLocationOnScreen(location)
                    // The rect is given the view's absolute screen bounds. A view at screen
                    // position (100, 200) that is 50 wide and 30 high gives (100, 200, 150, 230).
                    rect.set(location[0], location[1], location[0] + view.width, location[1] + view.height)
                }
            }
            14 -> {
                AccountAgentWrapper.a(
                    primary as AccountAgentWrapper?,
                    secondary as Context?,
                    extra as String?
                )
            }
            15 -> {
                val instance = primary as DiscoveryDialogActivity
                // Nothing is loaded once the activity is inactive, and each missing input further
                // down returns early without logging.
                if (!instance.isInactive()) {
                    val ad = secondary as ImageView?
                    if (ad == null) {
                        return
                    }
                    val discoveryResult = extra as DiscoveryResult?
                    if (discoveryResult == null) {
                        return
                    }
                    val strangeRes =
                        discoveryResult.getStrangeRes() ?: return
                    if (strangeRes.getUrl() == null) {
                        return
                    }
                    // The image is resolved to a local file under the result's root path rather
                    // than fetched from the URL directly.
                    val de2: File? =
                        AcLog.getResourceFile(instance,
                            discoveryResult.rootPath,
                            strangeRes.getUrl())
                    if (de2 == null) {
                        LogUtil2.error("DiscoveryDialogActivity",
                            "loadStrangeResStaticImageAndFadeIn file not found: " + strangeRes.getUrl())
                    } else {
                        // In-memory caching is skipped while the disk cache keeps all data, so the
                        // image comes from disk on each load.
                        val fDrawableTypeRequest =
                            Glide.with(instance).load(de2).skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                        // DiscoveryImageLoadCallback is cast to a Drawable target so that Glide
                        // will accept it.
                        @Suppress("UNCHECKED_CAST")
                        fDrawableTypeRequest.into(DiscoveryImageLoadCallback(
                            instance, ad) as CustomTarget<Drawable>)
                    }
                }
            }
            16 -> {
                val instance = primary as CollectLogsFragment
                val textView = instance.hintTips
                // The hint is shown and its text set whether or not a dialog is open.
                textView.setVisibility(View.VISIBLE)
                val textView2 = instance.hintTips
                textView2.setText(secondary as String?)
                val dialog = instance.collectDialog
                // Tracking happens only when an open collection dialog is dismissed and the
                // earphone is still known to the repository.
                if (dialog != null && dialog.isShowing()) {
                    instance.collectDialog?.dismiss()
                    val earphoneDTO: EarphoneDTO? =
                        EarphoneRepository2.getInstance().getEarphone(instance.macAddress)
                    if (earphoneDTO != null) {
                        val serialNumber = extra as String?
                        val currentTimeMillis: Long =
                            (System.currentTimeMillis() - instance.lastUpdateTime) / 1000
                        SharedUtils.trackCollectLogs(
                            currentTimeMillis,
                            instance.productId,
                            instance.macAddress,
                            EarphoneUtils.getDeviceName(earphoneDTO),
                            serialNumber
                        )
                    }
                }
            }
            17 -> {
                val request: Messenger = secondary as Messenger
                val replyTo = MessengerClientHelper.channelLazy.value as Messenger?
                val task = primary as Message
                // replyTo is set before sending so the service can reply to this client's own
                // Messenger channel.
                task.replyTo = replyTo
                try {
                    request.send(task)
                } catch (e: DeadObjectException) {
                    TriangleCompatUtils.reportError("MelodyMessengerClientHelper.DeadObjectException")
                } catch (e: RemoteException) {
                    LogUtil2.exception(
                        "MelodyMessengerClientHelper",
                        "sendMessages",
                        e
                    )
                }
                // The delay is measured from the pending request's recorded time to now and logged
                // even when sending failed.
                val requestTime =
                    (extra as MessengerClientHelper.PendingRequest).timeMillis
                val subtracted = SystemClock.uptimeMillis() - requestTime
                LogUtil2.debugLazy("MelodyMessengerClientHelper",
                    MessageSupplier(task, subtracted, 1))
            }
            18 -> {
                val deviceId = primary as String?
                val deviceInfo: com.oplus.mydevices.sdk.device.DeviceInfo? =
                    deviceId?.let { com.oplus.mydevices.sdk.DeviceInfoManager2.getDeviceById(it) }
                val manager = extra as DeviceResult.Callback?
                val sdkCallback =
                    secondary as DeviceSdkHelper.DeviceSdkCallback

                // An unknown device, an empty MAC or a malformed Bluetooth address ends the
                // request at once with result code -1 and a localized message.
                if (deviceInfo == null || TextUtils.isEmpty(deviceInfo.getMacAddress()) || !BluetoothAdapter.checkBluetoothAddress(
                        deviceInfo.getMacAddress()
                    )
                ) {
                    if (LogUtil2.isLoggable()) {
                        LogUtil2.info("DeviceSdkHelper",
                            "deleteDevice failed, deviceInfo = $deviceInfo")
                    }
                    val context = AppContext.context
                    val string = context.getString(2131821090)
                    sdkCallback.notifyResult(manager, -1, string)
                } else {
                    // bonded stays null when the earphone service is unavailable, and the
                    // non-bonded delete path below then handles the device.
                    var bonded: Boolean? = null
                    val service: EarphoneService? =
                        EarphoneService.getInstance()
                    if (service != null) {
                        bonded = service.isPaired(deviceInfo.getMacAddress())
                    }
                    LogUtil2.debugLazy(
                        "DeviceSdkHelper",
                        LogMessageSupplier(10, bonded, deviceInfo)
                    )
                    if (bonded == true) {
                        val mac = deviceInfo.getMacAddress()
                        val devName = deviceInfo.getName()
                        LogUtil2.debug("DeviceSdkHelper",
                            "removeAccountBondedDevice.")
                        // An uninitialised dependency container ends the request with an exception
                        // instead of a callback result.
                        val koinApplication = org.koin.core.context.GlobalContext.getKoinApplicationOrNull()
                            ?: throw IllegalStateException("KoinApplication has not been started")
                        val paramReq = koinApplication.koin
                            .get<Any>(AsyncRequester::class, null, null) as AsyncRequester
                        val accountRepository = AccountRepository.getInstance()
                        // The account id is passed as null when no account repository exists. The
                        // last flag is the inverse of the earphone repository's function check for
                        // this MAC.
                        val result = paramReq.requestAsyncFull(
                            mac, if (accountRepository != null) accountRepository.getAccountId() else null, false,
                            !EarphoneRepository2.getInstance()
                                .supportsFunction(2, mac))
                        if (result != null) {
                            val action = RemoveDeviceAction(sdkCallback, mac, devName, manager)
                            // A completed future hands its value to the removal action, which
                            // reports through the same callback. An exceptional completion is
                            // routed to the failure handler instead, so the caller is answered in
                            // either case.
                            result.thenAccept(ConsumerAdapter(25, action))
                                .exceptionally(FailureHandler(6, sdkCallback, manager))
                        } else {
                            // A null future fails the request with the same -1 result as an
                            // invalid device.
                            LogUtil2.warn("DeviceSdkHelper",
                                "removeAccountBondedDevice bindOrUnbindAccount future is null!")
                            val application = AppContext.context
                            val string = application.getString(2131821090)
                            sdkCallback.notifyResult(manager, -1, string)
                        }
                    } else {
                        val macAddr = deviceInfo.getMacAddress()
                        val ethMac = deviceInfo.getName()
                        // A device that is not bonded, or whose bond state is unknown, is deleted
                        // by MAC and name without any account step.
                        sdkCallback.deleteDeviceWithName(macAddr, ethMac, manager)
                    }
                }
            }
            else -> {
                // This branch serves every kind not listed above, forwarding the button, text and
                // buffer type unchanged.
                val buttonText = secondary as CharSequence?
                val bufferType = extra as TextView.BufferType?
                COUIButton.a(primary as COUIButton?, buttonText, bufferType)
            }
        }
    }
}
