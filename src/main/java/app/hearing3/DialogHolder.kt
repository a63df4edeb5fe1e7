package app.hearing3

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.async.MelodyThreads
import app.guide.DeviceUiCallback
import app.melody.dispatch.ViewEventAdapter
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.hearingenhance.EarScanStatusDTO
import com.oplus.melody.model.repository.hearingenhance.HearingEnhancementRepository
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import java.security.SecureRandom
import java.util.concurrent.CompletableFuture
import java.util.function.Consumer

/**
 * The ear scan step of the gold hearing detection. It has no view of its own: GoldHearingDetectFragment
 * holds it while the scan runs. It follows the ear scan status and result of the earphone, sends the
 * detection start once the scan is done, and keeps the dialogs of the step (a failed scan or send,
 * a lost connection) so they can be dismissed.
 */
class DialogHolder : Fragment() {
    lateinit var mViewModel: HearingEnhancementViewModel

    /** The id of the detection that this scan starts; goes to the host's intent. */
    @JvmField
    var detectionId = 0

    /** The scan result the earphone sent; goes to the host's intent as "ear_scan_data". */
    @JvmField
    var earScanData: ByteArray? = null

    /** Set once the detection start was answered (successfully or not). */
    @JvmField
    var sendSuccess = false

    /** False while a detection start is on its way, so a second one is not sent. */
    @JvmField
    var clickable = true

    /** Set when the detection start failed with an exception or was cancelled. */
    @JvmField
    var detectionAborted = false

    @JvmField
    var hostActivity: FragmentActivity? = null

    /** The failure dialog of the step. */
    @JvmField
    var primaryDialog: Dialog? = null

    /** The disconnect dialog of the step. */
    @JvmField
    var secondaryDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        hostActivity = activity
        mViewModel = ViewModelProvider(activity)[HearingEnhancementViewModel::class.java]
        val repository = HearingEnhancementRepository.getInstance()
        repository.getEarScanResult().observe(this) { result ->
            if (result != null) {
                earScanData = result.getResultData()
            }
        }
        val statusCallback = ViewEventAdapter(
            1, this, DialogHolder::class.java, "onEarScanStatus",
            "onEarScanStatus(Lcom/oplus/melody/model/repository/hearingenhance/EarScanStatusDTO;)V", 0, 14
        )
        repository.getEarScanStatus().observe(this, Observer<EarScanStatusDTO> { statusCallback.invoke(it) })
        val connectionCallback = DeviceUiCallback(
            1, this, DialogHolder::class.java, "onConnectionStateChanged", "onConnectionStateChanged(I)V", 0, 13
        )
        EarphoneRepository2.getInstance().getEarphoneLiveData(mViewModel.address).observe(this) { earphone ->
            if (earphone != null) {
                connectionCallback.invoke(earphone.connectionState)
            }
        }
        repository.startEarScan()
    }

    override fun onDestroy() {
        dismissDialog()
        HearingEnhancementRepository.getInstance().stopEarScan()
        super.onDestroy()
    }

    /**
     * An ear scan status of the earphone: 1 while scanning, 2 when the scan is done (the detection
     * starts), 3 when it failed (the failure dialog shows).
     */
    fun handleStatus(status: Int) {
        when (status) {
            STATUS_SCAN_DONE -> startHearingEnhancementDetection()
            STATUS_SCAN_FAILED -> showFailure()
            else -> LogUtil2.debug(TAG, "handleStatus, scanning: $status")
        }
    }

    /** Sends the detection start once; its answer goes to [ViewEventAdapter] kind 15. */
    fun startHearingEnhancementDetection() {
        LogUtil2.debugLazy(TAG, EarScanCallbackLogSupplier(this, 1))
        if (!clickable) {
            return
        }
        clickable = false
        sendSuccess = false
        detectionAborted = false
        detectionId = Math.abs(RANDOM.nextInt())
        LogUtil2.debugLazy(TAG, EarScanCallbackLogSupplier(this, 0))
        val callback = ViewEventAdapter(this)
        val future: CompletableFuture<EarphoneAddressStatus> =
            HearingEnhancementViewModel.queryEarRestoreData(1, mViewModel.address)
        future.thenAcceptAsync(Consumer { status ->
            clickable = true
            callback.invoke(status)
        }, MelodyThreads.MainThread.mainExecutor).exceptionally { error ->
            LogUtil2.log(5, TAG, "startHearingEnhancementDetection cancel or exception", error)
            detectionAborted = true
            clickable = true
            null
        }
    }

    /** The detection start was answered with a failure status: the failure dialog shows. */
    fun handleSendFailure(status: Int) {
        LogUtil2.debug(TAG, "handleSendFailure, setCommandState: $status")
        showFailure()
    }

    /** The earphone is no longer connected: the scan stops and the disconnect dialog shows. */
    fun onDisconnected() {
        val context = context ?: return
        if (secondaryDialog?.isShowing == true) {
            return
        }
        HearingEnhancementRepository.getInstance().stopEarScan()
        secondaryDialog = AlertDialog.Builder(context)
            .setMessage(R.string.melody_ui_fit_detection_result_message_dis_connected)
            .setPositiveButton(android.R.string.ok) { _, _ -> hostActivity?.finish() }
            .setCancelable(false)
            .show()
    }

    /** Dismisses the dialogs that are open. */
    fun dismissDialog() {
        primaryDialog?.dismiss()
        primaryDialog = null
        secondaryDialog?.dismiss()
        secondaryDialog = null
    }

    private fun showFailure() {
        val context = context ?: return
        primaryDialog?.dismiss()
        primaryDialog = AlertDialog.Builder(context)
            .setMessage(R.string.melody_ui_hearing_optimize_result_failed)
            .setPositiveButton(R.string.melody_ui_hearing_enhance_detect_retry) { _, _ ->
                clickable = true
                HearingEnhancementRepository.getInstance().startEarScan()
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> hostActivity?.finish() }
            .show()
    }

    companion object {
        const val TAG = "EarScanFragmentV2"
        const val STATUS_SCAN_DONE = 2
        const val STATUS_SCAN_FAILED = 3
        private val RANDOM = SecureRandom()
    }
}
