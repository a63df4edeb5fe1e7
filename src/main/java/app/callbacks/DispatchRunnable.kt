package app.callbacks

import account.ObveToRouter
import app.anim.AnimatorFuture
import android.animation.ValueAnimator
import android.content.Context
import android.os.Message
import android.util.Pair
import android.view.View
import android.view.ViewGroup
import android.view.animation.PathInterpolator
import app.device2.BtLog
import com.google.common.util.concurrent.SettableFuture
import androidx.media3.session.SessionResult
import com.oplus.cardwidget.util.Logger
import com.oplus.channel.client.ClientProxy
import com.oplus.channel.client.data.CommandClient
import com.oplus.melody.btsdk.api.data.BluetoothReceiveData
import com.oplus.melody.btsdk.multidevice.HeadsetCoreService
import com.oplus.melody.common.util.ArgsRunnable
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtils
import com.oplus.melody.common.util.ToastUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneResources
import com.oplus.melody.model.zipdata.MelodyResourceDO
import com.oplus.melody.ui.base.RouteBuilder
import com.platform.usercenter.basic.core.mvvm.protocol.BaseProtocolNoTokenHandleParse
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import events.StatEvent
import executor.ExecutorTask
import executor.TaskListener
import functions.DispatchBiConsumer
import fusion.SampleProcessor
import id.CallAdapter
import id.Callback
import kotlin.jvm.internal.Ref
import app.callbacks2.ExpandAnimatorListener
import noise.ExpandCompleteAction
import noise.ModeCallback
import app.callbacks2.NoiseReductionChildModeManager
import playback.PlaybackSource
import app.ai.helpers.MelodyPreferences2
import resource.ResourceConfigDO
import samples.SampleBuffer
import source.SourceInfo
import stats.DelayedTaskScheduler
import stats.StatisticsCollector
import storage.ModelStorage
import strings.KeyJoiner
import threads.TaskExecutors
import app.featureinfo.TutorialGuideFunctionsFragment
import app.func.ZeroArgFunction
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import java.util.concurrent.CancellationException

// The selector chooses which action run() performs with target, argument and extra.
class DispatchRunnable : Runnable {
    @JvmField val selector: Int
    @JvmField val argument: Any?
    @JvmField val target: Any?
    @JvmField val extra: Any?

    constructor(target: ZeroArgFunction?, argument: String?, extra: TaskListener?) {
        selector = 14
        this.argument = argument
        this.target = target
        this.extra = extra
    }

    constructor(target: Any?, argument: Any?, extra: Any?, selector: Int) {
        this.selector = selector
        this.target = target
        this.argument = argument
        this.extra = extra
    }

