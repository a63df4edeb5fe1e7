package com.oplus.melody.ui.base

import androidx.fragment.app.Fragment
import app.bluetooth.BluetoothController

object FragmentViewModelBinder {

    /**
     * Must be called once the fragment's view exists. It re-runs setupViewModel on each Bluetooth
     * state emission while the view is alive, ignoring the value.
     */
    @JvmStatic
    fun bindToViewLifecycle(fragment: Fragment) {
        val holder = BluetoothController.getInstance()
        holder.getStateData().observe(fragment.viewLifecycleOwner) { integerValue: Int? ->
            fragment.setupViewModel()
        }
    }

}
