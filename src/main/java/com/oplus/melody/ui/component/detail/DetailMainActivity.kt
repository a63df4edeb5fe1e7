/*
 * Entry activity for the detail screen. On create and on each new intent it first opens any nested
 * route carried in the intent, then starts the main flow only after the statement is accepted and
 * no permission request is pending. If the statement is missing, onCreate opens the statement
 * route with request 1001, and onActivityResult then continues or finishes depending on the result
 * and Bluetooth permission. startTime marks when a visit began; reportStayDuration turns it into a
 * duration for a valid deviceAddress and clears it, so each visit is reported once.
 */
package com.oplus.melody.ui.component.detail

import com.oplus.melody.R
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.coui.appcompat.toolbar.COUIToolbar
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DebugBCUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.RouteBuilder

import app.bluetooth.BluetoothController
import app.tutorial.ActionConsumer
import app.dispatch4.TurnOnBluetoothDialogHelper
import app.ai.helpers.MelodyPreferences2
import app.ai.helpers.MelodyRegionUtils
import app.callbacks3.LogMessageSupplier
import app.action.MessageSupplier
import app.detail.RepositoryInitTask
import app.noise.init.SupportUtils
import app.tasks.DispatchRunnable
import app.async.MelodyThreads

import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.TimeUnit

open class DetailMainActivity : BaseActivity() {
    companion object {
        const val defaultFlag = 0

        /**
         * Static so both onCreate and onNewIntent can use it, and it acts only when
         * second_navigation is present. The route opens only if both the route string and the
         * nested second_intent exist. The extra is removed in every case, so the same intent
         * cannot navigate twice.
         */
        @JvmStatic
        fun navigateFromIntent(intent: Intent?) {
            intent?.let {
                if (it.hasExtra("second_navigation")) {
                    val secondNavigation = it.getStringExtra("second_navigation")
                    val secondIntent =
                        it.getParcelableExtra("second_intent") as Intent?
                    if (secondNavigation != null && secondIntent != null) {
                        SupportUtils.getInstance()
                        val routeBuilder = RouteBuilder.create(secondNavigation)
                        routeBuilder.intent = secondIntent
                        routeBuilder.navigate(AppContext.application)
                    }
                    it.removeExtra("second_navigation")
                }
            }
        }
    }

    /**
     * Set in onCreate. canShowDialog reads it, so calling that earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: DetailMainViewModel
    /**
     * Start time from System.nanoTime, where 0 means no visit is being timed.
     */
    private var startTime = 0L
    /**
     * Not assigned in this class. A stay duration is reported only once it holds a valid Bluetooth
     * address.
     */
    internal var deviceAddress: String? = null

