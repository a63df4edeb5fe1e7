/*
 * Hosts the screen that pulls diagnostic logs from a connected earbud pair over a direct SPP link
 * and lets the user select, manage and inspect the collected files. A tap on the collect button
 * picks an ear side from battery readings, connects SPP and, on a matching successful result,
 * starts a repository transfer whose future drives a loading dialog and the failure path. Three
 * LiveData streams (connect state, transfer state, feature info) feed handlers bound to this
 * fragment for the view's lifetime. The adapter's mode field is the shared switch between browse
 * mode (1) and selection mode (2); `setLayoutParams` flips it, and back, home and menu handling
 * read it.
 */
package app.collectlogs

import androidx.lifecycle.Observer
import adapter.CollectLogsAdapter
import app.adapter.MidEndView
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import app.async.FeatureOptions
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.dress.SwitchedUiCallback
import com.oplus.melody.app.discovery.DeviceInfoMapper
import com.oplus.melody.btsdk.protocol.commands.ObjectLogMessageSupplier
import com.oplus.melody.collectlogs.CollectLogsViewModel
import com.oplus.melody.common.util.ActionRunnable
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.FileUtils
import com.oplus.melody.common.util.LogUtil
import com.oplus.melody.diagnosis.manual.volumecheck.ModeLogSupplier
import com.oplus.melody.model.repository.earphone.EarphoneLogSupplier
import com.oplus.melody.model.repository.earphone.EarphoneRepository
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.widget.MelodyCompatCheckBox
import com.oplus.melody.ui.widget.MelodyCompatNavigationView
import com.oplus.melody.ui.widget.MelodyCompatToolbar
import com.oplus.melody.ui.widget.MelodyJumpPreference
import callbacks.ConsumerAdapter
import app.control.DialogClickListener
import app.permission.ui.DialogBuilder
import app.dispatch4.EarphoneActionTask
import earbuds.EarbudsUtils
import app.sections.DispatchSupplier
import app.ai.helpers.OperatorUtils
import app.logcollect.TransferState
import app.melody.mapper.EarphoneDtoMapper
import app.guide.DeviceUiCallback
import navigation.NavigationItemListener
import app.callbacks3.DialogMessageHelper
import app.callbacks3.RuntimePermissionHelper
import app.melody.dispatch.CallbackDispatcher
import app.melody.dispatch.ViewEventAdapter
import dispatch.TaskRunner
import app.runtime.DispatchRunnable
import app.bluetooth7.LeAudioConnectHelper
import app.bluetooth7.ToneType
import suppliers.EarSideLogSupplier
import java.io.File
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool

/**
 * Acts as the click listener for the collect button, the edit button and the feature-info
 * preference, telling them apart by view id in `onClick`.
 */
class CollectLogsFragment : BaseNetworkFragment(), View.OnClickListener {
    lateinit var rootView: View
    lateinit var toolbar: MelodyCompatToolbar
    lateinit var recyclerView: COUIRecyclerView
    lateinit var adapter: CollectLogsAdapter
    lateinit var navigationView: MelodyCompatNavigationView
    lateinit var editButton: Button

    /** The edit button, under the name that the list refresh uses. */
    val editBtn: Button
        get() = editButton
    lateinit var infoLayout: View
    lateinit var btnLayout: View
    lateinit var collectButton: Button
    lateinit var hintTips: TextView

    /**
     * Recomputed on every collect tap from `EarbudsUtils.hasUnevenBattery`, then read in the
     * connect callback's log line.
     */
    var singleEarConnected: Boolean = false
    var macAddress: String? = null
    var productId: String? = null
    var deviceName: String? = null
    lateinit var chooseNum: TextView
    lateinit var actionBar: ActionBar
    var selectAllCheckBox: MelodyCompatCheckBox? = null

    /**
     * Created on first access by casting the supplier's result; `onViewCreated` is the first
     * reader, so the cast runs once the view exists.
     */
    val viewModel: Lazy<CollectLogsViewModel> = lazy { DispatchSupplier(12, this).invoke() as CollectLogsViewModel }

