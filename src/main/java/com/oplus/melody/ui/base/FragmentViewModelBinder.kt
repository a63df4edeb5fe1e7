package com.oplus.melody.ui.base

import android.bluetooth.BluetoothAdapter
import androidx.fragment.app.Fragment
import app.bluetooth.BluetoothController

object FragmentViewModelBinder {

    /**
     * Must be called once the fragment's view exists. While the view is alive, Bluetooth being
     * switched off closes the fragment's screen.
     */
    @JvmStatic
    fun bindToViewLifecycle(fragment: Fragment) {
        val holder = BluetoothController.getInstance()
        holder.getStateData().observe(fragment.viewLifecycleOwner) { integerValue: Int? ->
            setupViewModel(fragment, integerValue)
        }
    }

    private fun setupViewModel(fragment: Fragment, state: Int?) {
        if (state == BluetoothAdapter.STATE_OFF || state == BluetoothAdapter.STATE_TURNING_OFF) {
            fragment.activity?.takeIf { !it.isFinishing }?.finish()
        }
    }

}
