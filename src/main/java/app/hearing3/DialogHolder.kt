package app.hearing3

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.detail.DialogDismissHandler
import app.guide.DeviceUiCallback
import com.oplus.melody.R
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel

/**
 * The ear-scan step of the gold hearing detection, a child page of GoldHearingDetectFragment: it
 * runs the earphone's ear scan while shown, keeps the scan data for the detection, and shows the
 * interruption dialog when the scan fails, the start command fails or the earphone disconnects.
 */
class DialogHolder : BaseNetworkFragment() {
    lateinit var mViewModel: HearingEnhancementViewModel
    var hostActivity: FragmentActivity? = null
    var detectionId = 0
    var earScanData: ByteArray? = null
    /** Set once the detection start command got its answer. */
    var sendSuccess = false
    /** Set when the detection start failed or was cancelled. */
    var detectionAborted = false
    /** The last ear-scan status the earphone reported; 0 is a good scan. */
    var scanStatus = 0
    var primaryDialog: Dialog? = null
    var secondaryDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        hostActivity = activity
        mViewModel = ViewModelProvider(activity)[HearingEnhancementViewModel::class.java]
        detectionId = IntentExtras.getInt(activity.intent, "detection_id", 0)
    }

    /** The scan runs on the earphone; the page shows the parent's animation behind it. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val repository = HearingEnhancementRepository.getInstance()
        repository.getEarScanResult().observe(viewLifecycleOwner) { result ->
            earScanData = result?.resultData
        }
        repository.getEarScanStatus().observe(viewLifecycleOwner) { status ->
            // Only the status of this page's earphone counts.
            if (status != null && status.address == mViewModel.address) {
                handleStatus(status.status)
            }
        }
        val connectionCallback = DeviceUiCallback(
            1, this, DialogHolder::class.java, "onConnectionStateChanged",
            "onConnectionStateChanged(Ljava/lang/Integer;)V", 0, 13
        )
        EarphoneRepository2.getInstance().getEarphoneLiveData(mViewModel.address).observe(viewLifecycleOwner) {
            if (it != null) {
                connectionCallback.invoke(it.connectionState)
            }
        }
        repository.startEarScan()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // A scan the detection did not take over is stopped with the page.
        if (!sendSuccess) {
            HearingEnhancementRepository.getInstance().stopEarScan()
        }
        dismissDialog()
    }

    fun handleStatus(status: Int) {
        scanStatus = status
        if (status != 0) {
            LogUtil2.warn("EarScanFragmentV2", "ear scan failed, status: $status")
            showInterruptDialog()
        }
    }

    fun handleSendFailure(status: Int) {
        LogUtil2.warn("EarScanFragmentV2", "startHearingEnhancementDetection failed, status: $status")
        detectionAborted = true
        showInterruptDialog()
    }

    fun onDisconnected() {
        detectionAborted = true
        HearingEnhancementRepository.getInstance().stopEarScan()
        showInterruptDialog()
    }

    fun dismissDialog() {
        primaryDialog?.dismiss()
        primaryDialog = null
        secondaryDialog?.dismiss()
        secondaryDialog = null
    }

    /** One interruption dialog at a time; its button closes the detection. */
    private fun showInterruptDialog() {
        val context = context ?: return
        if (primaryDialog?.isShowing == true) {
            return
        }
        primaryDialog = AlertDialog.Builder(context)
            .setMessage(R.string.melody_ui_hearing_enhance_detect_unexpected_interrupt)
            .setPositiveButton(R.string.melody_ui_hearing_enhancement_ok) { _, _ -> hostActivity?.finish() }
            .setOnDismissListener(DialogDismissHandler(2, this))
            .show()
    }
}
