package com.oplus.melody.ui.base

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2

/**
 * Hosts a routed Fragment: RouteBuilder puts the Fragment's class name in "route_class" and the
 * route's extras, which become the Fragment's arguments.
 */
class StandardActivity : BaseActivity() {

    /** The routed guide fragments title the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val className = intent.getStringExtra("route_class")
        if (className == null) {
            LogUtil2.warn(getTag(), "onCreate: no route_class, path=" + intent.getStringExtra("route_path"))
            finish()
            return
        }
        // After a re-create the restored Fragment is found under its class name and reused.
        val fragment = supportFragmentManager.findFragmentByTag(className)
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, className)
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
