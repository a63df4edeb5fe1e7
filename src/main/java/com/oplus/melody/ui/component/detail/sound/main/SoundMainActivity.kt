package com.oplus.melody.ui.component.detail.sound.main

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.soundcategory.SoundMainFragment

/**
 * Route screen: hosts SoundMainFragment with the launching intent's extras as its arguments.
 */
class SoundMainActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fragment already registered under this activity's tag is reused; otherwise a new one
        // is built through the fragment factory.
        val fragment = supportFragmentManager.findFragmentByTag(getTag())
            ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, SoundMainFragment::class.java.name)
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

    /** The page state resource loading sets: 1 shows the content; any other state keeps it hidden. */
    var loadState = 1
        private set

    fun setLoadState(state: Int) {
        loadState = state
        findViewById<View>(R.id.melody_ui_common_fragment_container_view)?.visibility =
            if (state == 1) View.VISIBLE else View.INVISIBLE
    }

    fun updateState(state: Int) {
        setLoadState(state)
    }

    companion object {
        const val PAGE_TYPE = 0
        const val DEFAULT_VALUE = 0
    }
}
