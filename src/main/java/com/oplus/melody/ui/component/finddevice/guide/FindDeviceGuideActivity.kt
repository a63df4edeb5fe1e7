/*
 * Shows one FindDeviceGuideFragment: onCreate reuses the instance tagged in the fragment manager
 * or builds one through its factory, passes it the intent's extras as arguments and installs it
 * with a replace transaction.
 */
package com.oplus.melody.ui.component.finddevice.guide

import android.os.Bundle
import com.oplus.melody.R
import com.oplus.melody.ui.base.BaseActivity
import app.async.ErrorFactory
import findguide.FindDeviceGuideFragment

class FindDeviceGuideActivity : BaseActivity() {
    /** FindDeviceGuideFragment titles the screen's own action bar. */
    override fun setCustomTheme() {
        setTheme(R.style.melody_window_action_bar)
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Looking up the tag first keeps a fragment restored after recreation instead of building
        // a new one.
        val findDeviceFragment = supportFragmentManager.findFragmentByTag("FindDeviceGuideFragment") ?: supportFragmentManager.fragmentFactory.instantiate(classLoader, FindDeviceGuideFragment::class.java.name)
            ?: throw ErrorFactory.newException(0, "unable to create FindDeviceGuideFragment")
        findDeviceFragment.arguments = intent.extras
        // commitAllowingStateLoss does not throw if state was already saved, but this transaction
        // may then be lost.
        supportFragmentManager.beginTransaction().replace(2131297185, findDeviceFragment, "FindDeviceGuideFragment").commitAllowingStateLoss()
    }
}
