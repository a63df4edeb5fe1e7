/*
 * Handles a dialog button click by the type fixed at construction, each type bound to one screen
 * or future passed as target. Depending on type, a click closes a dialog, opens accessibility
 * settings, applies a multi-select choice, completes a waiting future with false, stops log
 * collection, saves a custom preference name, counts statement exits or runs a confirm callback.
 * Any type not listed, such as 2 or 6, reaches the else branch and closes a LorveTroDetailFragment
 * dialog.
 */
package app.control

import android.content.DialogInterface
import android.content.Intent
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.OperatorUtils
import app.async.FeatureOptions
import app.async.MelodyThreads
import app.collectlogs.CollectLogsFragment
import app.detail.DetailMainFragment
import app.dispatch4.EarphoneActionTask
import app.dress.create.AdjustPreferenceCallback
import app.equalizer2.CustomEqFragment
import app.device.DeviceInfo2
import app.firmware.upgrade.DeviceLogSupplier
import app.firmware.upgrade.DispatchRunnable
import lorvetro.LorveTroDetailFragment
import app.obveto.ObveToDialogFragment
import app.multiselect.MultiSelectDialog
import prefs.repository.PreferencesRepository
import app.analytics.model.UserAction
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.app.statement.StatementActivity
import com.oplus.melody.collectlogs.CollectLogsViewModel
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.diagnosis.manual.lightcheck.DiagnosisResultConsumer
import com.oplus.melody.ui.component.control.BaseEarControlFragment
import com.oplus.melody.ui.component.detail.dress.custom.CustomAdjustPreferenceFragment
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

/**
 * 对话框点击监听器
 * 该类实现了DialogInterface.OnClickListener接口，用于处理对话框的点击事件
 */
class DialogClickListener (val type: Int, val target: Any) : DialogInterface.OnClickListener {

    /**
     * target must match the class cast for type, or a ClassCastException is thrown. di may be
     * null; branch 4 alone asserts it non-null.
     */
    override fun onClick(di: DialogInterface?, i: Int) {
        when (type) {
            0 -> {
                with(target as BaseEarControlFragment) {
                    // When isRepeatedOperation(0) reports a repeat, the method returns before
                    // dismissing, so the dialog stays open and no activity starts.
                    if (OperatorUtils.isRepeatedOperation(0)) {
                        LogUtil2.warn("BaseEarControlFragment", "item click too frequently, return")
                        return
                    }
                    di?.dismiss()
                    // Setting the package limits the intent to that one app; fromEar true and
                    // routingType 1 travel with it as extras.
                    val intent = Intent("action.oplus.accessibilityassistant.global.settings").apply {
                        setPackage("com.coloros.accessibilityassistant")
                        putExtra("fromEar", true)
                        putExtra("routingType", 1)
                    }
                    IntentUtil.startActivitySafely(requireActivity(), intent)
                }
            }

            1 -> with(target as MultiSelectDialog) {
                // Changes are applied before the alert dialog closes; the callback's fragment is
                // then dismissed only while it is still added to its host.
                dismissed = true
                applyChanges()
                alertDialog?.dismiss()
                val listener = callback
                if (listener != null) {
                    LogUtil2.debug("MultiSelectListPreferenceDialogFragment", "onCreateDialog onCancel: start dismiss...")
                    val fragment = listener.fragment
                    if (fragment.isAdded) {
                        LogUtil2.debug("MultiSelectListPreferenceDialogFragment", "onCancel: is Added, start dismiss ...")
                        fragment.dismiss()
                    }
                }
            }

            3 -> with(target as DetailMainFragment) {
                confirmDialog?.dismiss()
                // After the confirm dialog closes, the account action is recorded as a cancel with
                // the flag true.
                trackAccountAction(
                    true,
                    UserAction.ACTION_CANCEL
                )
            }

            4 -> {
                LogUtil2.debugLazy("FirmwareUpgradeFragment", DeviceLogSupplier(target as DeviceInfo2, 0))
                di!!.cancel()
            }

            5 -> with(target as CompletableFuture<Boolean?>) {
                LogUtil2.debug("AlveRixFragment", "showMutexDialog click cancel")
                // Whoever waits on this future sees false as the cancel answer; if the future is
                // already complete, complete(false) leaves it unchanged.
                complete(false)
            }

            9 -> with(target as CollectLogsFragment) {
                LogUtil2.info("CollectLogsFragment", "showExitConfirmTips, stopCollectLogs")
                // Stopping collection cancels the running collect future, closes its dialog, marks
                // the repository as switching for this address and releases keep-screen-on.
                collectFuture?.cancel(true)
                collectDialog?.dismiss()
                (viewModel.value as CollectLogsViewModel).repository.setSwitching(macAddress, true)
                LogUtil2.info("CollectLogsFragment", "stopCollectLogs")
                DeviceUtils.clearKeepScreenOn(activity)
                val address = macAddress
                // 断开 SPP 连接，仅在支持 SPP over LE 时执行
                if (!FeatureOptions.isSppOverLeSupported()) {
                    DeviceInfoMapper.logConcat("directDisconnectSpp.isSppOverLeSupport=false, addr: ",
                        LogUtil2.maskAddress(address), "m_spp_le.LeAudioConnectSppManager")
                } else {
                    // The disconnect task runs on the common pool rather than on the click's
                    // thread.
                    ForkJoinPool.commonPool().execute(EarphoneActionTask(address, 6))
                }
                // The collect button is disabled, and 3000 ms later the main handler runs a
                // DispatchRunnable with this fragment.
                collectButton.isEnabled = false
                MelodyThreads.MainHandlerHolder.handler.postDelayed(DispatchRunnable(25, this), 3000L)
            }

            10 -> with(target as CustomAdjustPreferenceFragment) {
                // The name and save flag are pushed through setValueIfChanged, then a new future
                // is stored in pendingFuture; its consumer runs only once something completes that
                // future.
                mViewModel.nameInput.setValueIfChanged(editText?.text.toString())
                mViewModel.saveClicked.setValueIfChanged(true)
                pendingFuture = CompletableFuture<Any>().also {
                    it.whenComplete(DiagnosisResultConsumer(16, AdjustPreferenceCallback(this, 0)))
                }
            }

            11 -> with(target as StatementActivity) {
                // The cached value must be an Int, since a null or other type fails the cast.
                // Example: 2 stored exits become 3 before the activity finishes.
                val recentExitTimes = MelodyPreferences2.getCachedPreferenceValue(0, "statement_exit_times") as Int
                if (LogUtil2.isDebuggable()) {
                    LogUtil2.debug("StatementActivity", "negativeBtnClick recent exit times:$recentExitTimes")
                }
                val newExitTimes = recentExitTimes + 1
                PreferencesRepository.getInstance().createEditor().putInt("statement_exit_times", newExitTimes).apply()
                finish()
            }

            12 -> (target as CustomEqFragment).deleteDialog.dismiss()
            15 -> {
                // A null callback makes this click do nothing.
                val callback = (target as ObveToDialogFragment).callback
                if (callback != null) {
                    callback.onConfirm()
                }
            }

            else -> {
                (target as LorveTroDetailFragment).dialog.dismiss()
            }
        }
    }
}