    /**
     * Set to the current time each time a transfer starts.
     */
    var lastUpdateTime: Long = 0
    var loadingTracker: DialogMessageHelper? = null
    /**
     * Holds at most one running transfer; a new successful connect cancels the previous future
     * before replacing it.
     */
    var collectFuture: CompletableFuture<TransferState?>? = null
    /**
     * The loading dialog shown during collection; `showCollectDialog` refuses to build another
     * while this one is showing.
     */
    var collectDialog: AlertDialog? = null
    /**
     * Confirmation dialog shown when back is pressed over the loading dialog; checked so repeated
     * presses do not stack copies.
     */
    var pendingDialog: AlertDialog? = null
    /**
     * Built lazily on the first back press over the loading dialog and reused afterwards.
     */
    var dialogBuilder: MidEndView? = null
    var featureInfoPreference: MelodyJumpPreference? = null

    companion object {
        private const val TAG: String = "CollectLogsFragment"
    }

    override fun onClick(v: View?) {
        when {
            v?.id == 2131296441 -> {
                // Repeated taps within the throttle window are dropped before any connection or
                // file work starts.
                if (OperatorUtils.isRepeatedOperation(0)) {
                    LogUtil.w(TAG, "onClick btn_collect too frequently, return")
                    return
                }
                // Side code defaults to 1. When battery is uneven it becomes 255 unless one side
                // reports charge: e.g. an SPP-capable earphone with leftBattery 0 and rightBattery
                // 60 yields 2, while 0 and 0 keeps 255.
                var earSide = 1
                singleEarConnected = EarbudsUtils.hasUnevenBattery(macAddress)
                if (singleEarConnected) {
                    val address = macAddress
                    earSide = 255
                    if (EarbudsUtils.hasUnevenBattery(address)) {
                        val earphone = EarphoneRepository.getInstance().getEarphoneByAddress(address)
                        if (earphone != null) {
                            // SPP-capable devices are judged by leftBattery/rightBattery, others
                            // by the headset battery fields; the left side wins when both report
                            // charge.
                            if (earphone.isSupportSpp) {
                                if (earphone.leftBattery > 0) {
                                    earSide = 1
                                } else if (earphone.rightBattery > 0) {
                                    earSide = 2
                                }
                            } else if (earphone.headsetLeftBattery > 0) {
                                earSide = 1
                            } else if (earphone.headsetRightBattery > 0) {
                                earSide = 2
                            }
                        }
                    }
                }
                LogUtil.logLazy(TAG, EarSideLogSupplier(this, earSide, 18))
                // Clears the temporary download path before each run, ahead of the connection
                // attempt.
                FileUtils.delete(File(EarbudsUtils.getDownloadTempPath()))
                LogUtil.logLazy(TAG, ObjectLogMessageSupplier(21, this))
                val address2: String? = macAddress
                // Captures `earSide`, so the side chosen above is what both `onStart` and the
                // transfer use.
                val onConnectResult = object : LeAudioConnectHelper.ConnectCallback {
                    override fun onResult(result: Int, deviceId: String?) {
                        LogUtil.d(TAG, "m_spp_le.directConnectSpp.onConnectResult, addr: $deviceId, status: $result")
                        // `TextUtils.equals` treats two nulls as equal, so a null address only
                        // passes if the callback's id is also null; any non-zero status fails,
                        // closes the loading dialog and, if still attached, reports through
                        // `onCollectFailed` with the numbered error text.
                        if (!TextUtils.equals(this@CollectLogsFragment.macAddress, deviceId) || result != 0) {
                            this@CollectLogsFragment.collectDialog?.dismiss()
                            if (!this@CollectLogsFragment.isAdded()) {
                                return
                            }
                            val errorMessage: String = this@CollectLogsFragment.getErrorMessage(result)
                            this@CollectLogsFragment.onCollectFailed(EarphoneDtoMapper.concat(this@CollectLogsFragment.getString(2131820886), errorMessage), "switch debug failed: $errorMessage")
                            return
                        }
                        // A success arriving after the fragment has been detached is ignored
                        // without starting a transfer.
                        if (this@CollectLogsFragment.isAdded()) {
                            LogUtil.w(TAG, "startCollectLogs------------->earSide: " + earSide + ", isSingleEarConnected: " + this@CollectLogsFragment.singleEarConnected)
                            this@CollectLogsFragment.hintTips.visibility = View.GONE
                            // Cancelling with interruption stops an older transfer so two never
                            // feed the same observers.
                            this@CollectLogsFragment.collectFuture?.cancel(true)
                            val selected = this@CollectLogsFragment.viewModel.value
                            this@CollectLogsFragment.lastUpdateTime = System.currentTimeMillis()
                            // The transfer is keyed by the chosen side and this fragment's
                            // address; the future's completion value goes to the consumer and any
                            // exception to `CollectFailureHandler`.
                            this@CollectLogsFragment.collectFuture = selected.repository.startTransfer(earSide, 4, 255, this@CollectLogsFragment.macAddress)
                            this@CollectLogsFragment.showCollectDialog(earSide)
                            val future = this@CollectLogsFragment.collectFuture
                            if (future != null) {
                                val calculateSelection = ConsumerAdapter(19, SwitchedUiCallback(2, this@CollectLogsFragment))
                                future.thenAccept(calculateSelection)?.exceptionally(CollectFailureHandler(0, this@CollectLogsFragment))
                                return
                            }
                            return
                        }
                    }

                    override fun onStart() {
                        // Shows the loading dialog as soon as connecting begins; the later call on
                        // success is a no-op while it is still showing.
                        this@CollectLogsFragment.showCollectDialog(earSide)
                    }
                }
                // Passing null as an empty string keeps the call non-null; the result comes back
                // through `onConnectResult`.
                LeAudioConnectHelper.connectSpp(address2.orEmpty(), ToneType.ScenarioType.COLLECT_LOG, true, true, onConnectResult)
                if ("com.heytap.headset" == AppContext.context.packageName && !RuntimePermissionHelper.checkNotificationPermission(activity)) {
                    LogUtil.i(TAG, "onClick request PERMISSIONS_TYPE_NOTIFICATIONS")
                }
            }
            v?.id == 2131296450 -> {
                // The edit button first toggles the list mode, then swaps the toolbar to a centred
                // title without the up arrow and a fresh menu.
                setLayoutParams()
                toolbar.setIsTitleCenterStyle(true)
                actionBar.setDisplayHomeAsUpEnabled(false)
                toolbar.menu.clear()
                toolbar.inflateMenu(2131558401)
                toolbar.setTitle(null)
                // The select-all checkbox exists only after this menu is inflated, so
                // `setSelectAllState` does nothing before the first edit tap.
                val selectAllView = toolbar.menu.findItem(2131297599).actionView
                if (selectAllView is MelodyCompatCheckBox) {
                    this.selectAllCheckBox = selectAllView
                    selectAllView.setOnStateChangeListener(CollectLogsCheckListener(this))
                }
            }
            v?.id == 2131296809 -> {
                if (OperatorUtils.isRepeatedOperation(0)) {
                    LogUtil.w(TAG, "onClick feature_info_item too frequently, return")
                } else {
                    DeviceInfoMapper.logConcat("onClick, feature_info_item: ", macAddress, TAG)
                    // Opens the switch route with this device's address as the only extra, behind
                    // the same repeat-tap throttle as collect.
                    val builder: RouteBuilder = RouteBuilder.RouteBuilderFactory.create("/collect_logs/switch")
                    builder.addExtra("device_mac_info", this.macAddress)
                    builder.navigateFromFragment(this)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(2131493124, container, false)
        this.rootView = root
        return root
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtil.w(TAG, "onDestroy")
        // Stops any collection for this address when the fragment is destroyed, whether or not one
        // was running.
        this.viewModel.value.repository.stopCollect(this.macAddress)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // In selection mode the home button does not finish; it posts the same runnable the
            // other menu item and the back handler use.
            if (isSelectionMode()) {
                MelodyThreads.MainThread.mainHandler.postDelayed(ActionRunnable(15, this), 0L)
            } else {
                activity?.finish()
            }
        } else if (item.itemId == 2131296482) {
            MelodyThreads.MainThread.mainHandler.postDelayed(ActionRunnable(15, this), 0L)
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStop() {
        super.onStop()
        // Leaving the foreground ends the hosting activity, so this screen never resumes from
        // stop.
        activity?.finish()
        LogUtil.i(TAG, "onStop")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without arguments or with an address that fails `checkBluetoothAddress`, no views are
        // bound and no observers are registered.
        val args = arguments ?: return
        val deviceMac = args.getString("device_mac_info")
        macAddress = deviceMac
        this.productId = args.getString("product_id")
        if (!BluetoothAdapter.checkBluetoothAddress(deviceMac)) {
            LogUtil.e(TAG, "address is not match, finish activity!")
            return
        }
        // An unknown address leaves `deviceName` null.
        val earphone = EarphoneRepository.getInstance().getEarphoneByAddress(macAddress)
        if (earphone != null) {
            this.deviceName = earphone.name
        }
        toolbar = rootView.findViewById(2131297789)
        val supportActionBar = activity as AppCompatActivity
        supportActionBar.setSupportActionBar(this.toolbar)
        // The support action bar is configured only if present; `actionBar` stays unset otherwise.
        val safeActionBar = (if (getActivity() is AppCompatActivity) getActivity() as AppCompatActivity else null)?.getSupportActionBar()
        if (safeActionBar != null) {
            safeActionBar.setDisplayHomeAsUpEnabled(true)
            safeActionBar.setHomeButtonEnabled(true)
            safeActionBar.setTitle(2131820901)
            this.actionBar = safeActionBar
        }
        setHasOptionsMenu(true)
        recyclerView = rootView.findViewById(2131297500)
        adapter = CollectLogsAdapter()
        // The adapter reports selection changes through the same listener type the select-all
        // checkbox uses.
        adapter.listener = CollectLogsCheckListener(this)
        recyclerView.setLayoutManager(LinearLayoutManager(getActivity()))
        recyclerView.setAdapter(this.adapter)
        btnLayout = rootView.findViewById(2131296468)
        collectButton = rootView.findViewById(2131296441)
        collectButton.setOnClickListener(this)
        navigationView = rootView.findViewById(2131297344)
        navigationView.setOnNavigationItemSelectedListener(NavigationItemListener(27, this))
        editButton = rootView.findViewById(2131296450)
        editButton.setOnClickListener(this)
        infoLayout = rootView.findViewById(2131296922)
        rootView.findViewById<TextView>(2131296923).text = "${deviceName}\n${resources.getString(2131820888)}"
        chooseNum = rootView.findViewById(2131296532)
        // Builds a path such as label/Download/earbuds/ using the platform separator.
        rootView.findViewById<TextView>(2131297690).text = "${resources.getString(2131820900)}${File.separator}${Environment.DIRECTORY_DOWNLOADS}${File.separator}earbuds${File.separator}"
        hintTips = rootView.findViewById(2131296887)
        featureInfoPreference = rootView.findViewById(2131296809)
        val preference = featureInfoPreference
        // The feature-info preference is optional in the layout, so each use is null-checked.
        if (preference != null) {
            preference.setBackgroundType(0)
        }
        val preference2 = featureInfoPreference
        if (preference2 != null) {
            preference2.setOnClickListener(this)
        }
        val model = viewModel.value
        val deviceMacInfo = this.macAddress
        val earphoneLiveData = EarphoneRepository.getInstance().getEarphoneLiveData(deviceMacInfo)
        val transformedLiveDataDirect = LiveDataHelper.transformDirect(earphoneLiveData, androidx.media3.session.EarphoneFieldFunction(23))
        // `distinctUntilChanged` means the connect-state handler fires only when the extracted
        // field actually changes, not on every earphone update.
        val connectStateLiveData = LiveDataHelper.distinctUntilChanged(transformedLiveDataDirect)
        // Each observer forwards to a function reference bound to this fragment
        connectStateLiveData.observe(getViewLifecycleOwner(), Observer<Any?> { ViewEventAdapter(1, this, CollectLogsFragment::class.java, "onConnectStateChanged", "onConnectStateChanged(Ljava/lang/Integer;)V", 0, 4).invoke(it) })
        val collectLogsLiveData = model.repository.getTransferState()
        collectLogsLiveData.observe(getViewLifecycleOwner(), Observer<Any?> { CallbackDispatcher(1, this, CollectLogsFragment::class.java, "onUpdateCollectLogs", "onUpdateCollectLogs(Lcom/oplus/melody/model/repository/collectlogs/CollectLogsDTO;)V", 0, 4).invoke(it) })
        // The non-null assertion holds because `checkBluetoothAddress` above rejects a null
        // address.
        val featureInfoLiveData = model.repository.getFeatureInfos(this.macAddress!!)
        featureInfoLiveData.observe(getViewLifecycleOwner(), Observer<Any?> { DeviceUiCallback(1, this, CollectLogsFragment::class.java, "onFeatureInfoMapChanged", "onFeatureInfoMapChanged(Ljava/util/Map;)V", 0, 5).invoke(it) })
        // Posting with zero delay runs the task after the current main-thread message, once view
        // setup has finished.
        MelodyThreads.MainThread.mainHandler.postDelayed(DispatchRunnable(25, this), 0L)
        // Back behaves like home: in selection mode it posts the shared runnable instead of
        // finishing.
        requireActivity().onBackPressedDispatcher.addCallback(getViewLifecycleOwner(), object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                LogUtil.i(TAG, "handleOnBackPressed")
                if (isSelectionMode()) {
                    MelodyThreads.MainThread.mainHandler.postDelayed(ActionRunnable(15, this@CollectLogsFragment), 0L)
                } else {
                    activity?.finish()
                }
            }
        })
    }

    fun showCollectDialog(i: Int) {
        // Runs only while attached and when no loading dialog is currently showing, so repeated
        // calls from `onStart` and success produce one dialog.
        if (isAdded() && (collectDialog == null || !collectDialog!!.isShowing)) {
            collectDialog = null
            loadingTracker = DialogMessageHelper
            val buildDialog = DialogBuilder(requireActivity(), getDialogMessage(i))
            buildDialog.loadingStyle = true
            val newBuilder22 = buildDialog.create()
            // Cancelable is on, but back presses reach the callback below first, which asks for
            // confirmation instead of closing.
            newBuilder22.setCancelable(true)
            newBuilder22.setOnCancelListener(null)
            collectDialog = newBuilder22
            newBuilder22.setCanceledOnTouchOutside(false)
            newBuilder22.onBackPressedDispatcher.addCallback(getViewLifecycleOwner(), object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    LogUtil.i(TAG, "dialog handleOnBackPressed ")
                    // Opens the confirm dialog only if it is not already showing; its positive
                    // button hands control to `DialogClickListener`, the negative simply closes
                    // it.
                    if (pendingDialog == null || !pendingDialog!!.isShowing) {
                        if (dialogBuilder == null) {
                            val buildExceptionMineCardView = MidEndView(requireContext(), 2131886403)
                            buildExceptionMineCardView.setTitle(2131820871)
                            buildExceptionMineCardView.setPositiveButton(2131820700, DialogClickListener(9, this@CollectLogsFragment))
                            buildExceptionMineCardView.setNegativeButton(2131820698, null)
                            dialogBuilder = buildExceptionMineCardView
                        }
                        pendingDialog = if (dialogBuilder != null) dialogBuilder?.show() else null
                    }
                }
            })
            newBuilder22.show()
            val collectDialog2 = collectDialog
            if (collectDialog2 != null && loadingTracker != null) {
                // Sets the message again after `show`, using the same side code.
                DialogMessageHelper.setMessage(collectDialog2, getDialogMessage(i))
            }
        }
    }

