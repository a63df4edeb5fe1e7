/*
 * Acts as a launch trampoline with no screen of its own. On creation it first checks the
 * basic-functions consent and then, only inside the package named here, the Bluetooth permissions.
 * If both pass, it reads the device and target extras from the launching intent, records and
 * selects that device in the earphone repository, and opens the route chosen by activity_id. It
 * finishes itself on every path that returns normally, whether it routed, was blocked by a gate or
 * rejected the extras.
 */
package com.oplus.melody.ui.component.springboard

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import app.bluetooth.BluetoothController
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.RouteBuilder
import app.ai.helpers.MelodyPreferences2
import app.callbacks3.RuntimePermissionHelper
import app.noise.init.SupportUtils

class SpringBoardActivity : BaseActivity() {
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        LogUtil.debug("SpringBoardActivity", "onCreate")
        // Without basic-function consent the user goes to the statement route, and none of the
        // intent's extras are read or acted on.
        if (!MelodyPreferences2.isBasicFunctionsAllowed()) {
            SupportUtils.getInstance()
            RouteBuilder.create("/app/statement").navigate(this)
            finish()
            return
        }
        // The permission check and the scanning flag apply only when the running package name
        // equals this string; under any other package both are skipped.
        if ("com.oplus.melody" == packageName) {
            if (!PermissionUtils.hasPermissions()) {
                // On this path the extras are dropped: the permission request is made and the
                // activity ends without routing.
                RuntimePermissionHelper.requestBluetoothPermissions(1, this, null)
                finish()
                return
            }
            // Scanning is switched on only after permissions are confirmed, and before any route
            // is opened.
            BluetoothController.getInstance().setScanning(true)
        }
        // Sets the enter and exit animations, given as the two resource ids, before any navigation
        // starts.
        overridePendingTransition(2130772070, 2130772071)
        if (getIntent() != null) {
            val intent: Intent = getIntent()
            // Only ClassCastException is caught and logged here; any other exception thrown while
            // reading extras or routing escapes onCreate.
            try {
                val activityId = intent.getStringExtra("activity_id")
                val deviceId = intent.getStringExtra("device_id")
                val productId = intent.getStringExtra("product_id")
                val deviceName = intent.getStringExtra("device_name")
                val colorId = intent.getStringExtra("color_id")
                LogUtil.info("SpringBoardActivity", "jumpToActivity, actId:" + activityId + ", addr:" + deviceId + ", name:" + deviceName + ", pid:" + productId)
                // activity_id, device_id and device_name are all required. The first one found
                // empty is logged, and nothing is updated or opened, but the final finish() still
                // runs.
                if (TextUtils.isEmpty(activityId)) {
                    LogUtil.warn("SpringBoardActivity", "jumpToActivity activityId is empty")
                } else if (TextUtils.isEmpty(deviceId)) {
                    LogUtil.warn("SpringBoardActivity", "jumpToActivity deviceId is empty")
                } else if (TextUtils.isEmpty(deviceName)) {
                    LogUtil.warn("SpringBoardActivity", "jumpToActivity deviceName is empty")
                } else {
                    // color stays -1 when color_id is missing or not an integer. For example, "3"
                    // gives 3, while "abc" throws NumberFormatException, which is logged, and
                    // color stays -1.
                    var color = -1
                    if (colorId != null) {
                        try {
                            color = Integer.parseInt(colorId)
                        } catch (e: NumberFormatException) {
                            LogUtil.error("SpringBoardActivity", "jumpToActivity color", e)
                        }
                    }
                    // The device is updated and selected before dispatch, so it is recorded even
                    // when activity_id matches no route or a route's own checks fail.
                    EarphoneRepository2.getInstance().updateDevice(color, deviceId, deviceName, productId)
                    EarphoneRepository2.getInstance().selectDevice(this, deviceId, deviceName)
                    if (activityId != null) {
                        // find_device is handled in the last else branch. The other recognised ids
                        // are headset_shoot, ear_detail, personal_dress and spatial, and any other
                        // value opens nothing.
                        if ("find_device" != activityId) {
                            if ("headset_shoot" == activityId) {
                                // headset_shoot needs product_id and color_id to be non-empty.
                                // color_id is only checked for emptiness here, so a non-numeric
                                // value still passes.
                                if (TextUtils.isEmpty(productId)) {
                                    LogUtil.warn("SpringBoardActivity", "jumpToActivity ACTIVITY_ID_HEADSET_SHOOT productId is empty")
                                } else if (TextUtils.isEmpty(colorId)) {
                                    LogUtil.warn("SpringBoardActivity", "jumpToActivity ACTIVITY_ID_HEADSET_SHOOT colorId is empty")
                                } else {
                                    SupportUtils.getInstance()
                                    val shootRoute = RouteBuilder.create("/ui/headset_shoot")
                                    shootRoute.putString("device_mac_info", deviceId)
                                    shootRoute.putString("product_id", productId)
                                    shootRoute.putString("device_name", deviceName)
                                    shootRoute.navigate(this)
                                }
                            } else if ("ear_detail" == activityId) {
                                SupportUtils.getInstance()
                                val detailRoute = RouteBuilder.create("/ui/detail")
                                detailRoute.putString("route_from", "SpringBoardActivity")
                                detailRoute.putString("device_mac_info", deviceId)
                                detailRoute.putString("device_name", deviceName)
                                detailRoute.addFlags(9)
                                detailRoute.navigate(this)
                            } else if ("personal_dress" == activityId) {
                                // personal_dress has the same product_id and color_id requirements
                                // as headset_shoot.
                                if (TextUtils.isEmpty(productId)) {
                                    LogUtil.warn("SpringBoardActivity", "jumpToActivity ACTIVITY_ID_PERONAL_DRESS productId is empty")
                                } else if (TextUtils.isEmpty(colorId)) {
                                    LogUtil.warn("SpringBoardActivity", "jumpToActivity ACTIVITY_ID_PERONAL_DRESS colorId is empty")
                                } else {
                                    SupportUtils.getInstance()
                                    val dressRoute = RouteBuilder.create("/ui/dress")
                                    dressRoute.putString("device_mac_info", deviceId)
                                    dressRoute.putString("product_id", productId)
                                    dressRoute.putString("device_name", deviceName)
                                    // This forwards the raw color_id string, not the parsed color
                                    // value.
                                    dressRoute.putString("product_color", colorId.toString())
                                    dressRoute.navigate(this)
                                }
                            } else if ("spatial" == activityId) {
                                // spatial takes the product id and color from the stored earphone
                                // rather than from the extras. If the repository has no entry for
                                // deviceId, no route is opened.
                                val earphone: EarphoneDTO? = EarphoneRepository2.getInstance().getEarphone(deviceId)
                                if (earphone != null) {
                                    // The capability check with id 298 against earCapability
                                    // becomes the boolean extra support_new_headset_spatial.
                                    val supportNewSpatial = EarphoneUtils.isFunctionSupported(298, earphone.earCapability)
                                    SupportUtils.getInstance()
                                    val spatialRoute = RouteBuilder.create("/ui/spatial_audio")
                                    spatialRoute.putString("device_mac_info", deviceId)
                                    spatialRoute.putString("device_name", deviceName)
                                    spatialRoute.putString("product_id", earphone.productId)
                                    spatialRoute.putString("product_color", earphone.colorId.toString())
                                    spatialRoute.intent.putExtra("support_new_headset_spatial", supportNewSpatial)
                                    spatialRoute.addFlags(9)
                                    spatialRoute.navigate(this)
                                } else {
                                    LogUtil.warn("SpringBoardActivity", "jumpToActivity ACTIVITY_ID_SPATIAL error")
                                }
                            }
                        } else if (TextUtils.isEmpty(productId)) {
                            LogUtil.warn("SpringBoardActivity", "jumpToActivity ACTIVITY_ID_FINDDEVICE productId is empty")
                        } else {
                            SupportUtils.getInstance()
                            val findRoute = RouteBuilder.create("/ui/find_device")
                            findRoute.putString("device_mac_info", deviceId)
                            findRoute.putString("product_id", productId)
                            findRoute.putString("device_name", deviceName)
                            findRoute.navigate(this)
                        }
                    }
                }
            } catch (e: ClassCastException) {
                LogUtil.error("SpringBoardActivity", "jumpToActivity", e)
            }
        }
        // Reached after every outcome of the intent handling, so this activity does not stay open
        // after routing or after rejecting the extras.
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.debug("SpringBoardActivity", "onDestroy")
    }

    override fun onResume() {
        super.onResume()
        LogUtil.debug("SpringBoardActivity", "onResume")
    }
}
