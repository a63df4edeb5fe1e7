package com.oplus.melody.ui.component.detail.personalnoise

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.oplus.melody.R
import com.oplus.melody.common.util.AppContext

/**
 * Asks before a noise detection starts. The earphone measures only while both earbuds are worn,
 * so the start button checks the ear status that the dialog follows.
 */
class PersonalizedNoiseExistDialogFragment : AppCompatDialogFragment() {

    /** Whether both earbuds are in the ears, as last reported. */
    @JvmField
    var mBothInEar = false

    /** Starts the detection; set by the row that shows the dialog. */
    var mOnStart: Runnable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val address = requireArguments().getString(ARG_ADDRESS).orEmpty()
        PersonalNoiseViewModel.getEarStatusLiveData(address).observe(this, PersonalNoiseDialogObserver(this, 0))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.melody_ui_personal_noise_title)
            .setMessage(R.string.melody_ui_personal_noise_detect_message)
            .setPositiveButton(R.string.melody_ui_personal_noise_detect_start) { _, _ -> onStartClick() }
            .setNegativeButton(android.R.string.cancel, null)
            .create()
    }

    private fun onStartClick() {
        if (!mBothInEar) {
            AppContext.showToast(requireContext(), R.string.melody_ui_personal_noise_wear_both)
            return
        }
        mOnStart?.run()
    }

    companion object {
        const val TAG = "PersonalizedNoiseExistDialogFragment"
        const val ARG_ADDRESS = "device_mac_info"

        @JvmStatic
        fun newInstance(address: String): PersonalizedNoiseExistDialogFragment {
            val fragment = PersonalizedNoiseExistDialogFragment()
            fragment.arguments = Bundle().apply { putString(ARG_ADDRESS, address) }
            return fragment
        }
    }
}
