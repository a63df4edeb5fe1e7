/*
 * Checks the device extras and then shows one of two panel fragments inside a sheet dialog. If
 * basic functions are not allowed, it routes to the regular detail screen instead. The Bluetooth
 * remote name takes precedence over the title passed in, and it is written back into the intent so
 * the content fragment's onCreate reads the same value. Either panel fragment is used through its
 * StateCallback side: refresh runs first, then back handling is wired, then the state supplier is
 * passed in, and only after that is the dialog shown. While the activity is stopped, timeoutTask
 * is posted on the main serial queue for 60 s; onStart and onDestroy cancel it.
 */
package com.oplus.melody.onespace

import android.os.Build
import android.os.Bundle
import androidx.room.MultiPurposeHelper
import app.async.BluetoothHelper
import app.async.FeatureOptions
import app.async.ThreadExecutor
import app.async.MelodyThreads
import app.callbacks3.SheetDialogFragment
import app.detail.DialogDismissHandler
import app.ai.helpers.MelodyPreferences2
import app.devicecard3.ActionRunnable
import app.devicecard3.TaskRunnable
import app.events2.SwitchSupplier
import app.logs.LogTextHelper
import app.noise.init.SupportUtils
import app.onespace.OneSpaceKeyListener
import app.onespace.StateCallback
import app.panel.DetailHostCallback
import app.sections.DispatchSupplier
import com.coui.appcompat.panel.COUIPanelFragment
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.SwitchCallback
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.RouteBuilder
import viewmodel.closeable.MultiTaskHelper
import java.util.concurrent.ForkJoinPool

class OneSpaceDetailActivity : BaseActivity() {
    /**
     * Stays null until onCreate reads it from the intent.
     */
    var deviceAddress: String? = null
    var modelId: String? = null
    var deviceTitle: String? = null
    /**
     * Assigned only on the path that shows the panel; every other path in onCreate finishes the
     * activity before reaching it.
     */
    lateinit var contentFragment: COUIPanelFragment
    var basicFunctionEnabled: Boolean = false
    var modelType: Int = -1
    @JvmField
    val panelDialog: SheetDialogFragment = SheetDialogFragment()
    val viewModelLazy: Lazy<OneSpaceVM> = lazy(SwitchSupplier(16, this)) as Lazy<OneSpaceVM>
    /**
     * Posted in onStop and cancelled in onStart and onDestroy.
     */
    val timeoutTask: TaskRunnable = TaskRunnable(15, this)

