package com.oplus.melody.component.discovery

import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.RouteBuilder

/**
 * Opens the discovery guide (the /ui/guide screen) for HeyDiscoveryJumpActivity: the guide of the earphone the user
 * works with (the repository's active one), with the device extras that the popup's guide button passes. With no
 * earphone there is no guide to show. Started from the application context, so it runs in a new task.
 */
object HeyDiscoveryHelper {
    @JvmStatic
    fun startHeyDiscoveryGuide() {
        LogUtil.log("HeyDiscoveryHelper", "startHeyDiscoveryGuide")
        val earphone = EarphoneRepository2.getInstance().lastEarphone
        if (earphone == null) {
            LogUtil.w("HeyDiscoveryHelper", "startHeyDiscoveryGuide: no earphone")
            return
        }
        val routeBuilder = RouteBuilder.create("/ui/guide")
        routeBuilder.addExtra("device_mac_info", earphone.macAddress)
        routeBuilder.addExtra("product_id", earphone.productId)
        routeBuilder.addExtra("product_color", earphone.colorId.toString())
        routeBuilder.addFlags(1)
        routeBuilder.navigate(AppContext.application)
    }
}
