/*
 * Shows a short-lived screen that starts the discovery guide 30 ms after it is created or gets a
 * new intent, then finishes itself when it resumes after a pause, fading in on entry and out on
 * exit.
 */
package com.oplus.melody.component.discovery

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import com.oplus.melody.R
import app.async.MelodyThreads
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.base.BaseActivity
class HeyDiscoveryJumpActivity : BaseActivity() {
    /**
     * Set by onPause and cleared by onNewIntent; onResume reads it.
     */
    @JvmField
    var hasPaused: Boolean = false
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.attributes = window.attributes.apply { layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS }
        LogUtil.log("HeyDiscoveryJumpActivity", "onCreate")
        MelodyThreads.MainThread.mainHandler.postDelayed({ HeyDiscoveryHelper.startHeyDiscoveryGuide() }, 30L)
    }
    
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        LogUtil.log("HeyDiscoveryJumpActivity", "onNewIntent")
        // onNewIntent runs before the following onResume, so clearing the flag here keeps a
        // relaunch from closing the screen at once.
        hasPaused = false
        MelodyThreads.MainThread.mainHandler.postDelayed({ HeyDiscoveryHelper.startHeyDiscoveryGuide() }, 30L)
    }
    
    override fun onPause() {
        super.onPause()
        hasPaused = true
    }
    
    override fun onResume() {
        super.onResume()
        LogUtil.log("HeyDiscoveryJumpActivity", "onNewIntent hasPaused = $hasPaused")
        // Once the activity has been paused, coming back to it closes it.
        if (hasPaused) {
            finish()
        } else {
            // Zero means no animation for the outgoing screen.
            overridePendingTransition(R.anim.melody_ui_fade_in, DEFAULT_VALUE)
        }
    }
    
    override fun finish() {
        super.finish()
        // Called after super.finish so the fade-out replaces the default close transition.
        overridePendingTransition(DEFAULT_VALUE, R.anim.melody_ui_fade_out)
    }
    
    override fun onDestroy() {
        super.onDestroy()
        LogUtil.log("HeyDiscoveryJumpActivity", "onDestroy")
    }
    
    companion object {
        const val DEFAULT_VALUE = 0
    }
}
