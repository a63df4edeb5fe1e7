package collectlogsswitch

import android.os.Bundle
import android.view.MenuItem
import app.collectlogs.CollectLogsFragment2
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity

/**
 * Screen of route "/collect_logs/switch": hosts CollectLogsFragment2, the per-module log switches,
 * with the launching intent's extras (device_mac_info) as its arguments.
 */
class CollectLogsSwitchPage : BaseActivity() {

    /** CollectLogsFragment2 titles the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment found under this activity's tag is reused; otherwise a new one is built
        // through the fragment factory.
        var fragment = supportFragmentManager.findFragmentByTag(getTag())
        if (fragment == null) {
            fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, CollectLogsFragment2::class.java.name)
        }
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, getTag())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
