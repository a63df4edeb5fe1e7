/*
 * Shows the sleep detection settings screen by putting a SleepDetectionSettingsFragment into the
 * container view, with the launching intent's extras as its arguments, and sends the toolbar home
 * button to back navigation.
 */
package com.oplus.melody.ui.component.detail.sleepdetection

import android.os.Bundle
import android.view.MenuItem
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import ui.sleepdetection.SleepDetectionSettingsFragment

/**
 * 睡眠检测Activity
 */
public class SleepDetectionActivity : BaseActivity() {
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses a fragment already registered under getTag(), as after recreation, and only
        // builds a new one through the fragment factory when none exists.
        val fragment = supportFragmentManager.findFragmentByTag(this.getTag())
            ?: supportFragmentManager.fragmentFactory.instantiate(
                classLoader, SleepDetectionSettingsFragment::class.java.getName())
        fragment.setArguments(intent.extras)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment, this.getTag())
        transaction.commit()
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            // Going through the dispatcher lets any registered back callbacks run before the
            // activity finishes.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
