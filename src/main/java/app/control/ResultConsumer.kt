package app.control

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.text.TextUtils
import app.action.LeAudioDialogHelper
import app.ai.helpers.LowStorageHelper
import app.ai.helpers.MelodyPreferences2
import app.async.FeatureOptions
import app.audio.EventConsumer
import app.consumers.TaggedConsumer
import app.debug.messages.ActionRunnable
import app.detail.ConnectionStateSnapshot
import app.detail.DetailMainFragment
import app.detail.EntranceCheckFunction
import app.detail.ResultLogSupplier
import guide.GuideShowHelper
import app.devicecard4.WhitelistRepository
import app.download.DownloadRepository
import app.events2.LatestValueLiveData
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import app.guideshow.GuideShowLogSupplier
import app.melody.dispatch.LogMessageSupplier
import com.oplus.melody.alive.component.clicktakephoto.DataMapper
import com.oplus.melody.common.util.AppContextHolder
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import com.oplus.melody.model.repository.zenmode.ZenModeCallback
import com.oplus.melody.model.repository.zenmode.ZenModeRepository2
import com.oplus.melody.model.zipdata.MelodyResourceDO
import com.oplus.melody.ui.component.control.guide.ControlGuideActivity
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.function.BiConsumer

/**
 * Shaped as a (result, throwable) pair; o2 is always read as a Throwable. target and extra are
 * cast per type, and a wrong class throws ClassCastException. Unlisted types fall to the zen-mode
 * branch.
 */
class ResultConsumer (val target: Any, val extra: Any?, val type: Int): BiConsumer<Any?, Any?>  {

