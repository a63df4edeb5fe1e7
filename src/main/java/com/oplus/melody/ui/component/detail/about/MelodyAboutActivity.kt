package com.oplus.melody.ui.component.detail.about

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.ui.about.AboutFragment

/**
 * Route screen: hosts AboutFragment with the launching intent's extras as its arguments.
 */
class MelodyAboutActivity : BaseActivity() {

    /** AboutFragment makes its page's melody_compat_toolbar the action bar: the page that holds it. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_preference_page_compat_toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already registered under this activity's tag is reused; otherwise a new one
        // is built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag(getTag())
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, AboutFragment::class.java.name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, getTag())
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
