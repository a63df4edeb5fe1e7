/*
 * Short-lived activity that passes a zen-mode play request on to ZenModeMediaPlayerService. On its
 * first onStart it posts finishRunnable on the main handler to run one second later. It also
 * subscribes eventListener to BooleanBox events and starts the service asynchronously with the
 * scene and address copied from its own intent. onDestroy removes that same runnable and listener,
 * so both fields must stay the instances registered in onStart.
 */
package com.oplus.melody.service

import android.content.Intent
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import app.async.EventBus
import app.async.MelodyThreads
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.IntentUtil
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.net.data.ZenModeInfoDO
import app.hearing3.HearingEnhanceResultConsumer
import app.model.DefinitionLambda
import app.devicecard5.TaskRunnable
import zenmode.ActionCallback
import app.zenmode.BooleanBox

public class ZenModePlayJumpActivity : AppCompatActivity() {
    @JvmField
    val finishRunnable: TaskRunnable = TaskRunnable(17, this)
    /**
     * Set on the first onStart, so later starts of the same instance neither repost the timer nor
     * start the service again.
     */
    var started: Boolean = false
    val eventListener: HearingEnhanceResultConsumer = HearingEnhanceResultConsumer(6, this)

    public override fun onDestroy() {
        // Cancels finishRunnable if the one-second delay has not yet passed.
        MelodyThreads.MainThread.mainHandler.removeCallbacks(this.finishRunnable)
        EventBus.unregister(this.eventListener as java.util.function.Consumer<BooleanBox>)
        LogUtil2.debug("ZenModePlayJumpActivity", "onDestroy")
        super.onDestroy()
    }

    public override fun onStart() {
        super.onStart()
        if (this.started) {
            LogUtil2.debug("ZenModePlayJumpActivity", "onRestart")
            return
        }
        this.started = true
        LogUtil2.debug("ZenModePlayJumpActivity", "onStart")
        MelodyThreads.MainThread.mainHandler.postDelayed(this.finishRunnable, 1000L)
        EventBus.subscribe(BooleanBox::class.java, this.eventListener as java.util.function.Consumer<BooleanBox>)
        val serviceIntent: Intent = Intent(this, ZenModeMediaPlayerService::class.java)
        // False keeps the service from building its foreground notification.
        serviceIntent.putExtra("arg3", false)
        // The cast to Parcelable? selects the Parcelable overload of putExtra; a missing scene is
        // passed on as null, which the service treats as a stop request.
        serviceIntent.putExtra("arg2", IntentExtras.getParcelableExtra(getIntent(), "arg2", ZenModeInfoDO::class.java) as Parcelable?)
        serviceIntent.putExtra("arg1", IntentExtras.getStringExtra(getIntent(), "arg1"))
        IntentUtil.startServiceAsync(this, serviceIntent)
            .whenComplete(ActionCallback(DefinitionLambda(23), 1))
    }

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }
}
