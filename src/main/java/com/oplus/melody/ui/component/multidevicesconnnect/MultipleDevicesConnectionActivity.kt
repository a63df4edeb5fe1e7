package com.oplus.melody.ui.component.multidevicesconnnect

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.multidevice.MultiDeviceFragment
import app.obveto.MultipleConnectionFragment

/**
 * Route screen: hosts the multi-device connection page with the launching intent's extras as its
 * arguments.
 */
class MultipleDevicesConnectionActivity : BaseActivity() {

    /** MultipleConnectionFragment makes its page's melody_ui_compat_toolbar the action bar: the page that holds it. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_preference_page_ui_compat_toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already registered under this activity's tag is reused; otherwise a new one
        // is built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag(getTag())
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, fragmentClass().name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, getTag())
            .commit()
    }

    /**
     * Earphones with version 2 of the multi-device function get the page with priority and unpair
     * (MultiDeviceFragment); the others the first page.
     */
    private fun fragmentClass(): Class<*> {
        val address = intent.getStringExtra("device_mac_info")
        return if (MultiDeviceFragment.supportsVersion2(address)) {
            MultiDeviceFragment::class.java
        } else {
            MultipleConnectionFragment::class.java
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up goes through the back dispatcher so registered back callbacks run.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
