/*
 * Runs the detail page for one Bluetooth earphone address. It works out the address and name from
 * the saved bundle, the arguments or the last saved address, and picks a layout for the screen
 * shape. It fills that layout with a child preference list, a name and battery header and a
 * connect button panel. onCreateView, onViewCreated and onActivityCreated must run in that order,
 * because each reads fields the one before it set. Earphone and device state arrive as LiveData
 * observed on the view lifecycle, while menu loading, account binding and update checks run on
 * CompletableFuture pools and return to the main thread executor before touching views.
 */
package app.detail

import com.oplus.melody.R
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.coui.appcompat.button.COUIButton
import com.coui.appcompat.panel.COUIBottomSheetDialog
import com.oplus.melody.app.discovery.SdkStartupConsumer
import com.oplus.melody.common.data.WhitelistConfigDTO
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.AppContext
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.diagnosis.manual.utils.FoldScreenUtil
import com.oplus.melody.common.util.IntentExtras
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.NotificationCanceller
import com.oplus.melody.common.util.StatusBarUtils
import com.oplus.melody.common.util.ValueUtils
import com.oplus.melody.model.repository.earphone.EarphoneDTO
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.BaseActivity
import com.oplus.melody.ui.base.BaseNetworkFragment
import com.oplus.melody.ui.base.RouteBuilder
import com.oplus.melody.ui.component.control.guide.ControlGuideFragment
import com.oplus.melody.ui.component.detail.DetailMainViewModel
import com.oplus.melody.ui.widget.MelodyLottieAnimationView
import java.lang.ref.WeakReference
import java.util.Optional
import java.util.concurrent.CompletableFuture
import java.util.concurrent.ForkJoinPool
import org.koin.java.KoinJavaComponent
import app.async.MelodyThreads
import app.dispatch.ActionDispatcher
import app.async.BluetoothHelper
import app.async.FeatureOptions
import androidx.lifecycle.LiveData
import app.async.LiveDataHelper
import app.async.LiveDataRecord
import app.ai.helpers.MelodyPreferences2
import meltetec.AutoSwitchLinkRepository
import meltetec.AsyncRequester
import meltetec.AccountRepository
import app.bluetooth.BluetoothController
import app.noise.init.SupportUtils
import app.devicecard.NameAndBatteryInfoItem
import app.detail.status.OptionUpdateTask
import app.earphone.bluetooth.ModelViewItem
import app.action.AddressMessageSupplier
import app.action.DialogDismissListener
import app.action.LeAudioDialogHelper
import app.dispatch4.AppUpdateRemindCallback
import app.dispatch4.AppUpdateRemindHelper
import app.dispatch4.BindClickHandler
import app.dispatch4.DialogHolder
import app.dispatch4.TurnOnBluetoothDialogHelper
import app.dispatch4.DismissDispatcher
import guide.GuideShowHelper
import app.analytics.model.UserAction
import app.permission.ui.DialogBuilder
import app.listeners.ClickDispatcher
import app.devicecard4.WhitelistRepository
import app.mapper.ValueMapper
import app.transform.EarphoneMapper
import app.melody.settings.SwitchCallback
import app.oneshot.FlagLogSupplier
import app.logging.FutureLogSupplier
import app.logging.ModelTask
import app.mapper.SwitchFunction
import app.supply.StateSupplier
import event.AnalyticsEventBuilder
import app.layout.ScrollLayoutTask
import app.errors.FailureFunction
import app.devicecard.AcceptAdapter
import app.events2.ActionConsumer
import app.devicecard.ObserverDispatcher
import app.observer.ChangeDispatcher
import app.callbacks3.AppBarDividerController
import app.control.DialogClickListener as ControlDialogClickListener
import app.detail.ObveToGuideLogSupplier
import app.theme3.ThemeAttrUtil
import app.analytics.BindAccountReport
import app.devicecard5.DispatchTask

class DetailMainFragment : BaseNetworkFragment() {

