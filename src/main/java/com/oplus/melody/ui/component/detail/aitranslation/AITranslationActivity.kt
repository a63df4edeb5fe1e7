/*
 * Hosts the AI translation screen. onCreate reuses the fragment already registered under getTag(),
 * or builds an AITranslationFragment through the fragment factory. It then gives that fragment the
 * launching intent's extras and places it in the common container. The toolbar home button goes
 * through the back dispatcher.
 */
package com.oplus.melody.ui.component.detail.aitranslation

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import translation.AITranslationFragment

class AITranslationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var findFragmentByTag = supportFragmentManager.findFragmentByTag(getTag())
        if (findFragmentByTag == null) {
            val fragmentFactory = supportFragmentManager.fragmentFactory
            findFragmentByTag = fragmentFactory.instantiate(classLoader, AITranslationFragment::class.java.name)
        }
        findFragmentByTag.arguments = intent.extras
        supportFragmentManager.beginTransaction()
            .replace(R.id.melody_ui_common_fragment_container_view, findFragmentByTag, getTag())
            .commit()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Home takes the same path as a system back action, so any registered back callbacks
            // run first.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