    override fun accept(o1: Any?, o2: Any?) {
        when (type) {
            0 -> {
                // 提取函数参数
                val result = o1 as Int?
                val throwable = o2 as Throwable?
                with(target as EarControlFragment) {
                    // 设置动画资源并淡入显示
                    val rootPath = resourceLoader.rootPath
                    // The result and throwable are not checked, so the resource loads and fades in
                    // whatever the upstream outcome.
                    leftAnimation.loadResource(extra as MelodyResourceDO, rootPath)
                    ViewAnimations.fadeIn(leftAnimation)
                }
            }
            1 -> {
                val result = o1 as Void?
                val throwable = o2 as Throwable?
                with(target as ControlGuideActivity) {
                    // 查找宿主Activity并确认其未结束或销毁
                    var activityRef: Activity? = null
                    // Walks baseContext links until an Activity is found; reaching a context that
                    // is not a wrapper leaves activityRef null. Because this is already an
                    // Activity, the first pass ends the walk.
                    var context: Context? = this
                    while (context is ContextWrapper) {
                        if (!Activity::class.java.isInstance(context)) {
                            context = (context as ContextWrapper).baseContext
                            continue
                        }
                        if (context is Activity) {
                            activityRef = context
                        }
                        break
                    }
                    val activity = activityRef
                    // A finishing or destroyed host gets no state change and no fragment
                    // transaction.
                    if (activity != null && !activity.isFinishing && !activity.isDestroyed) {
                        if (throwable == null) {
                            // State 1 marks success; state 3 marks failure.
                            updateState(1)
                            // 获取意图携带的参数
                            val bundle = (extra as Intent).extras

                            // 获取或创建Fragment
                            var fragment = supportFragmentManager.findFragmentByTag("ControlGuideFragment")
                            // A new fragment is built only when the lookup returns null. Either
                            // way it receives the intent's extras as arguments.
                            if (fragment == null) {
                                val factory = supportFragmentManager.fragmentFactory
                                classLoader
                                fragment = factory.instantiate(classLoader, ControlGuideFragment::class.java.name)
                            }
                            fragment.arguments = bundle

                            supportFragmentManager.beginTransaction().replace(2131297185, fragment, "ControlGuideFragment").commitAllowingStateLoss()
                        } else {
                            updateState(3)
                        }
                    }
                }
            }
            2 -> {
                val result = o1 as Boolean?
                val throwable = o2 as Throwable?
                with(target as DetailMainFragment) {
                    LogUtil2.debugLazyThrowable("DetailMainFragment", ResultLogSupplier(1, result), throwable)
                    val snapshot = extra as ConnectionStateSnapshot
                    val dto = viewModel.getEarphone(snapshot.address)
                    // result!! throws on a null result. It is unboxed only after LE Audio support
                    // is confirmed, because && short-circuits.
                    if (FeatureOptions.isLeAudioSupported() && result!! && (LeAudioDialogHelper.isInitLoadingDialogShowing() || dto == null || !dto.isInitCmdCompleted())) {
                        // 初始化数据没有加载完成或者LE无线耳机不支持的情况下，不弹提示框
                        LogUtil2.info("DetailMainFragment", "m_bt_le.onConnectStateChange, isInitLoadingDialogShowing = true or isInitCmdCompleted = false or LeAudio not Support, isShowing: " + LeAudioDialogHelper.isInitLoadingDialogShowing() + ", isLeAudioSupport: " + FeatureOptions.isLeAudioSupported())
                    } else {
                        val lowStorageDialog = LowStorageHelper.lowStorageDialog
                        // If any blocking condition holds (low-storage dialog showing, empty name
                        // or address, menu not loaded, or nonzero global state), a guide dialog
                        // left open is closed instead of a guide being shown.
                        if (lowStorageDialog != null && lowStorageDialog.isShowing || (TextUtils.isEmpty(deviceName)
                                    || TextUtils.isEmpty(snapshot.address) || !hasMenuLoaded || viewModel.getGlobalState() != 0)) {
                            val helper = entranceFragment
                            if (helper != null) {
                                val dialog = helper.guideDialog
                                if (dialog != null && dialog.isAdded) {
                                    dialog.dismiss()
                                }
                            }
                        } else {
                            val hasMenuLoaded = this.hasMenuLoaded
                            val deviceName = this.deviceName
                            val address = snapshot.address
                            // 判断设备是否支持控制引导且尚未展示过
                            val controlGuideSupport: Boolean
                            if (hasMenuLoaded) {
                                val config = WhitelistRepository.getInstance().getConfig(null, deviceName)
                                if (config != null && config.function != null
                                    && BooleanUtils.toBoolean(config.function.controlGuideSupport, false)) {
                                    // A missing config, function or flag counts as unsupported.
                                    // The shown marker is keyed by address.hashCode() as a decimal
                                    // string in melody-model-settings, so a guide already marked
                                    // for that address is skipped.
                                    controlGuideSupport = !MelodyPreferences2.getPreferences("melody-model-settings")
                                        .getBoolean(address.hashCode().toString(), false)
                                } else {
                                    if (LogUtil2.isDebuggable()) {
                                        LogUtil2.debug("UiEarphoneUtils",
                                            "isSupportControlGuide: dev not support control guide. " + LogUtil2.maskName(deviceName))
                                    }
                                    controlGuideSupport = false
                                }
                            } else {
                                controlGuideSupport = false
                            }
                            LogUtil2.debugLazy("GuideShowHelper", GuideShowLogSupplier(controlGuideSupport, hasMenuLoaded, deviceName))
                            if (controlGuideSupport) {
                                if (entranceFragment == null) {
                                    // The helper is created once and reused on later connection
                                    // changes.
                                    GuideShowHelper(viewModel).also { entranceFragment = it }.resetGuide(false)
                                }
                                // TaggedConsumer runs asynchronously only after both downloads
                                // finish. A failure in either download or in the consumer goes to
                                // EntranceCheckFunction.
                                CompletableFuture.allOf(DownloadRepository.getInstance().controlResource(viewModel.defaultState, viewModel.deviceSku), DownloadRepository.getInstance().fetchResource(viewModel.defaultState, 4, viewModel.deviceSku)).thenAcceptAsync(TaggedConsumer(3, this)).exceptionally(EntranceCheckFunction(this, 1))
                            } else {
                                val helper = entranceFragment
                                if (helper != null) {
                                    val dialog = helper.guideDialog
                                    if (dialog != null && dialog.isAdded) {
                                        dialog.dismiss()
                                    }
                                }
                                ForkJoinPool.commonPool().execute(ActionRunnable(23, this))
                            }
                        }
                    }
                }
            }
            else ->{
                // extra is the status that was requested and o1 the returned one. The callback and
                // future are keyed by the requested resId, the state entry by the returned one.
                val repository = target as ZenModeRepository2
                val status = extra as ZenModeInfoDO
                val newStatus = o1 as ZenModeInfoDO?
                val throwable = o2 as Throwable?

                with(repository) {
                    LogUtil2.debugLazy("ZenModeRepository", LogMessageSupplier(24, newStatus, throwable))
                    // 先触发回调
                    Optional.ofNullable(callbackMap[status.resId] as ZenModeCallback?)
                        .ifPresent(
                            EventConsumer(6, throwable, status)
                        )

                    // 更新设备状态管理
                    synchronized(lock) {
                        // newStatus is dereferenced only when the map is non-null, so a null
                        // newStatus then throws. The copy gives observers a new map instead of
                        // mutating the one they already hold.
                        val currentMap = stateLiveData.value
                        if (currentMap != null && currentMap.containsKey(newStatus!!.resId)) {
                            val updatedMap = AppContextHolder.copyMap(currentMap)
                            updatedMap.remove(newStatus.resId)
                            (stateLiveData as LatestValueLiveData).setValueIfChanged(updatedMap)
                        }
                    }

                    // 清理Future
                    if (futureMap[status.resId] != null){
                        // Completing with null releases any waiter before the entry is removed.
                        futureMap[status.resId]!!.complete(null)
                        futureMap.remove(status.resId)
                    }
                }
            }
        }
    }
}
