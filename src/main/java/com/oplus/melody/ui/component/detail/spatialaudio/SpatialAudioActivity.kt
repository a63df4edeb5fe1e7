package com.oplus.melody.ui.component.detail.spatialaudio

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.hearing2.ZendeDexContentFragment

/**
 * Route screen: hosts ZendeDexContentFragment with the launching intent's extras as its arguments.
 */
class SpatialAudioActivity : BaseActivity() {

    /** ZendeDexContentFragment titles the screen's own action bar (the activity title). */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already registered under this activity's tag is reused; otherwise a new one
        // is built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag("ZendeDexContentFragment")
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, ZendeDexContentFragment::class.java.name)
        fragment.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, fragment, "ZendeDexContentFragment")
            .commit()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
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