    companion object {
        const val defaultCode: Int = 0
        const val defaultFlag: Int = 0
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LogUtil2.logOnCreate("OneSpaceDetailActivity")
        deviceAddress = IntentExtras.getString(this.intent, "device_mac_info")
        // A missing or empty address skips everything and finishes at the end of onCreate.
        if (this.deviceAddress != null && this.deviceAddress!!.isNotEmpty()) {
            this.deviceTitle = IntentExtras.getString(this.intent, "device_title")
            val basicFunctionsAllowed: Boolean = MelodyPreferences2.isBasicFunctionsAllowed()
            val remoteName: String? =
                BluetoothHelper.getDeviceName(BluetoothHelper.getRemoteDeviceByAddress(this.deviceAddress!!))
            // A non-empty remote name replaces the intent title and is stored back into the intent
            // extra.
            if (remoteName != null && remoteName.isNotEmpty()) {
                this.deviceTitle = remoteName
                this.intent.putExtra("device_title", this.deviceTitle)
            }
            // modelId and modelType are both derived from the same "model_id" extra.
            this.modelId =
                MultiPurposeHelper.productIdOf(
                    IntentExtras.getString(
                        this.intent,
                        "model_id"
                    )
                )
            this.modelType =
                MultiPurposeHelper.modelNumberOf(
                    IntentExtras.getString(
                        this.intent,
                        "model_id"
                    )
                )
            val append: StringBuilder =
                MultiTaskHelper.buildString(
                    "onCreate: ",
                    this.deviceAddress,
                    " ",
                    this.deviceTitle,
                    " "
                )
            LogTextHelper.appendAndLog(
                append,
                IntentExtras.getString(this.intent, "model_id"),
                "OneSpaceDetailActivity"
            )
            // The title and modelId must both be non-empty; otherwise the activity logs a warning
            // and finishes.
            if (this.deviceTitle != null && this.deviceTitle!!.isNotEmpty() && this.modelId != null && modelId!!.isNotEmpty()) {
                // Without basic-function consent, this opens the detail route with the address,
                // name and source, then closes the activity with a transition and returns, so no
                // panel is built.
                if (!basicFunctionsAllowed) {
                    SupportUtils.getInstance()
                    val route: RouteBuilder = RouteBuilder.create("/ui/detail")
                    route.addExtra("device_mac_info", deviceAddress)
                    route.addExtra("device_name", deviceTitle)
                    route.addExtra("route_from", "OneSpace")
                    route.navigate(this)
                    LogUtil2.debug(
                        "OneSpaceDetailActivity",
                        "onCreate basic functions not accepted!"
                    )
                    finishAfterTransition()
                    overridePendingTransition(2130772026, 2130772028)
                    return
                }
                // Runs on the common ForkJoinPool, off the main thread.
                ForkJoinPool.commonPool().execute(ActionRunnable(17, this))
                EarphoneRepository2.getInstance().releaseDevice(this.deviceAddress)
                val contentFragment: COUIPanelFragment
                val stateCallback: StateCallback
                // Both candidate fragments implement StateCallback, so a single reference serves
                // for refresh and onStateChanged.
                if (FeatureOptions.isSpatializerSupported()) {
                    val panelFragment = OneSpacePanelFragment()
                    contentFragment = panelFragment
                    stateCallback = panelFragment
                } else {
                    val listFragment = OneSpaceContentFragment()
                    contentFragment = listFragment
                    stateCallback = listFragment
                }
                this.contentFragment = contentFragment
                // Called before the dialog is shown so that OneSpaceContentFragment already has
                // its background colour when onCreateView runs.
                stateCallback.refresh()
                // Below API 33 back presses reach the panel through a dialog key listener; from
                // API 33 on they come through a back-invoked callback.
                if (Build.VERSION.SDK_INT < 33) {
                    this.contentFragment.setDialogOnKeyListener(
                        OneSpaceKeyListener(this)
                    )
                } else {
                    this.contentFragment.setOnBackInvokedLocalListener(
                        SwitchCallback(20, this)
                    )
                }
                (this.contentFragment as StateCallback).onStateChanged(DispatchSupplier(16, this))
                val detailHostCallback: DetailHostCallback =
                    DetailHostCallback(12, this)
                this.panelDialog.detailHost = detailHostCallback
                // Dismisses a dialog that is already added before it is reconfigured and shown
                // again.
                if (this.panelDialog.isAdded) {
                    this.panelDialog.dismiss()
                }
                this.panelDialog.navBarColorRes = 2131101550
                // Edge-to-edge layout is enabled only when the screen is not large.
                if (!ActivityUtils.isLargeScreen(
                        AppContext.application
                    )
                ) {
                    this.panelDialog.setCouiPanelEdgeToEdgeEnable(true)
                }
                this.panelDialog.setMainPanelFragment(this.contentFragment)
                this.panelDialog.setDraggable(false)
                this.panelDialog.setCanPullUp(false)
                this.panelDialog.setCancelable(true)
                this.panelDialog.show(supportFragmentManager, "OneSpaceDetailActivity")
                LogUtil2.debug("OneSpaceDetailActivity", "showDialog")
                this.panelDialog.dismissListeners.add(
                    DialogDismissHandler(
                        5,
                        this
                    )
                )
                return
            }
            LogUtil2.warn(
                "OneSpaceDetailActivity",
                "device info exception"
            )
            finish()
            return
        }
        LogUtil2.warn("OneSpaceDetailActivity", "onCreate mAddress is empty!")
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil2.debug("OneSpaceDetailActivity", "onDestroy")
        this.panelDialog.dismiss(false)
        MelodyThreads.MainThread.serialQueue.handler.removeCallbacks(this.timeoutTask)
    }

    override fun onStart() {
        super.onStart()
        LogUtil2.debug("OneSpaceDetailActivity", "onStart")
        MelodyThreads.MainThread.serialQueue.handler.removeCallbacks(timeoutTask)
    }

    override fun onStop() {
        super.onStop()
        LogUtil2.debug("OneSpaceDetailActivity", "onStop")
        val queue: ThreadExecutor = MelodyThreads.MainThread.serialQueue
        queue.handler.removeCallbacks(timeoutTask)
        // Removing any pending run first leaves at most one queued; 60000L is 60 seconds after the
        // activity stops.
        queue.handler.postDelayed(timeoutTask, 60000L)
    }

    /**
     * Implemented by OneSpaceContentFragment, which forwards the event to its list fragment and,
     * when visible, the header preference.
     */
    interface OnShowAnimationEndListener {
        fun onShowAnimationEnd()
    }
}
