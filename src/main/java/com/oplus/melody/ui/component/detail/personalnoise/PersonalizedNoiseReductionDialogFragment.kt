package com.oplus.melody.ui.component.detail.personalnoise

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2

/**
 * Shown while the earphone measures the noise around it. It closes itself as soon as the
 * detection state leaves "detecting".
 */
class PersonalizedNoiseReductionDialogFragment : AppCompatDialogFragment() {

    /** The dialog this fragment made, once made. */
    @JvmField
    var mDialog: AppCompatDialog? = null

    /** Whether both earbuds are in the ears, as the row last saw it. */
    @JvmField
    var mBothInEar = false

    /** The state of the last detection when the dialog opened. */
    @JvmField
    var mPersonalizedNoiseReductionResult = PersonalNoiseViewModel.STATE_IDLE

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        mBothInEar = args.getBoolean(ARG_BOTH_IN_EAR)
        mPersonalizedNoiseReductionResult = args.getInt(ARG_RESULT, PersonalNoiseViewModel.STATE_IDLE)
        LogUtil2.debug(TAG, PersonalNoiseLogSupplier(3, this))
        PersonalNoiseViewModel.sDetectState.observe(this, PersonalNoiseDialogObserver(this, 1))
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        LogUtil2.debug(TAG, PersonalNoiseResultSupplier(this, 0))
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.melody_ui_personal_noise_title)
            .setMessage(R.string.melody_ui_personal_noise_detecting)
            .create()
        mDialog = dialog
        return dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mDialog = null
    }

    companion object {
        const val TAG = "PersonalizedNoiseReductionDialogFragment"
        private const val ARG_BOTH_IN_EAR = "both_in_ear"
        private const val ARG_RESULT = "result"

        @JvmStatic
        fun newInstance(bothInEar: Boolean, result: Int): PersonalizedNoiseReductionDialogFragment {
            val fragment = PersonalizedNoiseReductionDialogFragment()
            fragment.arguments = Bundle().apply {
                putBoolean(ARG_BOTH_IN_EAR, bothInEar)
                putInt(ARG_RESULT, result)
            }
            return fragment
        }
    }
}
