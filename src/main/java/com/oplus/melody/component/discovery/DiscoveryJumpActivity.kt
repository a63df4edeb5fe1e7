/*
 * Forwards the device and route extras from the launching intent to the "/discovery" route, then
 * stays open only until the watched DiscoveryDialogActivity exits or a 3-second delayed finish
 * fires. onCreate starts the route, registers the observer for that activity name and this app's
 * package, and posts the close runnable; onDestroy undoes both. Of the observer's callbacks, only
 * onActivityExit acts.
 */
package com.oplus.melody.component.discovery

import com.oplus.melody.app.discovery.DiscoveryDialogActivity
import android.os.Bundle
import android.text.TextUtils
import com.oplus.melody.common.addon.MelodyAppEnterInfo
import com.oplus.melody.common.addon.MelodyAppExitInfo
import com.oplus.melody.common.addon.MelodyAppSwitchManager
import com.oplus.melody.common.addon.MelodyOnAppSwitchObserver
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.base.BaseActivity
import router.Router
import app.async.MelodyThreads

class DiscoveryJumpActivity : BaseActivity() {
    /**
     * Set in onCreate and removed from the main handler in onDestroy, so a pending finish cannot
     * run after this activity is destroyed.
     */
    private lateinit var mCloseRunnable: Runnable
    private val appSwitchObserver = AppSwitchObserver()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtil.log("DiscoveryJumpActivity", "DiscoveryJumpActivity onCreate")

        // Each extra is read from the incoming intent and passed on under the same key; options is
        // cleared before the extras are added.
        val extraContent = Router.getInstance().build("/discovery").apply {
            options = null
            withString("device_mac_info", IntentUtil.getStringExtra(intent, "device_mac_info"))
            withString("product_id", IntentUtil.getStringExtra(intent, "product_id"))
            withString("product_type", IntentUtil.getStringExtra(intent, "product_type"))
            withString("device_name", IntentUtil.getStringExtra(intent, "device_name"))
            withString("product_color", IntentUtil.getStringExtra(intent, "product_color"))
            withString("route_from", IntentUtil.getStringExtra(intent, "route_from"))
            withString("route_value", IntentUtil.getStringExtra(intent, "route_value"))
        }
        extraContent.withMode(1)
        extraContent.start(this)
        // Registration names only the dialog activity and this app's package, and uses
        // applicationContext, so onDestroy must unregister the observer or it would outlive this
        // activity.
        val activityNames = listOf(DiscoveryDialogActivity::class.java.name)
        val packageNames = listOf(this@DiscoveryJumpActivity.getPackageName())
        MelodyAppSwitchManager.registerAppSwitchObserver(applicationContext, appSwitchObserver, activityNames, packageNames)
        // Close this trampoline activity if the dialog has not taken over within 3 seconds
        mCloseRunnable = Runnable { finish() }
        // The delay runs whether or not the dialog opens; the dialog's exit or the 3000 ms
        // timeout, whichever comes first, calls finish.
        MelodyThreads.MainThread.mainHandler.postDelayed(mCloseRunnable, 3000L)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Both cleanups run on every destroy, including one caused by the timeout.
        MelodyAppSwitchManager.unregisterAppSwitchObserver(applicationContext, appSwitchObserver)
        MelodyThreads.MainThread.mainHandler.removeCallbacks(mCloseRunnable)
    }

    inner class AppSwitchObserver : MelodyOnAppSwitchObserver {
        /**
         * Enter events are only logged.
         */
        override fun onActivityEnter(info: MelodyAppEnterInfo) {
            LogUtil.log("DiscoveryJumpActivity", "DiscoveryJumpActivity onActivityEnter")
        }

        override fun onActivityExit(info: MelodyAppExitInfo) {
            // The popup that was watched at registration leaves the screen.
            if (TextUtils.equals(DiscoveryDialogActivity::class.java.name, info.getTargetName())) {
                LogUtil.log("DiscoveryJumpActivity", "DiscoveryDialogActivity onActivityExit")
                finish()
            }
        }

        /**
         * App-level enter and exit events are only logged.
         */
        override fun onAppEnter(info: MelodyAppEnterInfo) {
            LogUtil.log("DiscoveryJumpActivity", "DiscoveryJumpActivity onAppEnter")
        }

        override fun onAppExit(info: MelodyAppExitInfo) {
            LogUtil.log("DiscoveryJumpActivity", "DiscoveryJumpActivity onAppExit")
        }
    }
}