    fun getSelectedCountText(): String? {
        // A null or empty selection counts as 0; with 3 selected the plural resource is formatted
        // with 3.
        val size = if (adapter.selectedItems == null || adapter.selectedItems.isEmpty()) 0 else adapter.selectedItems.size
        val context = getActivity()
        // Returns null when detached, which leaves the count label empty.
        if (context == null) return null
        val resources = context.getResources()
        if (resources == null) return null
        return resources.getQuantityString(2131689473, size, Integer.valueOf(size))
    }

    fun getDialogMessage(i: Int): String {
        // Side codes 1, 2 and 3 each pick their own prefix; any other code, e.g. 255, uses an
        // empty prefix before the shared suffix.
        val defaultString: String? = when (i) {
            1 -> getString(2131820875)
            2 -> getString(2131820876)
            3 -> getString(2131820874)
            else -> ""
        }
        return EarphoneDtoMapper.concat(defaultString, getString(2131820895))
    }

    fun getErrorMessage(i: Int): String {
        return when (i) {
            -1, 0 -> "$i, ${getString(2131820884)}"
            1 -> "$i, ${getString(2131820878)}"
            5 -> "$i, ${getString(2131820880)}"
            6 -> "$i, ${getString(2131820881)}"
            8 -> "$i, ${getString(2131820882)}"
            9 -> "$i, ${getString(2131820883)}"
            12 -> "$i, ${getString(2131820879)}"
            else -> i.toString()
        }
    }

