/*
 * Shows the screen before a hearing-enhancement detection: a start button, a statement text with
 * links, and a two-item guide card when ear scan is enabled. onViewCreated gets the
 * activity-scoped HearingEnhancementViewModel and sets up the toolbar and views. A tap on the
 * start button removes earlier detection extras from the host's intent and queries ear restore
 * data, handling the result on the main thread. canStartDetect blocks repeated taps until the next
 * onResume.
 */
package app.hearing3

import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity

import com.coui.appcompat.cardlist.COUICardListHelper
import com.oplus.melody.R
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.component.detail.personalnoise.TaggedChangeObserver
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementActivity
import com.oplus.melody.ui.component.hearingenhance.HearingEnhancementViewModel
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.app.discovery.DiscoveryPageTransformer
import app.adapter.MidEndView
import app.collectlogs.DispatchingFunction
import app.devicecard3.CustomEqLogMessage
import app.misc.TypedDelegate
import app.async.MelodyThreads
import app.dispatch4.NegativeDialogClickListener

import java.util.concurrent.CompletableFuture

open class HearingEnhancementPrepareDetectFragment : BaseNetworkFragment(), View.OnClickListener {
    @JvmField
    var canStartDetect = true
    lateinit var detectButton: Button
    var dialog: AlertDialog? = null
    var dialogBuilder: MidEndView? = null
    var detectFuture: CompletableFuture<EarphoneAddressStatus>? = null
    lateinit var titleText: TextView
    lateinit var descriptionText: TextView
    lateinit var cardContainer: View

    @JvmField
    var hostActivity: FragmentActivity? = null
    lateinit var viewModel: HearingEnhancementViewModel

    /**
     * Only the first tap after a resume runs the query: canStartDetect becomes false here and is
     * set back to true only in onResume. The three extras are removed from the host's intent so
     * that later readers do not see values from an earlier run.
     */
    override fun onClick(view: View) {
        if (view.getId() == R.id.btn_start_detection) {
            LogUtil2.debugLazy(TAG, CustomEqLogMessage(15, this))
            if (canStartDetect) {
                canStartDetect = false
                if (hostActivity!!.getIntent() != null) {
                    hostActivity!!.getIntent().removeExtra("detection_id")
                    hostActivity!!.getIntent().removeExtra("detection_info")
                    hostActivity!!.getIntent().removeExtra("just_detecting")
                }
                LogUtil2.debug(
                    TAG,
                    "onClick.startHearingEnhancementDetection, not support ear scan."
                )
                // Any query still pending is cancelled before the new one replaces it, so the
                // earlier query's consumer no longer runs.
                val future = detectFuture
                if (future != null) {
                    future.cancel(true)
                }
                detectFuture = HearingEnhancementViewModel.queryEarRestoreData(
                    1, viewModel.productId
                )
                detectFuture!!.thenAcceptAsync(
                    HearingEnhanceResultConsumer(1, this),
                    MelodyThreads.MainThread.mainExecutor
                )
                    .exceptionally(DispatchingFunction(20, this) as java.util.function.Function<Throwable, Void?>)
            }
        }
    }

