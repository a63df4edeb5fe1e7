package com.oplus.melody.ui.component.detail

import android.content.Context
import com.oplus.melody.ui.base.RouteBuilder

/**
 * Opens a feature screen for the device of the detail page: the device address, name, product id
 * and colour go along, with the detail page as the route origin.
 */
object DetailRoutes {
    @JvmStatic
    fun open(context: Context?, path: String, viewModel: DetailMainViewModel) {
        val routeBuilder = RouteBuilder.create(path)
        routeBuilder.addExtra("device_mac_info", viewModel.macAddress)
        routeBuilder.addExtra("device_name", viewModel.deviceName)
        routeBuilder.addExtra("product_id", viewModel.productId)
        routeBuilder.addExtra("product_color", viewModel.productColor.toString())
        routeBuilder.addExtra("route_from", "DetailMainFragment")
        routeBuilder.navigate(context)
    }
}
