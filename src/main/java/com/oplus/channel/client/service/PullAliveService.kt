/*
 * A bound service that exists only to be connected to: binding returns a bare Binder with no
 * methods, and every lifecycle step is logged.
 */
package com.oplus.channel.client.service

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

import com.oplus.channel.client.utils.LogUtil

class PullAliveService : Service() {

    companion object {
        const val TAG = "PullAliveService"
    }

    override fun onBind(intent: Intent?): IBinder {
        LogUtil.d(TAG, "onBind")
        return Binder()
    }

    override fun onRebind(intent: Intent?) {
        LogUtil.d(TAG, "onRebind")
        super.onRebind(intent)
    }

    override fun onUnbind(intent: Intent?): Boolean {
        LogUtil.d(TAG, "onUnbind")
        // Android calls onUnbind once all clients have disconnected, so the service stops itself
        // when nobody holds it.
        stopSelf()
        return super.onUnbind(intent)
    }

    override fun onDestroy() {
        LogUtil.d(TAG, "onDestroy")
        super.onDestroy()
    }
}
