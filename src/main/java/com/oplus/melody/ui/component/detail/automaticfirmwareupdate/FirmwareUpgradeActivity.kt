package com.oplus.melody.ui.component.detail.automaticfirmwareupdate

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.firmware.upgrade.FirmwareUpgradeFragment

/**
 * Route screen: hosts FirmwareUpgradeFragment with the launching intent's extras as its arguments.
 */
class FirmwareUpgradeActivity : BaseActivity() {

    /** The container with the app bar divider that the upgrade page looks up in the window. */
    override val contentViewLayoutId: Int
        get() = R.layout.melody_ui_activity_firmware_upgrade

    /** FirmwareUpgradeFragment titles the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already registered under this activity's tag is reused; otherwise a new one
        // is built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag(getTag())
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, FirmwareUpgradeFragment::class.java.name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, getTag())
            .commit()
    }

    /** Goes on with the upgrade: the hosted fragment checks for it and starts it. */
    fun startUpgrade() {
        (supportFragmentManager.findFragmentByTag(getTag()) as? FirmwareUpgradeFragment)?.startCheckUpgrade()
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
