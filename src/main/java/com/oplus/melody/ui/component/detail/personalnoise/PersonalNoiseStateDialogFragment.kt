/*
 * Shows an alert saying a noise detection is already running, and follows the process-wide
 * detection state through a PersonalNoiseDialogObserver of kind 2, with this fragment as the
 * lifecycle owner.
 */
package com.oplus.melody.ui.component.detail.personalnoise

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.oplus.melody.R

/**
 * Tells that a detection is already running (the row was opened again meanwhile); it closes when
 * the detection ends.
 */
class PersonalNoiseStateDialogFragment : AppCompatDialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observing in onCreate ties the observer to the fragment's lifecycle, so LiveData drops
        // it when the fragment is destroyed.
        PersonalNoiseViewModel.sDetectState.observe(this, PersonalNoiseDialogObserver(this, 2))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.melody_ui_personal_noise_title)
            .setMessage(R.string.melody_ui_personal_noise_detect_running)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    companion object {
        const val TAG = "PersonalNoiseStateDialogFragment"
    }
}