    final override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val inflate = inflater.inflate(R.layout.melody_ui_hearing_enhancement_prepare_detect, container, false)
        LogUtil2.debug(TAG, "onCreateView")
        return inflate
    }

    /**
     * This is the only place the guard is reset, so returning to the screen allows a new start.
     */
    final override fun onResume() {
        super.onResume()
        canStartDetect = true
    }

    /**
     * The view model comes from the activity's store under the default ViewModelProvider key, the
     * same lookup the list fragment uses, so both fragments share one instance.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (hostActivity == null) {
            hostActivity = getActivity()
        }
        val navigationBarStyle = hostActivity!!.getColor(R.color.melody_ui_color_secondary_nav_bar)
        StatusBarUtils.setStatusBarColor(hostActivity, navigationBarStyle)
        StatusBarUtils.setNavigationBarColor(hostActivity, navigationBarStyle)
        val act = getActivity()!!

        val viewModelStore = act.viewModelStore
        val defaultViewModelProviderFactory = act.defaultViewModelProviderFactory
        val creationExtras = act.defaultViewModelCreationExtras
        val provider = DiscoveryPageTransformer.createPresenter(
            creationExtras,
            "defaultCreationExtras",
            viewModelStore,
            defaultViewModelProviderFactory,
            creationExtras
        )
        val modelClass = HearingEnhancementViewModel::class
        val s: String = modelClass.qualifiedName
            ?: throw IllegalArgumentException("Local and anonymous classes can not be ViewModels")
        viewModel = provider.get(
            "androidx.lifecycle.ViewModelProvider.DefaultKey:".plus(
                s
            ),
            modelClass
        )


        LogUtil2.debug(TAG, "onViewCreated")
        val toolbar = view.findViewById<MelodyCompatToolbar>(R.id.toolbar)
        toolbar.setTitle((hostActivity as HearingEnhancementActivity).getToolbarTitle())
        toolbar.setBackgroundColor(hostActivity!!.getColor(R.color.melody_ui_color_secondary_nav_bar))
        (hostActivity as AppCompatActivity).setSupportActionBar(toolbar)
        val supportActionBar = (hostActivity as AppCompatActivity).getSupportActionBar()
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setHomeButtonEnabled(true)
        }

        detectButton = view.findViewById<Button>(R.id.btn_start_detection)
        detectButton.setOnClickListener(this)
        titleText = view.findViewById(R.id.tv_title)

        descriptionText = view.findViewById<TextView>(R.id.tv_description)
        cardContainer = view.findViewById(R.id.guide_card_container)
        // The observer is registered only when productId is a well-formed Bluetooth address, which
        // means six colon-separated upper-case hex pairs.
        if (BluetoothAdapter.checkBluetoothAddress(viewModel.productId)) {
            val model = viewModel
            model.getTalbeRix(
                model.productId
            )
                .observe(
                    getViewLifecycleOwner(), TaggedChangeObserver(16, this)
                )
        }
        // Quantity 3 selects the plural form and also supplies the number 3 that is shown.
        val quantityString = getResources().getQuantityString(
            R.plurals.melody_ui_common_hearing_statement2,
            3,
            Integer.valueOf(3)
        )
        descriptionText.setText(
            SpannableUtils.createLinkText(
                hostActivity,
                if (viewModel.isEarScanEnabled) getString(R.string.melody_ui_common_hearing_common_statement_2_0) else getString(
                    R.string.melody_ui_common_hearing_common_statement_1_0
                ),
                quantityString,
                getString(R.string.melody_ui_common_user_agreement),
                descriptionText,
                ColorClickableSpan(
                    this, hostActivity, 0
                ),
                TypedDelegate(8, this)
            )
        )
        // 0 and 8 are View.VISIBLE and View.GONE, so the card appears only when ear scan is
        // enabled, and the card backgrounds below are set only in that case.
        cardContainer.setVisibility(if (viewModel.isEarScanEnabled) 0 else 8)
        if (cardContainer.getVisibility() == 0) {
            val earIconItem = view.findViewById<View>(R.id.ear_icon_list_item)
            val lastUseItem = view.findViewById<View>(R.id.last_use_list_item)
            COUICardListHelper.setItemCardBackground(
                earIconItem,
                COUICardListHelper.getPositionInGroup(2, 0)
            )
            COUICardListHelper.setItemCardBackground(
                lastUseItem,
                COUICardListHelper.getPositionInGroup(2, 1)
            )
        }
    }

    /**
     * Returns at once while a dialog is showing. The builder is created only once, so the message
     * passed on the first call is the one shown on every later call.
     */
    fun showMessageDialog(str: String) {
        if (dialog != null && dialog!!.isShowing()) {
            return
        }
        if (dialogBuilder == null) {
            val dialogBuilder = MidEndView(this.hostActivity!!)
            dialogBuilder.setMessage(str)
            dialogBuilder.setNegativeButton(
                R.string.melody_common_i_know,
                NegativeDialogClickListener(14, this)
            )
            this.dialogBuilder = dialogBuilder.setCancelable(false) as MidEndView
        }
        dialog = dialogBuilder!!.show()
    }

    companion object {
        private const val TAG = "HearingEnhancementPrepareDetectFragment"
    }
}
