package com.oplus.melody.miniapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import app.callbacks3.RuntimePermissionHelper
import com.oplus.melody.R

/**
 * Asks for the Bluetooth permission the mini app needs; the button requests it again through the
 * host activity.
 */
class PermissionFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.mini_fragment_permission, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<AppCompatButton>(R.id.mini_permission_btn).setOnClickListener {
            val activity = activity as? AppCompatActivity ?: return@setOnClickListener
            val helper = RuntimePermissionHelper(activity)
            // The helper has no fragment here, so the request goes through the activity.
            helper.useActivity = true
            helper.checkBluetoothPermission()
        }
    }
}
