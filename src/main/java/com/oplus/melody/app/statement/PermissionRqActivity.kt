/*
 * On creation the screen maps the requested types to permissions with permissionsOf, keeps only
 * those not yet held, and launches one request for them. Only a fresh creation notes the Bluetooth
 * rationale state and launches the request. The result handler reads that state again into the
 * shared companion field and then finishes, with RESULT_OK only when every requested permission
 * came back granted.
 */
package com.oplus.melody.app.statement

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import app.ai.helpers.MelodyPreferences2
import app.devicecard3.CustomEqLogMessage
import com.oplus.melody.common.util.LogUtil2

/**
 * The "/app/permission" screen: asks for the permissions of the types in "key_permissions"
 * (Bluetooth, location, notifications) and finishes with RESULT_OK once all are held. A Bluetooth
 * request the system no longer shows (no rationale before nor after the request) opens the app's
 * settings page instead.
 */
class PermissionRqActivity : AppCompatActivity() {

    /**
     * Read by onPermissionsResult to tell a refusal the system still explains from one it no
     * longer shows.
     */
    var bluetoothShouldShowRationaleBeforeReq = false
    private var types: List<String> = emptyList()

    private val permissionLauncher: ActivityResultLauncher<Array<String>> =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { onPermissionsResult(it) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A Bundle under "route_value" wins; without it the intent's own extras are read.
        val extras = IntentCompat.getParcelableExtra(intent, "route_value", Bundle::class.java) ?: intent.extras
        // With no extras or no list, only Bluetooth is asked for; ["type_location"] asks for fine
        // and coarse location.
        types = extras?.getStringArrayList("key_permissions") ?: listOf(TYPE_BLUETOOTH)
        val missing = permissionsOf(types).filter {
            ContextCompat.checkSelfPermission(this, it) != PackageManager.PERMISSION_GRANTED
        }
        // An empty types list or unknown types also end here with RESULT_OK, as no permission is
        // missing.
        if (missing.isEmpty()) {
            setResult(RESULT_OK)
            finish()
            return
        }
        // A recreated screen waits for the result of the request already made.
        if (savedInstanceState == null) {
            bluetoothShouldShowRationaleBeforeReq = shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)
            permissionLauncher.launch(missing.toTypedArray())
        }
    }

    private fun onPermissionsResult(result: Map<String, Boolean>) {
        // Kept in the companion object, so it outlives this screen and is visible as a static
        // field.
        bluetoothShouldShowRationaleAfterReq = shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT)
        LogUtil2.debugLazy(TAG, CustomEqLogMessage(0, this))
        // The notification flag is cleared whatever the user chose.
        if (types.contains(TYPE_NOTIFICATIONS)) {
            MelodyPreferences2.getPreferences("melody-model-settings").edit()
                .putBoolean("is_first_request_notification_permission", false).apply()
        }
        // An empty result map counts as not granted.
        val granted = result.isNotEmpty() && result.values.all { it }
        // A Bluetooth permission absent from the map was already held and does not count; an
        // explicit false with both rationale flags false opens the settings page.
        if (!granted && permissionsOf(listOf(TYPE_BLUETOOTH)).any { result[it] == false }
            && !bluetoothShouldShowRationaleBeforeReq && !bluetoothShouldShowRationaleAfterReq
        ) {
            LogUtil2.warn(TAG, "bluetooth permission denied for good, open settings")
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
            // If no settings screen can be started, the error is logged and the screen still
            // finishes with its result.
            try {
                startActivity(intent)
            } catch (e: Exception) {
                LogUtil2.error(TAG, "open settings", e)
            }
        }
        setResult(if (granted) RESULT_OK else RESULT_CANCELED)
        finish()
    }

    companion object {
        private const val TAG = "PermissionRqActivity"
        const val TYPE_BLUETOOTH = "type_bluetooth"
        const val TYPE_LOCATION = "type_location"
        const val TYPE_NOTIFICATIONS = "type_notifications"

        @JvmField
        var bluetoothShouldShowRationaleAfterReq = false

        @JvmStatic
        fun permissionsOf(types: List<String>): List<String> = types.flatMap {
            when (it) {
                TYPE_BLUETOOTH -> listOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
                TYPE_LOCATION -> listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                TYPE_NOTIFICATIONS -> listOf(Manifest.permission.POST_NOTIFICATIONS)
                else -> emptyList()
            }
        }.distinct()
    }
}