    fun isSelectionMode(): Boolean {
        // Mode 2 means selection; `setLayoutParams` writes either 1 or 2.
        return adapter.mode == 2
    }

    /**
     * Called from the connect callback and from `CollectFailureHandler`.
     */
    fun onCollectFailed(msg: String, extraInfo: String) {
        LogUtil.w(TAG, "onCollectFailed, $extraInfo")
        DeviceUtils.clearKeepScreenOn(getActivity())
        val deviceMac = this.macAddress
        // Without SPP-over-LE support only a log line is written; otherwise the disconnect task
        // runs on the common ForkJoinPool, off the main thread.
        if (!FeatureOptions.isSppOverLeSupported()) {
            DeviceInfoMapper.logConcat("directDisconnectSpp.isSppOverLeSupport=false, addr: ", LogUtil.maskAddress(deviceMac), "m_spp_le.LeAudioConnectSppManager")
        } else {
            ForkJoinPool.commonPool().execute(EarphoneActionTask(deviceMac, 6))
        }
        // UI feedback with the message is posted to the main thread, so this method may be called
        // from a future's worker thread.
        MelodyThreads.runOnMain(TaskRunner(this, msg, extraInfo, 16))
    }

    fun setSelectAllState(i: Int) {
        LogUtil.logLazy(TAG, EarphoneLogSupplier(i, 7))
        // No-op until the edit menu has been inflated and supplied the checkbox.
        selectAllCheckBox?.setState(i)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setLayoutParams() {
        LogUtil.logLazy(TAG, ModeLogSupplier(9, this))
        // Toggles the mode: from selection (2) to browse (1), otherwise to selection. Both
        // branches clear the selection and notify the listener so counts and the select-all state
        // reset.
        if (isSelectionMode()) {
            // 0 and 8 are View.VISIBLE and View.GONE.
            this.infoLayout.setVisibility(0)
            this.chooseNum.setVisibility(8)
            this.adapter.mode = 1
            val items = this.adapter.selectedItems
            items.clear()
            adapter.listener?.updateChooseState(items)
            this.navigationView.setVisibility(8)
            this.btnLayout.setVisibility(0)
            val preference = this.featureInfoPreference
            // Browse mode shows the feature-info entry again only when the preference carries a
            // tag; selection mode always hides it.
            if (preference != null && preference.getTag() != null) {
                val preference2 = this.featureInfoPreference
                if (preference2 != null) {
                    preference2.setVisibility(0)
                }
            }
        } else {
            this.infoLayout.setVisibility(8)
            this.chooseNum.setVisibility(0)
            // Read after the mode is set, and before the selection is cleared, so the label shows
            // the count of items that were selected before the switch.
            chooseNum.setText(getSelectedCountText())
            this.adapter.mode = 2
            val items2 = this.adapter.selectedItems
            items2.clear()
            adapter.listener?.updateChooseState(items2)
            this.navigationView.setVisibility(0)
            this.btnLayout.setVisibility(8)
            val preference3 = this.featureInfoPreference
            if (preference3 != null) {
                preference3.setVisibility(8)
            }
        }
        // A full refresh is used because every row's look depends on the mode.
        this.adapter.notifyDataSetChanged()
    }
}