    /**
     * Shared at activity scope: onCreate takes it from the activity's ViewModelProvider, so the
     * child preference fragment and helpers built in onViewCreated get the same instance. Methods
     * that may run early check isInitialized before using it.
     */
    lateinit var viewModel: DetailMainViewModel
    /**
     * Built in onViewCreated. onActivityCreated dereferences it with !!, which relies on
     * onViewCreated having run first.
     */
    var presenter: DetailMainRecyclerViewManager? = null
    /**
     * Read from the saved bundle or looked up by address in onActivityCreated. The rename menu
     * item refuses to open while this is null.
     */
    @JvmField
    var device: BluetoothDevice? = null
    /**
     * Started and stopped with the fragment in onStart and onStop. Its observeData call in
     * onActivityCreated needs it to have been set by onViewCreated.
     */
    var detailHelper: ModelViewItem? = null
    var rootContainer: View? = null
    var actionButton: COUIButton? = null
    var animationView: MelodyLottieAnimationView? = null
    /**
     * Header item for name and battery. Each menu rebuild cancels and replaces its loadTask, so
     * only the latest load reaches it.
     */
    @JvmField
    var statusInfoPresenter: NameAndBatteryInfoItem? = null
    /**
     * Filled only when the feature flag is on and the activity is a BaseActivity. onDestroy then
     * dismisses its dialog.
     */
    @JvmField
    var tagHolder: TurnOnBluetoothDialogHelper? = null
    /**
     * Checked with BluetoothAdapter.checkBluetoothAddress in onActivityCreated. The later
     * address!! uses depend on that check having passed.
     */
    @JvmField
    var address: String? = null
    /**
     * When true, updateOptionsMenu skips clearing and inflating the menu and only runs the async
     * alias-name step.
     */
    @JvmField
    var hasMenuLoaded: Boolean = false
    var deviceName: String? = null
    /**
     * Set in onCreateOptionsMenu. updateOptionsMenu returns early while this is null, and
     * removeUnusedMenuItems dereferences it with !!, so removeUnusedMenuItems must only run after
     * that check.
     */
    @JvmField
    var menu: Menu? = null
    @JvmField
    var inScrollView: Boolean = false
    /**
     * The rename sheet. Each rename selection dismisses the old sheet and builds a new one.
     */
    @JvmField
    var renameDialog: COUIBottomSheetDialog? = null
    @JvmField
    var centerButton: Button? = null
    @JvmField
    var renameEditText: EditText? = null
    /**
     * Reset to false each time a rename sheet is shown.
     */
    @JvmField
    var renamed: Boolean = false
    var pendingName: String? = null
    /**
     * Set in onPause so that onResume refreshes device info only when coming back from a pause,
     * not on the first resume.
     */
    var paused: Boolean = false
    @Volatile
    @JvmField
    var bindingAccount: Boolean = false
    @Volatile
    @JvmField
    var unbindingAccount: Boolean = false
    /**
     * Replaced on each showConfirmDialog call. onDestroy dismisses it if it is still showing.
     */
    var confirmDialog: AlertDialog? = null
    /** The account key of the device as last seen; a new key refreshes the account menu item. */
    @JvmField
    var accountKey: String? = null
    /** The device name the title shows. */
    @JvmField
    var earphoneName: String? = null
    /** The connect button panel, shown while the device is not connected. */
    @JvmField
    var connectView: View? = null
    /**
     * Guide helper used by showEntranceRunnable. When onStop finds a guide dialog, it removes the
     * dialog and clears this field, so the runnable shows nothing until the field is set again.
     */
    var entranceFragment: GuideShowHelper? = null
    /**
     * Whether the chosen layout nests the list in a scroll view. onViewCreated passes it to the
     * child fragment as in_scrollview.
     */
    var useNestedLayout: Boolean = true
    /**
     * The orientation the current layout was chosen for. onConfigurationChanged compares against
     * it to decide whether a fold device recreates the activity.
     */
    @JvmField
    var lastLandscape: Boolean = false

    /**
     * Runs from the main handler, and onDestroy removes any pending post. It shows the guide only
     * if the activity exists, the fragment is added and the view model's back stack count is zero.
     */
    val showEntranceRunnable = Runnable {
        if (activity != null && viewModel.getBackStackCount() == 0 && isAdded) {
            LogUtil2.debug("DetailMainFragment", "showEntranceFragment from DetailMainFragment")
            val config: WhitelistConfigDTO? = WhitelistRepository.getInstance()
                .matchConfig(viewModel.deviceModel, viewModel.deviceName)
            // Devices whose whitelist enables a tutorial or function introduction get the tutorial guide
            val introControl = if (config != null && config.function != null
                && (ValueUtils.orDefault(config.function.tutorialGuide, false)
                        || ValueUtils.orDefault(config.function.functionIntroductionGuide, false))
            ) {
                ControlGuideFragment.GuideType.TUTORIAL_GUIDE
            } else {
                // Reached when the config is null, its function block is null, or both flags are
                // false or null, since orDefault turns null into false. For example, tutorialGuide
                // null with functionIntroductionGuide true picks the tutorial guide instead.
                ControlGuideFragment.GuideType.INTRO_CONTROL_GUIDE
            }
            // With no helper set, the runnable shows nothing and the notification below is left in
            // place.
            val helper = entranceFragment
            if (helper != null) {
                helper.showGuide(
                    requireActivity().supportFragmentManager,
                    viewModel.productColor,
                    viewModel.deviceModel,
                    viewModel.macAddress,
                    viewModel.deviceName,
                    introControl,
                    "detail"
                )
                // Cancels the notification with this fixed id only after the guide has been shown.
                NotificationCanceller.cancel(10106, AppContext.context)
            }
        }
    }

