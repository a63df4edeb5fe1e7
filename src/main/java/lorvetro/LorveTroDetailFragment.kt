/*
 * Runs the high-audio settings page for one earphone identified by intent extras. onCreate checks
 * the extras and obtains HighAudioViewModel, finishing the activity when the MAC address or device
 * name is empty. onViewCreated builds the help dialog, hooks up the apply button, and observes the
 * view model's codecChanged and the earphone's live data for macAddress. updateCodec sends the
 * view model's current codecStatus to the earphone asynchronously and hands the outcome to
 * completion handlers. hiResOpened is public state that LorveTroPreferenceCallback reads when
 * deciding whether to forward a codec change.
 */
package lorvetro

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import app.adapter.MidEndView
import app.async.DispatchObserver
import app.async.LiveDataHelper
import app.bluetooth.leaudio.LocalFirmwareRepository
import app.control.DialogClickListener
import app.dispatch4.NegativeDialogClickListener
import app.hearing3.ExceptionHandler
import com.oplus.melody.R
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.ConfigurationSupplier
import com.oplus.melody.ui.component.detail.highaudio.HighAudioViewModel
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.widget.MelodyCompatButton
import java.util.concurrent.CompletableFuture
import app.melody.mapper.EarphoneDtoMapper

open class LorveTroDetailFragment : BaseNetworkFragment() {

    /**
     * These three are read from the intent in onCreate; productId is never checked and may stay
     * null.
     */
    var productId: String? = null
    var deviceName: String? = null
    var macAddress: String? = null
    /**
     * Exposed as a plain field to Java callers; it is copied from getContext() in onCreate and is
     * null before that.
     */
    @JvmField
    var context: Context? = null
    /**
     * Both lateinit fields are assigned only in onViewCreated, so code that runs on a page closed
     * early must check isInitialized first, as onDestroy does.
     */
    lateinit var button: MelodyCompatButton
    lateinit var dialog: AlertDialog
    /**
     * While true, LorveTroPreferenceCallback in mode 0 logs the new codec but does not pass it to
     * onCodecChanged.
     */
    var hiResOpened = false
    lateinit var viewModel: HighAudioViewModel
    /**
     * Holds the latest setCommandAsync result. updateCodec cancels it before sending again, so a
     * still-pending older request does not run its success handler after a newer one has been
     * issued.
     */
    var pendingFuture: CompletableFuture<EarphoneAddressStatus>? = null

    final override fun onConfigurationChanged(config: Configuration) {
        super.onConfigurationChanged(config)
        LogUtil2.debug(TAG, ConfigurationSupplier(config, 1))
    }

    final override fun onCreate(savedInstanceState: Bundle?) {
        LogUtil2.info(TAG, "enter high audio page")
        // Set before super.onCreate so the value is already in place when the base class's
        // onCreate runs.
        needListenBluetoothSwitchStatus = true
        super.onCreate(savedInstanceState)
        // activity!! throws if the fragment is not attached.
        val intent = activity!!.intent
        if (intent == null) {
            LogUtil2.warn(TAG, "onCreate intent is null")
            activity!!.finish()
            return
        }
        context = getContext()
        macAddress = intent.getStringExtra("device_mac_info")
        deviceName = intent.getStringExtra("device_name")
        productId = intent.getStringExtra("product_id")
        // TextUtils.isEmpty rejects both null and "", and each rejection finishes the page before
        // the view model is created.
        if (TextUtils.isEmpty(macAddress)) {
            LogUtil2.warn(TAG, "onCreate mAddress is empty");
            activity!!.finish()
            return
        }
        if (TextUtils.isEmpty(deviceName)) {
            LogUtil2.warn(TAG, "onCreate mDeviceName is empty");
            activity!!.finish()
            return
        }
        // ViewModelProvider(this) scopes the view model to this fragment, not to the activity.
        with(ViewModelProvider(this)) {
            viewModel = get<HighAudioViewModel>(HighAudioViewModel::class.java)
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.melody_ui_fragment_high_audio_v2, container, false)
    }

    final override fun onDestroy() {
        super.onDestroy()
        // The isInitialized check covers pages that never reached onViewCreated, where accessing
        // dialog would throw.
        if (this::dialog.isInitialized && dialog.isShowing) {
            dialog.dismiss()
        }
    }

    final override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Home finishes the activity but still falls through to super, whose result is returned.
        if (menuItem.itemId == android.R.id.home) {
            LogUtil2.info(TAG, "onOptionsItemSelected home")
            activity!!.finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val activity = activity as AppCompatActivity? ?: return
        // A page that onCreate closed for a missing extra has no view model: nothing is wired up.
        if (!this::viewModel.isInitialized) return

        // The dialog is only built here, once per created view; nothing in this method shows it.
        dialog = MidEndView(requireContext()).run {
            setTitle(R.string.melody_ui_hifi_help_title)
            setMessage(R.string.melody_ui_hifi_help_content)
            setNegativeButton(2131820921, NegativeDialogClickListener(20, this@LorveTroDetailFragment))
            setPositiveButton(R.string.melody_ui_hifi_help_understand, DialogClickListener(16, this@LorveTroDetailFragment))
            create()
        }
        button = view.findViewById(R.id.oapp_melody_ui_apply_change)
        // Applying the selected codec is left to ControllerRegistry, which receives this fragment.
        button.setOnClickListener(ControllerRegistry(this@LorveTroDetailFragment))
        // Using requireActivity() as the lifecycle owner ties this observer to the activity's
        // lifecycle rather than the fragment view's.
        viewModel.codecChanged.observe(requireActivity(), TaggedChangeObserver(20, this@LorveTroDetailFragment))
        // The earphone stream for macAddress is mapped through EarphoneDtoMapper(29).apply, and
        // distinctUntilChanged drops any mapped value equal to the previous one, so
        // DispatchObserver runs only on real changes.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.map(
                EarphoneRepository2.getInstance().getEarphoneLiveData(macAddress),
                EarphoneDtoMapper(
                    29
                )::apply
            )
        ).observe(requireActivity(), DispatchObserver(19, this@LorveTroDetailFragment))
    }

    /**
     * Hi-res is sent as 1 only for codec 3 or 8 with hiResOpened set. For example, codec 3 with
     * hi-res on sends 1, while codec 2 with hi-res on sends 0. The result future replaces
     * pendingFuture; success goes to LocalFirmwareRepository(4, this, finalCodecStatus) and
     * failure or cancellation goes to ExceptionHandler(5).
     */
    fun updateCodec() {
        pendingFuture?.cancel(true)
        val finalCodecStatus = (viewModel.codecStatus)
        val codec = finalCodecStatus.codec
        val supportHiRes = codec == 3 || codec == 8
        val hiRes = if (supportHiRes) {
            if (finalCodecStatus.hiResOpened) 1 else 0
        } else {
            0
        }
        val future = EarphoneRepository2.getInstance()
            .setCommandAsync(codec, hiRes, 0, macAddress)
        // The cast throws ClassCastException if setCommandAsync returns any other future type.
        pendingFuture = future as CompletableFuture<EarphoneAddressStatus>
        future.thenAccept(LocalFirmwareRepository(4, this, finalCodecStatus))
            .exceptionally(ExceptionHandler(5) as java.util.function.Function<Throwable, Void?>)
    }

    companion object {
        private const val TAG = "LorveTroDetailFragment"
    }

}
