package app.hearing3

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.melody.dispatch.ViewEventAdapter
import carousel.dress.ui.ResultMapper
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.hearingenhance.EarScanResultDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import java.security.SecureRandom
import java.util.concurrent.CompletableFuture

/**
 * The ear-scan step of the gold hearing test (log tag EarScanFragmentV2), a child page of
 * GoldHearingDetectFragment. It starts the ear canal scan, keeps the scan result, and when the
 * earphone reports the scan done (status 2) sends the start of the hearing detection; the reply
 * goes to ViewEventAdapter's send-result branch, which moves the parent on to the detecting page.
 * The dialogs it shows are held here, so that their dismiss listeners can clear them.
 */
class DialogHolder : Fragment() {
    lateinit var mViewModel: HearingEnhancementViewModel

    @JvmField
    var hostActivity: Activity? = null

    /** Tags the filter requests and the record of this test. */
    @JvmField
    var detectionId = SecureRandom().nextInt()

    /** The last ear canal scan result, handed on to the detecting page. */
    @JvmField
    var earScanData: EarScanResultDTO? = null

    /** Set once the earphone answered the start of the detection. */
    @JvmField
    var sendSuccess = false

    /** Cleared while a start of the detection is on its way, so it is sent once. */
    @JvmField
    var clickable = true

    /** Set when the start of the detection was cancelled or failed with an exception. */
    @JvmField
    var detectionAborted = false

    /** The dialog shown now, and the listener its buttons report to. */
    @JvmField
    var dialog: Dialog? = null

    @JvmField
    var dialogCallback: Any? = null

    /** The two dialogs of the detail texts; their dismiss listener clears both. */
    @JvmField
    var primaryDialog: Dialog? = null

    @JvmField
    var secondaryDialog: Dialog? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The parent page shows the scan animation; this page adds no views of its own.
        return FrameLayout(inflater.context)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = requireActivity()
        hostActivity = activity
        mViewModel = ViewModelProvider(activity).get(HearingEnhancementViewModel::class.java)
        val repository = HearingEnhancementRepository.getInstance()
        repository.getEarScanStatus().observe(viewLifecycleOwner, Observer {
            ViewEventAdapter(1, this, DialogHolder::class.java, "onEarScanStatus",
                "onEarScanStatus(Lcom/oplus/melody/model/repository/hearingenhance/EarScanStatusDTO;)V", 0, 14).invoke(it)
        })
        repository.getEarScanResult().observe(viewLifecycleOwner, Observer { onEarScanResult(it) })
        LogUtil2.info(TAG, "startEarScan")
        repository.startEarScan()
    }

    override fun onDestroyView() {
        HearingEnhancementRepository.getInstance().stopEarScan()
        dismissDialog()
        super.onDestroyView()
    }

    /** Keeps the scan result and asks for the filter data that it gives. */
    fun onEarScanResult(result: EarScanResultDTO?) {
        val data = result?.resultData ?: return
        earScanData = result
        HearingEnhancementRepository.getInstance().requestEarScanFilterData(mViewModel.productId, detectionId, data)
        LogUtil2.info(TAG, EarScanCallbackLogSupplier(this, 0))
    }

    /** Status 2 is a finished scan: the detection starts. */
    fun handleStatus(status: Int) {
        if (status == SCAN_DONE) {
            startHearingEnhancementDetection()
        }
    }

    /** Sends the start of the hearing detection once; the reply arrives on the main thread. */
    fun startHearingEnhancementDetection() {
        LogUtil2.info(TAG, EarScanCallbackLogSupplier(this, 1))
        if (!clickable) {
            return
        }
        clickable = false
        detectionAborted = false
        val future = HearingEnhancementRepository.getInstance()
            .requestHearingData(DETECTION_TYPE, detectionId, mViewModel.address) as CompletableFuture<Any?>
        future.exceptionally(ResultMapper(10, this) as java.util.function.Function<Throwable, Any?>)
            .thenAccept { reply ->
                hostActivity?.runOnUiThread {
                    if (reply is EarphoneAddressStatus) {
                        ViewEventAdapter(this).invoke(reply)
                    } else if (detectionAborted) {
                        clickable = true
                    }
                }
            }
    }

    /** The earphone refused the start: the user may try again or leave the test. */
    fun handleSendFailure(status: Int) {
        LogUtil2.warn(TAG, "startHearingEnhancementDetection failed, status: $status")
        clickable = true
        val activity = hostActivity ?: return
        if (activity.isFinishing || dialog?.isShowing == true) {
            return
        }
        dialog = AlertDialog.Builder(activity)
            .setTitle(R.string.melody_ui_personal_noise_detect_failed)
            .setPositiveButton(R.string.melody_ui_hearing_enhance_detect_retry) { _, _ -> startHearingEnhancementDetection() }
            .setNegativeButton(android.R.string.cancel) { _, _ -> (activity as? HearingEnhancementActivity)?.exitDetection() }
            .setCancelable(false)
            .setOnDismissListener { dialog = null }
            .show()
    }

    /** The earphone left: the scan stops and the test is left. */
    fun onDisconnected() {
        LogUtil2.info(TAG, "onDisconnected")
        HearingEnhancementRepository.getInstance().stopEarScan()
        dismissDialog()
        (hostActivity as? HearingEnhancementActivity)?.exitDetection()
    }

    /** Closes every dialog this page shows. */
    fun dismissDialog() {
        dialog?.dismiss()
        primaryDialog?.dismiss()
        secondaryDialog?.dismiss()
        dialog = null
        dialogCallback = null
        primaryDialog = null
        secondaryDialog = null
    }

    companion object {
        private const val TAG = "EarScanFragmentV2"

        /** The scan status the earphone reports when the scan is done. */
        const val SCAN_DONE = 2

        /** The hearing data request that starts the detection. */
        const val DETECTION_TYPE = 1
    }
}
