package com.oplus.melody.collectlogs

import android.os.Bundle
import android.view.MenuItem
import app.collectlogs.CollectLogsFragment
import app.firmware.upgrade.DispatchRunnable
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * Log collection screen: hosts CollectLogsFragment with the launching intent's extras
 * (device_mac_info, product_id) as its arguments, and asks for storage access for the logs.
 */
class CollectLogsActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = supportFragmentManager.findFragmentByTag(getTag())
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, CollectLogsFragment::class.java.name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, getTag())
            .commit()
        // Requests PERMISSIONS when storage access is not granted yet.
        DispatchRunnable(24, this).run()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmField
        val PERMISSIONS = arrayOf("android.permission.WRITE_EXTERNAL_STORAGE")
    }
}