    /**
     * Dialogs are allowed only when the base class permits them and the view model state is 0.
     */
    override fun canShowDialog(): Boolean {
        return super.canShowDialog() && viewModel.getState() == 0
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        navigateFromIntent(getIntent())
        LogUtil2.logInfo(
            DetailMainActivity::class.java.simpleName
        )
        setContentView(R.layout.melody_ui_activity_detail_main_title)
        setContainerViewMargin(2131296342)
        findViewById<COUIToolbar>(R.id.melody_ui_toolbar)?.let { toolbar ->
            setSupportActionBar(toolbar)
            supportActionBar?.let {
                it.setTitle("")

                it.setDisplayShowTitleEnabled(true)
                it.setDisplayHomeAsUpEnabled(true)
            }
        }
        viewModel = ViewModelProvider(
            viewModelStore, defaultViewModelProviderFactory, defaultViewModelCreationExtras
        ).get(DetailMainViewModel::class.java)
        // Until the statement is accepted, neither scanning nor the permission check runs. The
        // statement route is opened with request 1001, and its result is handled in
        // onActivityResult.
        if (MelodyPreferences2.isStatementAccepted()) {
            if (PermissionUtils.hasBluetoothPermission()) {
                BluetoothController.getInstance().setScanning(true)
            }
            // When checkRequestPermissions has queued a request it returns true, and the main flow
            // is not started here.
            if (!checkRequestPermissions()) {
                startMainFlow()
            }
        } else {
            SupportUtils.getInstance()
            val routeBuilder = RouteBuilder.create("/app/statement")
            routeBuilder.addExtra("route_from", DetailMainActivity::class.java.simpleName)
            routeBuilder.navigateWithCallback(this, null, 1001)
        }
        // The timer starts only after the statement and permission branching.
        startTime = System.nanoTime()

        // The Bluetooth dialog helper is attached only when running in the com.oplus.melody
        // package.
        if ("com.oplus.melody" == getPackageName()) {
            setTag(R.id.melody_ui_dialog_turn_on_bluetooth, TurnOnBluetoothDialogHelper(this))
        }

        // Full-sensor orientation is requested only when the stored width differs from the current
        // one and the stored value is at least 610 dp. For example, stored 640 with current 400
        // requests it, while stored 0 does not.
        if (mCurSmallestScreenWidthDp != this.getResources().getConfiguration().smallestScreenWidthDp
            && mCurSmallestScreenWidthDp >= 610) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR)
        }
        // Saved so that onConfigurationChanged can detect a change in the smallest width.
        mCurSmallestScreenWidthDp = this.getResources().getConfiguration().smallestScreenWidthDp
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtil2.logDebug(
            DetailMainActivity::class.java.simpleName,
            "onNewIntent"
        )
        navigateFromIntent(intent)
        // Replaces the intent so later getIntent calls see the new one. Unlike onCreate, nothing
        // opens the statement route here when the statement is not accepted.
        setIntent(intent)
        if (MelodyPreferences2.isStatementAccepted()) {
            if (PermissionUtils.hasBluetoothPermission()) {
                BluetoothController.getInstance().setScanning(true)
            }
            if (!checkRequestPermissions()) {
                startMainFlow()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        LogUtil2.logDebug(
            DetailMainActivity::class.java.simpleName,
            "onStart"
        )
        // Restarts timing only if an earlier report cleared startTime, so a timer already running
        // from onCreate is kept.
        if (startTime == 0L) {
            startTime = System.nanoTime()
        }
    }

    override fun onStop() {
        super.onStop()
        LogUtil2.logLazy(DetailMainActivity::class.java.simpleName,
            MessageSupplier(6))
        // With the debug flag enabled, reporting waits until onDestroy. Because reporting clears
        // startTime, a visit is never counted twice.
        if (!DebugBCUtils.Holder.INSTANCE.isEnabled()) {
            reportStayDuration()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs regardless of the debug flag. If onStop already reported and onStart did not
        // restart the timer, startTime is 0 and nothing is sent.
        reportStayDuration()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only a change in smallest screen width rebuilds the activity. Other configuration
        // changes are handled in place.
        if (mCurSmallestScreenWidthDp != newConfig.smallestScreenWidthDp) {
            recreate()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtil2.logLazy(
            DetailMainActivity::class.java.simpleName,
            LogMessageSupplier(requestCode, resultCode, 2))
        // Statement result. Result code 1 or an already-accepted statement continues. Inside the
        // com.oplus.melody package Bluetooth permission is also required, otherwise the activity
        // finishes. Any other request code is ignored.
        if (requestCode == 1001) {
            if (resultCode == 1 || MelodyPreferences2.isStatementAccepted()) {
                if ("com.oplus.melody" == getPackageName()) {
                    if (PermissionUtils.hasBluetoothPermission()) {
                        startMainFlow()
                    } else {
                        finish()
                    }
                } else {
                    startMainFlow()
                }
            } else {
                finish()
            }
        } else if (requestCode == 1002) {
            if (PermissionUtils.hasBluetoothPermission()) {
                startMainFlow()
            } else {
                finish()
            }
        }
    }

    private fun checkRequestPermissions(): Boolean {
        // Holds permission type keys, not Android permission names.
        val permissionList: ArrayList<String> = ArrayList()
        // Notifications are asked for only while the first-request flag (default true) is still
        // set, the permission is missing and no rationale is due.
        if (!PermissionUtils.hasNotificationPermission() && MelodyPreferences2.getPreferences(
                "melody-model-settings"
            ).getBoolean("is_first_request_notification_permission", true) && !shouldShowRequestPermissionRationale(
                "android.permission.POST_NOTIFICATIONS"
            )
        ) {
            LogUtil2.logDebug(
                DetailMainActivity::class.java.simpleName,
                "checkRequestPermissions add PERMISSIONS_TYPE_NOTIFICATIONS"
            )
            permissionList.add("type_notifications")
        }
        // Bluetooth is added whenever it is missing, with no first-time check.
        if (!PermissionUtils.hasBluetoothPermission()) {
            LogUtil2.logDebug(
                DetailMainActivity::class.java.simpleName,
                "checkRequestPermissions add PERMISSIONS_TYPE_BLUETOOTH"
            )
            permissionList.add("type_bluetooth")
        }
        // Fine location is requested only on non-overseas devices, on the first request, when it
        // is not granted and no rationale is due.
        if (MelodyRegionUtils.isNotOverseasDevice() && MelodyPreferences2.getPreferences(
                "melody-model-settings"
            ).getBoolean("is_first_request_permission", true) && !PermissionUtils.hasPermission(
                "android.permission.ACCESS_FINE_LOCATION"
            ) && !shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")
        ) {
            LogUtil2.logDebug(
                DetailMainActivity::class.java.simpleName,
                "checkRequestPermissions add PERMISSIONS_TYPE_LOCATION"
            )
            permissionList.add("type_location")
        }
        if (!permissionList.isEmpty()) {
            val bundle = Bundle()
            bundle.putStringArrayList("key_permissions", permissionList)
            // Posted 50 ms later on the main thread rather than run at once. The bundle carries
            // the type list under key_permissions.
            MelodyThreads.MainThread.handler.postDelayed(
                DispatchRunnable(
                    9,
                    this,
                    bundle
                ), 50 /*50ms*/
            )
            return true
        }
        return false
    }

    private fun startMainFlow() {
        // The supplier runs on the default async executor, and its completion is handled on the
        // main-thread executor.
        CompletableFuture.supplyAsync(app.bluetooth.leaudio.LogMessageSupplier(1, this))
            .whenCompleteAsync(
                ActionConsumer(
                    8,
                    this
                ), MelodyThreads.MainThread.executor
            )
    }

    private fun reportStayDuration() {
        val address = deviceAddress
        // Skipped when nothing is being timed or the address is invalid. checkBluetoothAddress
        // also returns false for null.
        if (startTime > 0 && BluetoothAdapter.checkBluetoothAddress(address)) {
            // For example, a start of 1,000,000,000 ns and a current time of 4,500,000,000 ns
            // gives 3500 ms.
            val duration = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime)
            // Cleared before the task is submitted, so a second call within the same visit sends
            // nothing.
            startTime = 0L
            // Runs on the common pool so that reporting does not block the lifecycle callback.
            ForkJoinPool.commonPool().execute(
                RepositoryInitTask(
                    address,
                    duration
                )
            )
        }
    }
}
