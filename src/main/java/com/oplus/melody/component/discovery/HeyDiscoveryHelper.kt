package com.oplus.melody.component.discovery

import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.ui.base.RouteBuilder

/**
 * Opens the discovery guide (the /ui/guide screen) for HeyDiscoveryJumpActivity. No device is
 * passed, so the guide shows its general pages. Started from the application context, so it runs
 * in a new task.
 */
object HeyDiscoveryHelper {
    @JvmStatic
    fun startHeyDiscoveryGuide() {
        LogUtil.log("HeyDiscoveryHelper", "startHeyDiscoveryGuide")
        val routeBuilder = RouteBuilder.create("/ui/guide")
        routeBuilder.addFlags(1)
        routeBuilder.navigate(AppContext.application)
    }
}