    override fun run() {
        when (selector) {
            0 -> {
                val owner = target as HeadsetCoreService
                val address = argument as String?
                val info = owner.deviceInfoManager.getDeviceInfo(address)
                val batteryInfos = extra as List<*>?
                if (info != null) {
                    info.setBatteryInfo(batteryInfos)
                    BtLog.debug("HeadsetCoreService", TwoArgSupplier(2, info, batteryInfos))
                    HeadsetCoreService.dispatchReceiveData(BluetoothReceiveData(1048588, info))
                } else {
                    BtLog.warn("HeadsetCoreService", "MSG_RECEIVE_BATTERY_INFO deviceInfo is null")
                }
                val stage = owner.upgradeStage
                // The state machine is told only when there is an address, a battery list and a
                // registered machine. Each missing piece is logged as a warning and skipped.
                if (address == null) {
                    BtLog.warn("UpgradeStage", "Address is null when receive battery info.")
                } else if (batteryInfos == null) {
                    BtLog.warn("UpgradeStage", "Battery information list is null.")
                } else {
                    val su = stage.stateMachines[address]
                    if (su == null) {
                        BtLog.warn("UpgradeStage", "Can't find the state machine when receive battery info.")
                    } else {
                        val handler = su.handler
                        // The battery list travels as the message object with what = 3. A machine
                        // without a handler gets nothing.
                        handler?.sendMessage(Message.obtain(handler, 3, batteryInfos))
                    }
                }
            }
            1 -> {
                val throwable = argument as Throwable
                val task = target as NoiseReductionChildModeManager
                val stage = task.currentMode
                // The current mode is restored on every failure, cancellation included.
                if (stage != null) {
                    (extra as ModeCallback).restoreMode(stage)
                }
                // A failure caused by CancellationException restores the mode without a toast or
                // an error log.
                if (throwable.cause !is CancellationException) {
                    ToastUtils.show(task.context, 2131821879)
                    LogUtils.error("NoiseReductionChildModeManager", "onModeActionClick", throwable)
                }
            }
            2 -> {
                val task = target as NoiseReductionChildModeManager
                val token = argument as Ref.ObjectRef<*>
                val future = task.animFuture
                // Any running animation is cancelled first, so animatorFuture only ever holds the
                // latest expand.
                future?.cancel(true)
                task.switchState.set(2)
                val holder = extra as ViewGroup

                val view = token.element!! as View
                view.measure(-1, -2)
                // The animation runs from 0 to the measured height over 417 ms.
                val animator = ValueAnimator.ofFloat(0f, view.measuredHeight.toFloat())
                animator.setDuration(417L)
                animator.interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1.0f)
                animator.addUpdateListener(ExpandAnimatorListener(0, view))
                // ExpandAnimatorListener completes this future, and completion then runs
                // ExpandCompleteAction with holder and token.
                val completable = AnimatorFuture(animator)
                animator.addListener(ExpandAnimatorListener(view, completable, animator))
                animator.start()
                // The future is stored after start so that a later call can cancel it.
                task.animFuture = completable
                task.currentView = token.element as View
                completable.whenComplete(DispatchBiConsumer(5, ExpandCompleteAction(task, holder, token, 0)))
            }
            3 -> {
                BaseProtocolNoTokenHandleParse.b(target as BaseProtocolNoTokenHandleParse<*>, argument, extra)
            }
            4 -> {
                (target as upgrade.UpgradeFileProcessor).processFile(extra as File, argument as String)
            }
            7 -> {
                ClientProxy.a(target as ClientProxy, argument as CommandClient, extra as ByteArray)
            }
            8 -> {
                ClientProxy.b(target as ClientProxy, argument as String, extra as ByteArray)
            }
            9 -> {
                // Index i walks three parallel lists: folder paths in target, device names in
                // argument and product ids in extra. argument and extra must be at least as long
                // as target.
                var i = 0
                while (true) {
                    val folderList = target as ArrayList<*>
                    if (i >= folderList.size) {
                        break
                    }
                    System.currentTimeMillis()
                    val folder = File(folderList[i] as String)
                    // Only entries whose path exists and is not a directory are processed. Others
                    // are skipped.
                    if (!folder.isDirectory && folder.exists()) {
                        val deviceName = (argument as ArrayList<*>)[i] as String
                        val productId = (extra as ArrayList<*>)[i] as String
                        // productId must parse as a decimal int, or NumberFormatException ends the
                        // whole loop.
                        val zipCode = EarphoneResources.getZipCode(Integer.parseInt(productId), deviceName)
                        // The directory name and the preference key share this format. For
                        // example, deviceName "X" with zipCode "Z" gives "fetch14_X_Z".
                        val productDir = ModelStorage.getDirectory("${String.format(Locale.ENGLISH, "fetch14_%s_%s", deviceName, zipCode)}")
                        // If the directory can neither be found nor created, the entry is skipped
                        // and nothing is written.
                        if (productDir.exists() || productDir.mkdirs()) {
                            val fileName = File.separator
                            val modelFile = File("${productDir}${fileName}res/raw/detail_model.vfxms")
                            FileUtils.copy(folder, modelFile)
                            val config = File("${productDir}${fileName}${"config.json"}")
                            val dataDO = ResourceConfigDO()
                            val resource = MelodyResourceDO()
                            resource.setPath("res/raw/detail_model.vfxms")
                            dataDO.setModel3D(resource)
                            // A failed config write is only logged, and the preference below is
                            // still saved.
                            if (FileUtils.ensureDirectory(config.parentFile)) {
                                try {
                                    FileOutputStream(config).use { out ->
                                        JsonUtils.writeJson(out, dataDO)
                                    }
                                } catch (e: Exception) {
                                    LogUtils.error("FileUtils", "writeJsonFile: $config", e)
                                }
                            }
                            val key = String.format(Locale.ENGLISH, "fetch14_%s_%s", deviceName, zipCode)
                            // The key matches the directory name and maps to that directory's
                            // path.
                            MelodyPreferences2.getPreferences("melody-model-download").edit().putString(key, FileUtils.pathOf(productDir)).apply()
                        }
                    }
                    i++
                }
            }
            10 -> {
                val future = target as SettableFuture<Any?>
                val task = argument as Runnable
                val result = extra as SessionResult
                try {
                    // Any Throwable from the task or from future.set goes to future.setException
                    // instead of escaping run().
                    if (!future.isCancelled) {
                        task.run()
                        future.set(result)
                    }
                } catch (th: Throwable) {
                    future.setException(th)
                }
            }
            11 -> {
                val call = (target as CallAdapter.ExecutorCall.ForwardingCallback).`this$0`
                (argument as Callback).onFailure(call, extra as Throwable)
            }
            12 -> {
                val dispatcher = (target as PlaybackSource.EventForwarder).`this$0`.eventDispatcher
                val pair = argument as Pair<*, *>
                dispatcher.dispatchError(pair.first as Int, pair.second as SourceInfo.PeriodId, extra as Exception)
            }
            13 -> {
                val oVar = target as StatisticsCollector
                val context = argument as Context
                val entry = extra as StatEvent
                val pkg = entry.pkg
                val type = entry.type
                val feature = entry.feature
                val key = KeyJoiner.join(pkg, type, feature)
                val sVar = oVar.counters[key]
                if (sVar == null) {
                    val ns = StatisticsCollector.Counter(pkg, type, feature)
                    // A new counter is counted once before it is stored, so it starts at 1.
                    ns.count += 1
                    oVar.counters[key] = ns
                } else {
                    sVar.count += 1
                }
                val total = oVar.totalCount + 1
                oVar.totalCount = total
                // 100 buffered events force an immediate flush. The first event instead schedules
                // one delayed flush.
                if (total >= 100L) {
                    oVar.flush(context)
                } else if (total == 1) {
                    // Schedules one delayed flush unless one is already pending.
                    val sch = DelayedTaskScheduler.Holder.INSTANCE
                    // A flush counts as pending if the handler already holds message 1, or, before
                    // a handler exists, if key 1 is parked in pendingTasks.
                    var scheduled = false
                    synchronized(sch) {
                        val handler = sch.handler
                        if (handler != null) {
                            scheduled = handler.hasMessages(1)
                        } else if (sch.pendingTasks.get(1) != null) {
                            scheduled = true
                        }
                    }
                    if (!scheduled) {
                        val flushTask = ArgsRunnable(25, oVar, context)
                        synchronized(sch) {
                            val handler = sch.handler
                            if (handler != null) {
                                // 300000 ms is five minutes.
                                handler.postDelayed(flushTask, 300000L)
                            } else {
                                // Without a handler yet, the flush is parked under key 1 so the
                                // check above sees it.
                                sch.pendingTasks.put(1, DelayedTaskScheduler.PendingTask(flushTask))
                            }
                        }
                    }
                }
            }
            14 -> {
                val code = argument as String
                val task = target as ZeroArgFunction
                val representation = extra as TaskListener
                // code is logged with the task before it is handed off to the executor.
                Logger.debug("ExecutorTask", code, "executeUpdate, task submit,run:$task")
                TaskExecutors.execute("ExecutorTask", ExecutorTask.UpdateRunnable(task, code, representation))
            }
            15 -> {
                val key = target as DrmSessionEventListener.EventDispatcher
                val windowIndex = key.windowIndex
                val deviceId = argument
                val exception = extra as Exception
                (deviceId as DrmSessionEventListener).onDrmSessionManagerError(windowIndex, key.mediaPeriodId, exception)
            }
            16 -> {
                val device = target as EarphoneDTO?
                if (device != null) {
                    val manager = ObveToRouter.Companion.getInstance()
                    val holder = argument as TutorialGuideFunctionsFragment
                    manager.shouldRoute(holder.mViewModel.address, device.productId, device.name, device.supportBindAccount).let { route ->
                        RouteManager.getInstance()
                        val builder = RouteBuilder.create("/ui/tutorial_guide/multi_connect")
                        builder.putString("product_id", holder.mViewModel.productId)
                        builder.putString("device_mac_info", holder.mViewModel.address)
                        builder.putString("device_name", holder.mViewModel.deviceName)
                        builder.putString("product_color", holder.mViewModel.productColor)
                        builder.putString("resZipConfig", JsonUtils.toJsonString(holder.resZipConfig))
                        builder.intent.putExtra("route_value", route)
                        builder.navigate(extra as androidx.fragment.app.FragmentActivity)
                    }
                }
            }
            else -> {
                val func = target as SampleProcessor
                val map = argument as SampleBuffer
                val zoom = extra as DoubleArray
                // Holding func.lock serializes process calls on the same processor.
                synchronized(func.lock) {
                    func.process(map, zoom)
                }
            }
        }
    }
}
