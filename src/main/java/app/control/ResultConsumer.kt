/*
 * Consumes the outcome of an asynchronous step and updates a screen chosen by type. Type 0 loads
 * the animation resource passed as extra into an EarControlFragment and fades it in. Type 2 reacts
 * to a connection result on DetailMainFragment in one of three ways. It skips guide handling while
 * LE audio setup is unfinished, or dismisses the guide dialog when the screen is not ready.
 * Otherwise it decides whether the control guide is still due, then either downloads its resources
 * before continuing or closes the guide and runs a background action.
 */
package app.control

import android.text.TextUtils
import app.action.LeAudioDialogHelper
import app.ai.helpers.LowStorageHelper
import app.ai.helpers.MelodyPreferences2
import app.async.FeatureOptions
import app.consumers.TaggedConsumer
import app.debug.messages.ActionRunnable
import app.detail.ConnectionStateSnapshot
import app.detail.DetailMainFragment
import app.detail.EntranceCheckFunction
import app.detail.ResultLogSupplier
import guide.GuideShowHelper
import app.devicecard4.WhitelistRepository
import app.download.DownloadRepository
import app.guideshow.GuideShowLogSupplier
import com.oplus.melody.common.util.BooleanUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.zipdata.MelodyResourceDO
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.function.BiConsumer

/**
 * Shaped as a (result, throwable) pair; o2 is always read as a Throwable. target and extra are
 * cast per type, and a wrong class throws ClassCastException. Other types do nothing.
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
                    // extra must be a MelodyResourceDO; it is loaded against the resource loader's
                    // root path before the animation view fades in.
                    leftAnimation.loadResource(extra as MelodyResourceDO, rootPath)
                    ViewAnimations.fadeIn(leftAnimation)
                }
            }
            2 -> {
                val result = o1 as Boolean?
                val throwable = o2 as Throwable?
                with(target as DetailMainFragment) {
                    LogUtil2.debugLazyThrowable("DetailMainFragment", ResultLogSupplier(1, result), throwable)
                    val snapshot = extra as ConnectionStateSnapshot
                    val dto = viewModel.getEarphone(snapshot.address)
                    // With LE audio supported, result must be non-null. Example: supported, result
                    // true and dto null ends in the log only; a false result moves on to the
                    // readiness check.
                    if (FeatureOptions.isLeAudioSupported() && result!! && (LeAudioDialogHelper.isInitLoadingDialogShowing() || dto == null || !dto.isInitCmdCompleted())) {
                        // 初始化数据没有加载完成或者LE无线耳机不支持的情况下，不弹提示框
                        LogUtil2.info("DetailMainFragment", "m_bt_le.onConnectStateChange, isInitLoadingDialogShowing = true or isInitCmdCompleted = false or LeAudio not Support, isShowing: " + LeAudioDialogHelper.isInitLoadingDialogShowing() + ", isLeAudioSupport: " + FeatureOptions.isLeAudioSupported())
                    } else {
                        val lowStorageDialog = LowStorageHelper.lowStorageDialog
                        // The screen counts as not ready if the low-storage dialog is showing, the
                        // device name or address is empty, the menu has not loaded, or the state
                        // is not 0. Any open guide dialog is then dismissed.
                        if (lowStorageDialog != null && lowStorageDialog.isShowing || (TextUtils.isEmpty(deviceName)
                                    || TextUtils.isEmpty(snapshot.address) || !hasMenuLoaded || viewModel.getState() != 0)) {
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
                                val config = WhitelistRepository.getInstance().matchConfig(null, deviceName)
                                if (config != null && config.function != null
                                    && BooleanUtils.toBoolean(config.function.controlGuideSupport, false)) {
                                    // The shown flag is stored under the address hashCode as a
                                    // decimal string. Example: with no stored flag, getBoolean
                                    // returns false, so the guide is still due and
                                    // controlGuideSupport becomes true.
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
                                // A GuideShowHelper is created, stored and reset only when none is
                                // held yet, so later results reuse the same helper.
                                if (entranceFragment == null) {
                                    GuideShowHelper(viewModel).also { entranceFragment = it }.resetGuide(false)
                                }
                                // Both resource futures must finish before TaggedConsumer 3 runs
                                // asynchronously. A failure in either download, or in that
                                // consumer, goes to EntranceCheckFunction instead.
                                CompletableFuture.allOf(DownloadRepository.getInstance().controlResource(viewModel.defaultState, viewModel.deviceSku), DownloadRepository.getInstance().fetchResource(viewModel.defaultState, 4, viewModel.deviceSku)).thenAcceptAsync(TaggedConsumer(3, this)).exceptionally(EntranceCheckFunction(this, 1) as java.util.function.Function<Throwable, Void?>)
                            } else {
                                val helper = entranceFragment
                                if (helper != null) {
                                    val dialog = helper.guideDialog
                                    if (dialog != null && dialog.isAdded) {
                                        dialog.dismiss()
                                    }
                                }
                                // When the guide is not due, any open guide dialog is closed, and
                                // then ActionRunnable 23 runs on the common pool.
                                ForkJoinPool.commonPool().execute(ActionRunnable(23, this))
                            }
                        }
                    }
                }
            }
        }
    }
}
