package com.oplus.melody.miniapp

import android.content.Intent
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import app.ai.helpers.MelodyPreferences2
import app.device3.StatementFragment
import app.devicecard5.TaskRunnable
import app.earphone.ui.DelegatingListener
import com.oplus.melody.R

/**
 * The mini app: first the statement (until the basic functions are accepted), then, while the
 * Bluetooth state is watched, the permission page or the empty page.
 */
class MelodyMiniAppActivity : AppCompatActivity() {
    /** Opens the statement sheet; result code 101 (declined) finishes this activity. */
    val statementLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            DelegatingListener(0, this).onActivityResult(result)
        }
    private var bluetoothObserved = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mini_activity_main)
        if (!MelodyPreferences2.isBasicFunctionsAllowed()) {
            showFragment(STATEMENT_FRAGMENT)
        }
    }

    override fun onResume() {
        super.onResume()
        // Once the statement is accepted the Bluetooth state is observed for the activity's life.
        if (!bluetoothObserved && MelodyPreferences2.isBasicFunctionsAllowed()) {
            bluetoothObserved = true
            TaskRunnable(19, this).run()
        }
    }

    /** Shows the page named by [tag], reusing the fragment already added under that tag. */
    fun showFragment(tag: String) {
        val manager = supportFragmentManager
        if (manager.findFragmentById(R.id.mini_fragment_container)?.tag == tag) {
            return
        }
        val fragment = manager.findFragmentByTag(tag) ?: createFragment(tag)
        manager.beginTransaction()
            .replace(R.id.mini_fragment_container, fragment, tag)
            .commitAllowingStateLoss()
    }

    private fun createFragment(tag: String): Fragment {
        val className = when (tag) {
            STATEMENT_FRAGMENT -> StatementFragment::class.java.name
            "PermissionFragment" -> PermissionFragment::class.java.name
            else -> EmptyFragment::class.java.name
        }
        return supportFragmentManager.fragmentFactory.instantiate(classLoader, className)
    }

    /** Hands each observed value to the wrapped callback. */
    class ObserverAdapter(private val callback: (Any?) -> Any?) : Observer<Any?> {
        override fun onChanged(value: Any?) {
            callback(value)
        }
    }

    companion object {
        /** The request code of the Bluetooth permission request. */
        const val DEFAULT_CODE = 1004
        private const val STATEMENT_FRAGMENT = "StatementFragment"
    }
}