    /**
     * Registered as a field initializer so the launcher exists before the fragment is created,
     * which registerForActivityResult requires.
     */
    val activityResultLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) {
            // Auto-switch is disabled first on every result, before the switch state is recorded.
            AutoSwitchLinkRepository.getInstance().setEnabled(false)
            if (it is ActivityResult) {
                LogUtil2.debugLazy("DetailMainFragment", ActivityResultLogSupplier(0, it))
                // -1 is Activity.RESULT_OK. An OK result with the earphone in connection state 2
                // opens the confirm dialog and skips postStateUpdate. An OK result with no
                // earphone or another state falls through to postStateUpdate.
                if (it.resultCode == -1) {
                    AutoSwitchLinkRepository.getInstance().setSwitchState(100, true)
                    // An uninitialized view model or an empty address ends the callback here, with
                    // no state update.
                    if (!::viewModel.isInitialized || TextUtils.isEmpty(viewModel.macAddress)) {
                        return@registerForActivityResult
                    }
                    val dto: EarphoneDTO? = viewModel.getEarphone(viewModel.macAddress)
                    if (dto != null && dto.connectionState == 2) {
                        showConfirmDialog(unbindingAccount)
                        return@registerForActivityResult
                    }
                } else {
                    AutoSwitchLinkRepository.getInstance().setSwitchState(101, true)
                }
            } else {
                AutoSwitchLinkRepository.getInstance().setSwitchState(-1, true)
                LogUtil2.warn(
                    "DetailMainFragment",
                    "onActivityResult not instanceof ActivityResult, result = $it"
                )
            }
            // Reached for non-OK results, and for OK results where the earphone did not pass the
            // state check above.
            postStateUpdate(1, unbindingAccount)
        }

    /**
     * Rebuilds the options menu: it inflates the menu resource, removes items this app mode cannot
     * use, then refreshes the header item. It is called from onCreateOptionsMenu, onResume and
     * refreshAccountState, so it can run many times.
     */
    fun updateOptionsMenu() {
        val conversation = this.menu
        if (conversation == null) {
            LogUtil2.debug("DetailMainFragment", "updateOptionsMenu mMenu is null!")
            return
        }
        if (this.hasMenuLoaded) {
            // Runs the supplier on the common pool and passes its result or failure to
            // ActionConsumer on the main thread executor.
            CompletableFuture.supplyAsync(AliasNameLogSupplier(this, 2))
                .whenCompleteAsync(
                    ActionConsumer(4, this),
                    MelodyThreads.MainThread.executor
                )
            return
        }
        // Clearing before inflating keeps repeated calls from adding the menu items twice.
        conversation.clear()
        val activity = activity
        if (activity == null || !isAdded) {
            LogUtil2.warn("DetailMainFragment", "updateOptionsMenu activity is null! or not added!")
            return
        }
        activity.menuInflater.inflate(R.menu.melody_ui_detail_main_menu, menu)
        removeUnusedMenuItems()
        val conversation2: NameAndBatteryInfoItem? = this.statusInfoPresenter
        if (conversation2 != null) {
            if (FeatureOptions.heytapSupport) {
                val loadTask: CompletableFuture<Boolean>? = conversation2.loadTask
                // Cancels the previous load so an older, slower result cannot overwrite a newer
                // one.
                loadTask?.cancel(true)
                val future = CompletableFuture.supplyAsync(
                    OptionUpdateTask(conversation2, 14)
                )
                conversation2.loadTask = future
                if (future != null) {
                    val task = ActionDispatcher(15, conversation2)
                    // Success goes through AcceptAdapter to the dispatcher, and failure goes to
                    // FailureFunction. Neither callback is tied to the main thread here.
                    future.thenAccept(AcceptAdapter(6, task))
                        ?.exceptionally(FailureFunction(11, conversation2))
                }
            } else {
                // Without the flag, the same update runs on the main thread instead of on a pool.
                MelodyThreads.runOnMainThread(
                    OptionUpdateTask(
                        conversation2,
                        1
                    )
                )
            }
        }
    }

    /**
     * Decides which device the page shows, stores it in the view model and attaches every LiveData
     * observer. It finishes the activity when no valid address can be found.
     */
    override fun onActivityCreated(bundle: Bundle?) {
        super.onActivityCreated(bundle)
        val arguments: Bundle? = getArguments()
        if (arguments != null) {
            // Reads the device from the bundle passed to this method. When that is absent, the
            // arguments below are used instead.
            device = IntentExtras.getParcelable(
                bundle,
                "device",
                BluetoothDevice::class.java
            )
            device?.let {
                deviceName = BluetoothHelper.getDeviceName(it)
                address = it.address
            } ?: run {
                // With no device, the address comes from the device_mac_info argument. The name
                // comes from device_name and, if that is empty, from the remote device found by
                // the address.
                address = arguments.getString("device_mac_info")
                // Falls back to the address of the last opened device
                if (!BluetoothAdapter.checkBluetoothAddress(address)) {
                    address = MelodyPreferences2.getPreferences("melody-model-settings")
                        .getString("launcher_address", null)
                }
                deviceName = arguments.getString("device_name")
                val helper = BluetoothHelper
                helper.getRemoteDeviceByAddress(address)?.let {
                    device = it
                    if (TextUtils.isEmpty(deviceName)) deviceName = helper.getDeviceName(it)
                }
            }
            // Runs only when arguments exist. onResume calls it again on every resume.
            loadDeviceInfo()
        }
        // Covers every path above. If no valid address was found from the device, the arguments or
        // the preference, the activity is closed.
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            LogUtil2.warn(
                "DetailMainFragment",
                "onActivityCreated checkBluetoothAddress failed! mAddress = " + LogUtil2.mask(
                    address
                )
            )
            requireActivity().finish()
            return
        }
        LogUtil2.info(
            "DetailMainFragment",
            "onActivityCreated mAddress = $address, mDeviceName = $deviceName"
        )
        // The address saved here is the one the preference fallback reads on a later launch that
        // lacks a usable address.
        MelodyPreferences2.getPreferences("melody-model-settings").edit()
            .putString("launcher_address", address).apply()
        if (!TextUtils.isEmpty(address)) {
            // An empty address or name leaves the view model's earlier value unchanged.
            viewModel.setMacAddress(address!!)
        }
        if (!TextUtils.isEmpty(deviceName)) {
            viewModel.deviceName = deviceName!!
        }
        // Held weakly so the view model does not keep the fragment manager alive.
        viewModel.fragmentManagerRef = WeakReference(fragmentManager)
        val binder = presenter!!
        val previous = binder.dataLoader
        // Removes the old earphone observer so a second pass through this method does not leave
        // two observers feeding the same manager.
        if (previous != null) {
            previous.removeObserverOnMainThread()
        }
        val binderViewModel = binder.viewModel
        val str = binderViewModel.macAddress
        val name = binderViewModel.deviceName
        // An empty name leaves the alias as it was.
        if (!name.isNullOrEmpty()) {
            updateAliasName(name)
        }
        // Because of distinctUntilChanged, ChangeDispatcher fires only when the mapped value
        // changes, not on every earphone update.
        val earphoneLiveData = LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(str) as LiveData<Any?>,
                SwitchFunction(17)
            )
        )
        val earphoneObserver = ChangeDispatcher(6, binder)
        val lifecycle = binder.adapter
        @Suppress("UNCHECKED_CAST")
        binder.dataLoader = LiveDataHelper.observeOnMainThread(earphoneLiveData, lifecycle, earphoneObserver) as LiveDataRecord<DetailEarphoneVO>
        LiveDataHelper.observeOnMainThread(
            DetailMainViewModel.getDeviceState(binderViewModel.macAddress) as LiveData<Any?>,
            lifecycle, ObserverDispatcher(10, binder)
        )
        detailHelper!!.observeData()
        val viewItem: NameAndBatteryInfoItem = statusInfoPresenter!!
        val itemViewModel = viewItem.viewModel
        // An empty address leaves the header without its earphone observer, but the rest of the
        // setup continues.
        if (TextUtils.isEmpty(itemViewModel.macAddress)) {
            LogUtil2.warn("NameAndBatteryInfoItem", "observeData address is empty!")
        } else {
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance()
                        .getEarphoneLiveData(itemViewModel.macAddress),
                    ValueMapper(21)
                )
            ).observe(
                viewItem.lifecycleOwner,
                Observer<Any?> { value ->
                    SwitchCallback(
                        16,
                        viewItem
                    ).invoke(value)
                }
            )
        }
        // The observers from here on are bound to the view lifecycle and stop with the view. The
        // mapped ones fire only when their mapped value changes, while the unmapped earphone
        // observer fires on every update.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(address),
                ValueMapper(20)
            )
        ).observe(
            viewLifecycleOwner,
            EarphoneChangeObserver(this, 0)
        )
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(address) as LiveData<Any?>,
                EarphoneMapper(16)
            )
        ).observe(
            viewLifecycleOwner,
            DetailChangeListener(this, 0)
        )
        // address is non-null here because of the address check after argument parsing.
        DetailMainViewModel.getDeviceState(address!!).observe(
            viewLifecycleOwner,
            LeAudioHintObserver(this, 0)
        )
        EarphoneRepository2.getInstance().getEarphoneLiveData(address).observe(
            viewLifecycleOwner,
            EarphoneChangeObserver(this, 1)
        )
        // Only the standalone app watches the auto-switch address list.
        if (DeviceUtils.isStandaloneApp(AppContext.context)) {
            AutoSwitchLinkRepository.getInstance().getAutoSwitchAddresses().observe(
                viewLifecycleOwner,
                DetailChangeListener(
                    this,
                    1
                )
            )
        }
    }

    /**
     * On fold devices, an orientation different from lastLandscape recreates the activity so
     * onCreateView chooses the layout again. Other devices keep their current layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isLandscape = ActivityUtils.isLandscape(activity)
        val isDefaultLarge = ActivityUtils.isLargeScreen(activity)
        val isInFoldLarge = FoldScreenUtil.isFoldDevice()
        val largePixelOffset = StatusBarUtils.getScreenWidth(activity)
        LogUtil2.debugLazy(
            "DetailMainFragment", ConfigChangeLogSupplier(
                this, isInFoldLarge, isLandscape, isDefaultLarge, largePixelOffset
            )
        )
        if (isInFoldLarge && isLandscape != lastLandscape) {
            activity?.recreate()
            LogUtil2.error(
                "DetailMainFragment",
                "onConfigurationChanged, recreate"
            )
            // Updated once recreate has been requested. onCreateView sets it again on the new
            // view.
            lastLandscape = isLandscape
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setHasOptionsMenu(true)
        // Scoped to the activity, so the view model outlives this fragment's view.
        viewModel = ViewModelProvider(requireActivity()).get(DetailMainViewModel::class.java)
    }

    override fun onCreateOptionsMenu(menu: Menu, menuInflater: MenuInflater) {
        LogUtil2.debugLazy("DetailMainFragment", AliasNameLogSupplier(this, 0))
        super.onCreateOptionsMenu(menu, menuInflater)
        // Stored before updateOptionsMenu runs, because that method returns early while the field
        // is null.
        this.menu = menu
        updateOptionsMenu()
    }

    /**
     * Picks one of three layouts. Landscape uses the nested detail layout and a large screen uses
     * the default large layout. Otherwise, a screen wider than the maximum content width on a
     * non-fold device uses the full-screen content layout, and anything else uses the nested
     * layout. useNestedLayout ends up true only for the nested detail layout.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val landscape = ActivityUtils.isLandscape(activity)
        val defaultLarge = ActivityUtils.isLargeScreen(activity)
        val largePixelOffset2 = StatusBarUtils.getScreenWidth(activity)
        val screenSize = StatusBarUtils.getScreenHeight(activity)
        LogUtil2.debugLazy(
            "DetailMainFragment", CreateViewLogSupplier(
                landscape, defaultLarge,
                largePixelOffset2, screenSize
            )
        )
        useNestedLayout = false
        val inflate: View = if (landscape) {
            useNestedLayout = true
            layoutInflater.inflate(
                R.layout.melody_ui_layout_detail_main,
                viewGroup, false
            )
        } else if (defaultLarge) {
            layoutInflater.inflate(
                R.layout.melody_ui_layout_default_large,
                viewGroup, false
            )
        } else {
            // Example: with a screen width of 1600 px and the dimension resolving to 1200 px on a
            // non-fold device, the full-screen content layout is chosen. On a fold device the
            // nested layout is used instead.
            if (largePixelOffset2 > resources.getDimensionPixelOffset(R.dimen.melody_common_large_screen_content_max_width) && !FoldScreenUtil.isFoldDevice()) {
                layoutInflater.inflate(
                    R.layout.melody_ui_layout_full_screen_content,
                    viewGroup, false
                )
            } else {
                useNestedLayout = true
                layoutInflater.inflate(
                    R.layout.melody_ui_layout_detail_main,
                    viewGroup, false
                )
            }
        }
        // Records the orientation this layout was chosen for, for use by onConfigurationChanged.
        lastLandscape = landscape
        return inflate
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this removal, a pending guide post could run after the fragment is gone.
        MelodyThreads.MainThread.handler.removeCallbacks(showEntranceRunnable)
        renameDialog?.let {
            if (it.isShowing) {
                it.dismiss(false)
            }
        }
        confirmDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        val holder = tagHolder
        if (holder != null && FeatureOptions.heytapSupport) {
            holder.dialog?.dismiss()
        }
        LeAudioDialogHelper.dismissInitLoadingDialog()
        LeAudioDialogHelper.initialDialog?.dismiss()
        if (DeviceUtils.isStandaloneApp(AppContext.context)) {
            AppUpdateRemindHelper.dialog?.dismiss()
            // Clearing the reference means the next onStart check does not find a stale dialog.
            AppUpdateRemindHelper.dialog = null
        }
    }

    /**
     * Handles up navigation, rename, share and unbind. Every branch then passes the item to super,
     * and super's result is returned.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem != null) {
            when {
                menuItem.itemId == android.R.id.home -> {
                    LogUtil2.debug("DetailMainFragment", "onOptionsItemSelected home")
                    requireActivity().onBackPressed()
                }
                // Rename needs both a context and a device. Without them it only logs.
                menuItem.itemId == R.id.melody_ui_menu_rename -> {
                    val context = context
                    if (context != null && device != null) {
                        // Any sheet still showing is closed before a new one replaces it in
                        // renameDialog.
                        renameDialog?.let { dialog ->
                            if (dialog.isShowing) {
                                dialog.dismiss()
                            }
                        }
                        val inflate = LayoutInflater.from(context).inflate(
                            R.layout.melody_ui_rename_dialog_layout,
                            null as ViewGroup?
                        )
                        val cOUIBottomSheetDialog = COUIBottomSheetDialog(
                            context, R.style.DefaultBottomSheetDialog
                        )
                        renameDialog = cOUIBottomSheetDialog
                        cOUIBottomSheetDialog.setOnShowListener(
                            DialogShowHandler(
                                this
                            )
                        )
                        cOUIBottomSheetDialog.setOnDismissListener(
                            DismissDispatcher(3, this)
                        )
                        cOUIBottomSheetDialog.setContentView(inflate)
                        cOUIBottomSheetDialog.setOutSideViewTouchListener(
                            DismissOnTouchListener(
                                this
                            )
                        )
                        // Registered with this fragment as lifecycle owner, so the callback is
                        // removed when the fragment is destroyed.
                        cOUIBottomSheetDialog.onBackPressedDispatcher.addCallback(
                            this,
                            BackPressCallback(this)
                        )
                        // 4 is View.INVISIBLE, which hides the drag handle but keeps its space.
                        cOUIBottomSheetDialog.dragableLinearLayout.dragView.visibility =
                            4
                        cOUIBottomSheetDialog.dragableLinearLayout.setUpBottomBar(
                            false,
                            getString(R.string.melody_common_detail_cancel),
                            ConnectButtonClickListener(
                                this,
                                0
                            ),
                            getString(R.string.melody_common_detail_done),
                            ClickDispatcher(7, this), null, null
                        )
                        // centerButton keeps its old value when the layout has no button bar.
                        cOUIBottomSheetDialog.dragableLinearLayout.let { layout ->
                            if (layout.btnBarLayout != null) {
                                centerButton = cOUIBottomSheetDialog.centerButton
                            }
                        }
                        val findViewById: EditText = inflate.findViewById(R.id.rename_edit)
                        renameEditText = findViewById
                        val currentDeviceName = viewModel.aliasName
                        if (currentDeviceName.isNullOrEmpty()) {
                            findViewById.setText("")
                        } else {
                            // Selects the whole current alias so typing replaces it. An alias of 8
                            // characters selects 0 to 8.
                            findViewById.setText(SpannableStringBuilder(currentDeviceName))
                            findViewById.setSelection(0, currentDeviceName.length)
                        }
                        findViewById.setOnTouchListener(
                            ParentTouchListener()
                        )
                        findViewById.addTextChangedListener(DialogTextWatcher(this))
                        findViewById.isFocusable = true
                        findViewById.requestFocus()
                        cOUIBottomSheetDialog.show()
                        // Reset after show so each new sheet starts as not renamed.
                        renamed = false
                        val window = cOUIBottomSheetDialog.window
                        // 5 is WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the
                        // keyboard opens with the sheet.
                        window?.setSoftInputMode(5)
                    } else {
                        LogUtil2.warn(
                            "DetailMainFragment",
                            "showRenameDialog mBluetoothDevice is null!"
                        )
                    }
                }
                menuItem.itemId == R.id.melody_ui_menu_share -> {
                    SupportUtils.getInstance()
                    // Opens the about page with the address and model as extras.
                    val route = RouteBuilder.create("/ui/about")
                    route.putExtra("device_mac_info", viewModel.macAddress)
                    route.putExtra("product_id", viewModel.deviceModel)
                    route.navigate(requireContext())
                }
                menuItem.itemId == R.id.melody_ui_menu_unbind -> {
                    // The state is read off the main thread, and the result is handled on the main
                    // thread executor.
                    CompletableFuture.supplyAsync(StateSupplier(11)).thenAcceptAsync(
                        DetailActionConsumer(this, 2),
                        MelodyThreads.MainThread.executor
                    )
                }
            }
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onPause() {
        super.onPause()
        // Marks the pause so the next onResume refreshes device info.
        paused = true
        viewModel.updateState(1, 1)
    }

    /**
     * Refreshes device info only after a real pause, since paused starts false and the first
     * resume skips it. Loading device info and rebuilding the menu happen on every resume.
     */
    override fun onResume() {
        viewModel.updateState(1, 0)
        if (paused) {
            paused = false
            DetailMainViewModel.refreshDeviceInfo(
                viewModel.macAddress,
                viewModel.deviceModel,
                viewModel.deviceName
            )
        }
        super.onResume()
        loadDeviceInfo()
        updateOptionsMenu()
    }

    /**
     * Starts the detail helper. In the standalone app it may also check whether to show the app
     * update dialog. The check is skipped when the launch source and arguments say the dialog was
     * already shown, when the view model's back stack count is not zero, or when that dialog is
     * already showing.
     */
    override fun onStart() {
        super.onStart()
        detailHelper?.start()
        if (::viewModel.isInitialized) {
            viewModel.started = true
        }
        if (DeviceUtils.isStandaloneApp(AppContext.context)) {
            if (::viewModel.isInitialized) {
                val source = viewModel.launchSource
                // A match here together with has_show_app_update_dialog in the arguments returns
                // early, which also skips the updateState calls below.
                if (source != null && "HeyMelody" == source.value) {
                    val arguments = arguments
                    if (arguments != null && arguments.getBoolean("has_show_app_update_dialog")) {
                        LogUtil2.debug(
                            "DetailMainFragment",
                            "onStart heyMelody has show app update dialog!"
                        )
                        return
                    }
                }
            }
            viewModel.updateState(256, 0)
            viewModel.updateState(1, 0)
            val address = address
            val activity = activity
            // Local copies, so the async callback receives the values as they are now.
            val viewModel = viewModel
            if (activity != null) {
                if (viewModel.getBackStackCount() != 0) {
                    LogUtil2.debugLazy(
                        "AppUpdateRemindHelper", ModelTask(
                            11,
                            viewModel
                        )
                    )
                    return
                }
                val dialogHolder = AppUpdateRemindHelper.dialog
                if (dialogHolder != null && dialogHolder.isShowing) {
                    LogUtil2.debug(
                        "AppUpdateRemindHelper",
                        "checkAndShowDialog dialog isShowing"
                    )
                    return
                }
                // AddressMessageSupplier runs on the common pool, and its result goes to
                // AppUpdateRemindCallback on the main thread executor.
                CompletableFuture.supplyAsync(AddressMessageSupplier(address, 4))
                    .whenCompleteAsync(
                        ActionConsumer(
                            1,
                            AppUpdateRemindCallback(viewModel, activity, address)
                        ), MelodyThreads.MainThread.executor
                    )
            }
        }
    }

    override fun onStop() {
        super.onStop()
        detailHelper?.stop()
        if (::viewModel.isInitialized) {
            viewModel.started = false
        }
        // Stops the helper and removes any guide dialog. The field is cleared only when a dialog
        // was found.
        entranceFragment?.let {
            val fragment = it.guideDialog
            if (fragment != null) {
                val transaction = parentFragmentManager.beginTransaction()
                transaction.remove(fragment)
                // commitAllowingStateLoss is used because onStop can come after the state has been
                // saved, when a plain commit would throw.
                transaction.commitAllowingStateLoss()
                entranceFragment = null
            }
        }
    }

    /**
     * Connects the page's parts: the child preference list, the recycler manager, the header item,
     * the action bar, the connect button and a one-time width match between the root background
     * and the list.
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // Reuses the child fragment the manager restored after recreation, so a second one is not
        // stacked on top.
        val find = childFragmentManager.findFragmentByTag("DetailMainPreferenceFragment")
        val optionsFragment: DetailMainPreferenceFragment =
            if (find !is DetailMainPreferenceFragment) DetailMainPreferenceFragment() else find
        optionsFragment.viewModel = viewModel
        // Keeps any existing arguments and only overwrites in_scrollview.
        var arguments = optionsFragment.arguments
        if (arguments == null) {
            arguments = Bundle()
        }
        arguments.putBoolean("in_scrollview", useNestedLayout)
        optionsFragment.arguments = arguments
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(
            R.id.content_container,
            optionsFragment,
            "DetailMainPreferenceFragment"
        )
        transaction.commit()
        // Created here and read in onActivityCreated, which depends on this having run.
        val binder = DetailMainRecyclerViewManager(this, viewModel)
        presenter = binder
        // The manager's string list map reaches the preference fragment only when it changes.
        LiveDataHelper.distinctUntilChanged(binder.stringListMap)
            .observe(viewLifecycleOwner, ChangeDispatcher(5, optionsFragment))
        detailHelper = ModelViewItem(
            viewLifecycleOwner,
            view.context,
            viewModel,
            view
        )
        val name: NameAndBatteryInfoItem = NameAndBatteryInfoItem()
        name.viewModel = viewModel
        name.lifecycleOwner = viewLifecycleOwner
        name.statusInfoViews = view.findViewById(R.id.melody_ui_name_banttery)
        name.titleView = view.findViewById(R.id.melody_ui_battery_layout)
        statusInfoPresenter = name
        val activity = activity as AppCompatActivity?
        if (activity != null) {
            val supportActionBar = activity.supportActionBar
            if (supportActionBar != null) {
                supportActionBar.setDisplayShowTitleEnabled(true)
                supportActionBar.setDisplayHomeAsUpEnabled(true)
            }
            // The flag and a BaseActivity are both needed to read the tag. Otherwise tagHolder
            // keeps its earlier value, and it becomes null only when there is no activity.
            if (FeatureOptions.heytapSupport && activity is BaseActivity) {
                tagHolder = activity.getTag(R.id.melody_detail_back_tag_holder) as TurnOnBluetoothDialogHelper?
            }
        } else {
            tagHolder = null
        }
        BluetoothController.getInstance()
            .getStateData().observe(
                viewLifecycleOwner,
                LeAudioHintObserver(this, 1)
            )
        val rootView = view.rootView
        if (rootView != null) {
            rootContainer = rootView.findViewById(R.id.root_content)
            val container = context
            // Paints the root with the theme's global background colour, but only when both the
            // view and a context exist.
            if (rootContainer != null && container != null) {
                rootContainer?.setBackgroundColor(
                    ThemeAttrUtil.getThemeColor(
                        container,
                        R.attr.couiUnitColorGlobalBackground,
                        0
                    )
                )
            }
            val button = rootView.findViewById<COUIButton>(R.id.detail_btn_panel_action_button)
            actionButton = button
            animationView = rootView.findViewById(R.id.detail_btn_panel_connect_progress)
            connectView = rootView.findViewById(R.id.detail_btn_panel_layout)
            // The connect button uses ConnectButtonClickListener with 1, and the rename sheet's
            // cancel button uses the same class with 0.
            button?.setOnClickListener(ConnectButtonClickListener(this, 1))
            val listContainer = view.findViewById<View>(R.id.content_container)
            if (listContainer != null) {
                // Keeps the root background as wide as the content list, with the same side margins
                listContainer.addOnLayoutChangeListener(object :
                    View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view2: View,
                        left1: Int,
                        top1: Int,
                        right1: Int,
                        bottom1: Int,
                        left2: Int,
                        top2: Int,
                        right2: Int,
                        bottom2: Int
                    ) {
                        // Example: a list laid out from left 48 to right 1032 has width 984, so
                        // the root is resized to 984 and given the list's start and end margins.
                        val width2 = right1 - left1
                        if (width2 > 0) {
                            rootContainer?.let {
                                val layoutParams = it.layoutParams
                                val containerParams = listContainer.layoutParams
                                if (layoutParams != null && layoutParams.width != width2) {
                                    layoutParams.width = width2
                                    if (layoutParams is ViewGroup.MarginLayoutParams && containerParams is ViewGroup.MarginLayoutParams) {
                                        layoutParams.marginStart = containerParams.marginStart
                                        layoutParams.marginEnd = containerParams.marginEnd
                                    }
                                    it.layoutParams = layoutParams
                                }
                                // The listener removes itself after the first layout that has a
                                // width and a root, so later layouts are not matched. If the width
                                // stays 0 or rootContainer is null, it stays attached.
                                view2.removeOnLayoutChangeListener(this)
                            }
                        }
                    }
                })
            }
            val scrollableContainer: NestedScrollView? =
                view.findViewById(R.id.content_scroll_view)
            // Posted so the scroll setup runs after the views have been laid out.
            scrollableContainer?.let { container ->
                container.post(
                    ScrollLayoutTask(
                        view,
                        listContainer,
                        container,
                        4
                    )
                )
                // The divider is attached only when the button panel exists in the root.
                rootView.findViewById<View>(R.id
                            .detail_btn_panel_layout)?.let {
                    AppBarDividerController(container)
                        .attachDivider(it)
                }
            }
        }
        // Runs the startup consumer only when the account repository returns an instance.
        Optional.ofNullable(AccountRepository.getInstance()).ifPresent(SdkStartupConsumer())
    }

    /**
     * Sends a bind or unbind request for the view model's address under the current account id.
     * Each missing precondition (view model, address, ssoid, requester) logs and returns before
     * any request is made.
     */
    fun bindOrUnbindAccount(unbinding: Boolean) {
        LogUtil2.debugLazy(
            "DetailMainFragment",
            FlagLogSupplier(16, unbinding)
        )
        if (!::viewModel.isInitialized) {
            LogUtil2.error(
                "DetailMainFragment",
                "bindOrUnbindAccount mViewModel is null!"
            )
            return
        }
        val deviceMac = viewModel.macAddress
        if (TextUtils.isEmpty(deviceMac)) {
            LogUtil2.error(
                "DetailMainFragment",
                "bindOrUnbindAccount adr is empty!"
            )
            return
        }
        val ssoid: String? = DetailMainViewModel.getSsoid()
        if (ssoid.isNullOrEmpty()) {
            LogUtil2.debug(
                "DetailMainFragment",
                "bindOrUnbindAccount ssoid is empty!"
            )
            return
        }
        // The requester comes from Koin. With none available, nothing is sent.
        val asyncRequester: AsyncRequester? =
            KoinJavaComponent.get(AsyncRequester::class.java)
        if (asyncRequester == null) {
            LogUtil2.debug("DetailMainFragment", "bindOrUnbindAccount binder is null!")
            return
        }
        val bindFuture = asyncRequester.requestAsync(viewModel.macAddress, ssoid, unbinding)
        LogUtil2.debugLazy(
            "DetailMainFragment", FutureLogSupplier(
                24,
                bindFuture
            )
        )
        // A null future means no callback will run.
        if (bindFuture != null) {
            // Success goes to DetailStateConsumer. Failures go to AccountBindErrorHandler, which
            // also receives the requester and ssoid.
            bindFuture.thenAccept(
                DetailStateConsumer(
                    this,
                    unbinding,
                    0
                )
            ).exceptionally(
                AccountBindErrorHandler(
                    this,
                    asyncRequester,
                    ssoid,
                    unbinding
                )
            )
        }
    }

    /**
     * Builds a confirm dialog for unbinding or for binding and shows it. The account's user name
     * goes into the message.
     */
    fun showConfirmDialog(unbinding: Boolean) {
        // When there is no repository instance or the mapped name is null, the message uses an
        // empty string.
        val usrName = (Optional.ofNullable(AccountRepository.getInstance())
            .map(SwitchFunction(19))
            .orElse(null) as String?) ?: ""
        if (unbinding) {
            val builder = DialogBuilder(requireContext())
            builder.setTitle(R.string.melody_ui_detail_unbind_confirm)
            builder.setMessage(requireContext().getString(R.string.melody_ui_detail_unbind_confirm_message, usrName))
            builder.setPositiveButton(R.string.melody_ui_detail_unbind_yes, DialogClickListener(this, 0))
            builder.setNegativeButton(
                R.string.melody_common_detail_cancel,
                ControlDialogClickListener(3, this)
            )
            confirmDialog = builder.create()
        } else {
            val builder = DialogBuilder(requireContext())
            builder.setTitle(R.string.melody_ui_detail_bind_confirm)
            builder.setMessage(requireContext().getString(R.string.melody_ui_detail_bind_confirm_message, usrName))
            builder.setPositiveButton(R.string.melody_ui_detail_bind_yes, BindClickHandler(1, this))
            builder.setNegativeButton(R.string.melody_common_detail_cancel, DialogClickListener(this, 1))
            confirmDialog = builder.create()
        }
        // The show and dismiss listeners are set on both kinds of dialog before show is called.
        confirmDialog?.setOnShowListener(ConfirmDialogShowListener(this))
        confirmDialog?.setOnDismissListener(DialogDismissListener(1, this))
        confirmDialog?.show()
    }

    /** The page's alias name for its address: the rename sheet starts from it, and the earphone takes it as its name. */
    fun updateAliasName(name: String) {
        LogUtil2.debugLazy("DetailMainFragment", AliasNameLogSupplier(this, 1))
        viewModel.aliasName = name
        EarphoneRepository2.getInstance().refreshDeviceName(-1, address, name, null)
    }

    /** Shows the device name in the action bar. */
    fun updateTitle() {
        (activity as AppCompatActivity?)?.supportActionBar?.title = earphoneName
    }

    /** The account flags are worked out again from the device and the menu is rebuilt with them. */
    fun refreshAccountState() {
        // All the work is done by updateOptionsMenu, so its rules, including the early return
        // while menu is null, apply here.
        updateOptionsMenu()
    }

    /**
     * Always posts, even when already on the main thread, so the state update runs after the
     * current callback has finished.
     */
    fun postStateUpdate(state: Int, unbinding: Boolean) {
        MelodyThreads.MainThread.handler.post(PostStateRunnable(this, unbinding, state))
    }

    /**
     * Reports an account action only when the model is set and the address is a valid earbud
     * address for that model. The report is sent from the common ForkJoinPool, off the main
     * thread. edrMac is null when the view model has no earphone for the address.
     */
    fun trackAccountAction(unbinding: Boolean, userAction: UserAction) {
        if (!::viewModel.isInitialized) {
            LogUtil2.error(
                "DetailMainFragment",
                "trackAccountActionInDetailPage mViewModel is null!"
            )
            return
        }
        val deviceModel = viewModel.deviceModel
        val deviceMac: String? = viewModel.macAddress
        val edrMac: String? = viewModel.getEarphone(deviceMac)?.macAddress
        if (!TextUtils.isEmpty(deviceModel) && app.device.DeviceUtils.isEarAddressValid(
                deviceModel,
                deviceMac
            )
        ) {
            val supplier = BindAccountReport(unbinding, userAction,
                deviceModel, deviceMac, edrMac)
            val reporter = AnalyticsEventBuilder(
                "melody_account_action_in_detail_page",
                "10610001"
            )
            ForkJoinPool.commonPool().execute(
                DispatchTask(
                    14,
                    supplier,
                    reporter
                )
            )
            return
        }
        LogUtil2.error(
            "AppTrackHelper",
            "trackAccountActionInDetailPage, someone is null, earbudsId: $deviceModel"
        )
    }

    fun loadDeviceInfo() {
        // Reads device info on the common pool and applies it on the main thread. It runs from
        // onActivityCreated and from every onResume, so it is called repeatedly.
        CompletableFuture.supplyAsync(ModelTaskSupplier(this, 0)).thenAcceptAsync(
            DetailActionConsumer(
                this,
                0
            ), MelodyThreads.MainThread.executor
        )
    }

    /**
     * Swaps the connect button's label for the loading animation and back. 0 is View.VISIBLE and 8
     * is View.GONE, and each branch acts only on a real change, so calling with true twice starts
     * the animation once. With no animation view, neither branch touches the button.
     */
    fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            val progressView = animationView
            if (progressView != null && progressView.visibility != 0) {
                val button = actionButton
                button?.text = ""
                progressView.visibility = 0
                progressView.playAnimation()
            }
        } else {
            val progressView = animationView
            if (progressView != null && progressView.visibility != 8) {
                val button = actionButton
                val context = AppContext.context
                button?.text = context.getString(R.string.melody_common_detail_connect)
                progressView.visibility = 8
                progressView.cancelAnimation()
            }
        }
    }

    /**
     * Removes rename where rename is unsupported and removes unbind outside the standalone app. It
     * needs menu to be set, and updateOptionsMenu checks that first. The findItem checks make a
     * second call harmless once the items are gone.
     */
    fun removeUnusedMenuItems() {
        if (DeviceUtils.isRenameUnsupported(AppContext.context) && menu!!.findItem(R.id.melody_ui_menu_rename) != null) {
            menu!!.removeItem(R.id.melody_ui_menu_rename)
        }
        if (!DeviceUtils.isStandaloneApp(AppContext.context) && menu!!.findItem(R.id.melody_ui_menu_unbind) != null) {
            menu!!.removeItem(R.id.melody_ui_menu_unbind)
        }
    }
}
