package com.oplus.melody.ui.component.control.guide

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment

/**
 * Route screen "/ui/control_guide": hosts ControlGuideFragment with the intent extras as its arguments.
 */
open class ControlGuideActivity : BaseActivity() {

    /** The guide's title goes to the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.control_guide_title)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // A fragment found under this activity's tag is reused; otherwise a new one is built
        // through the fragment factory.
        var findFragmentByTag = supportFragmentManager.findFragmentByTag(getTag())
        if (findFragmentByTag == null) {
            val fragmentFactory = supportFragmentManager.fragmentFactory
            findFragmentByTag = fragmentFactory.instantiate(classLoader, ControlGuideFragment::class.java.name)
        }
        findFragmentByTag.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, findFragmentByTag, getTag())
            .commit()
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
