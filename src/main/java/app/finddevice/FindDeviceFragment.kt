/*
 * Shows the find-device screen for one earphone, identified by the MAC address in the launching
 * intent, and drives its permission prompts, tone playback and map navigation. onCreate checks the
 * intent extras, binds an activity-scoped FindDeviceViewModel and adds a FindDevicePreference. It
 * also wires repository LiveData into that preference and into a PlayToneStateMachine that the
 * view model keeps across fragment instances. Once the earphone reports its capability as ready,
 * checkPermissions records which of the phone-state and fine-location permissions are still
 * missing. onRequestPermissionsResult compares rationale flags from before and after the request
 * and offers the app settings page through checkGoSettingsDialog when a denial is permanent. The
 * state machine reports back through FindDeviceCallback, which forwards find-state changes to the
 * view model, and onDestroy stops a tone tied to a still-open find dialog and detaches that
 * callback.
 */
package app.finddevice

import com.oplus.melody.R
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.ViewModelProvider
import androidx.preference.Preference
import androidx.preference.PreferenceGroup
import app.ai.helpers.MelodyRegionUtils
import app.async.LiveDataHelper
import app.async.MelodyThreads
import app.callbacks3.RuntimePermissionHelper
import app.dispatch4.TurnOnBluetoothDialogHelper
import app.util.SharedUtils
import app.ui.handler.PlayToneStateMachine
import com.coui.appcompat.preference.COUIPreferenceCategory
import com.oplus.melody.common.helper.MelodyAlivePreferencesHelper
import com.oplus.melody.common.util.ActivityUtils
import com.oplus.melody.common.util.CollectionUtils
import com.oplus.melody.common.util.DeviceUtils
import com.oplus.melody.common.util.JsonUtils
import com.oplus.melody.common.util.LogUtil2
import com.oplus.melody.common.util.PermissionUtils
import com.oplus.melody.model.db.DeviceLocation
import com.oplus.melody.model.repository.earphone.EarphoneRepository2
import com.oplus.melody.model.repository.earphone.EarphoneUtils
import com.oplus.melody.ui.base.PreferenceListFragment
import com.oplus.melody.ui.base.RouteBuilder
import router.Router
import com.oplus.melody.ui.component.finddevice.FindDeviceViewModel
import com.oplus.melody.ui.component.finddevice.preference.FindDevicePreference
import com.oplus.melody.ui.widget.MelodyCompatToolbar

public class FindDeviceFragment : PreferenceListFragment() {

    /**
     * Like locationDialog below, this is dismissed in onDestroy when still showing, and the
     * reference is then set to null.
     */
    @JvmField
    var phoneStateDialog: AlertDialog? = null
    @JvmField
    var locationDialog: AlertDialog? = null
    /**
     * Created in onActivityCreated and dismissed whenever a permission result arrives.
     */
    @JvmField
    var runtimePermissionAlert: RuntimePermissionHelper? = null
    /**
     * Created at the end of onCreate; onDestroy dismisses its dialog if one exists.
     */
    @JvmField
    var permissionStatementDialog: TurnOnBluetoothDialogHelper? = null
    /**
     * Together with phoneStateRationaleShown, this is the rationale snapshot that checkPermissions
     * takes before a request. onRequestPermissionsResult treats a denial as permanent only when
     * this snapshot and the value read after the request are both false.
     */
    @JvmField
    var locationRationaleShown = false
    @JvmField
    var phoneStateRationaleShown = false
    /**
     * Found in onCreateView and installed as the support action bar in onViewCreated; if the
     * layout lacks the view it stays null and that setup is skipped.
     */
    @JvmField
    var toolbar: MelodyCompatToolbar? = null
    /**
     * Read from the intent in onCreate and again in onActivityCreated; onCreate finishes the
     * activity unless it passes BluetoothAdapter.checkBluetoothAddress.
     */
    @JvmField
    var macAddress: String? = null
    @JvmField
    var productId: String? = null
    @JvmField
    var deviceName: String? = null
    /**
     * Dismissed when the device disconnects, when entering find mode fails, and in onDestroy,
     * where its being open also forces the tone off.
     */
    @JvmField
    var findDialog: AlertDialog? = null
    /**
     * Obtained with the activity as owner, so it is shared by everything scoped to that activity
     * and outlives a recreated fragment.
     */
    @JvmField
    var findDeviceViewModel: FindDeviceViewModel? = null

    /** Whether the background location permission may still be asked for. */
    @JvmField
    var canRequestBackgroundLocationPermission = true
    /**
     * Taken from the view model when it already holds one, so successive fragments drive the same
     * state machine and only its callback is rebound.
     */
    @JvmField
    var playToneStateMachine: PlayToneStateMachine? = null
    /**
     * Parsed lazily by getLocation and not refreshed once it is non-null.
     */
    @JvmField
    var deviceLocationCache: DeviceLocation? = null
    /**
     * Rebuilt by every checkPermissions call. It holds the required permissions that are not yet
     * granted, with phone state ahead of location when both are missing.
     */
    @JvmField
    val pendingPermissions: ArrayList<String> = ArrayList<String>()
    /**
     * Message for the settings dialog, set by checkPermissions for whichever permissions are
     * missing and null when none are; checkGoSettingsDialog shows nothing while it is empty.
     */
    @JvmField
    var permissionStatement: String? = null
    /**
     * Makes the capability observer in onCreate run the permission check once, on the first
     * emission that reports the capability as ready.
     */
    @JvmField
    var initialCheckPending = true
    /**
     * Handed to the state machine in onCreate and cleared from it in onDestroy.
     */
    @JvmField
    val playToneCallback = FindDeviceCallback()

    /**
     * Answer of the no-location dialog: confirming starts the tone, cancelling stops it.
     */
    @JvmField
    val confirmListener = ConfirmListener { confirmed -> playTone(confirmed) }

    /**
     * Declared as a fun interface so that confirmListener can be written as a lambda.
     */
    fun interface ConfirmListener {
        fun onConfirm(confirmed: Boolean)
    }

    /**
     * Opens the map route with the cached location and the device identity, then records a
     * tracking event. Does nothing when no location is cached. Any exception thrown while routing
     * or tracking is logged instead of propagated, including one raised by `!!` on a null view
     * model.
     */
    fun viewLocation() {
        val location = getLocation()
        if (location != null) {
            try {
                Router.getInstance()
                val routeBuilder = RouteBuilder.create("/ui/find_device/map")
                routeBuilder.withString("device_mac_info", macAddress)
                routeBuilder.withString("device_name", deviceName)
                routeBuilder.withString("device_title", findDeviceViewModel!!.deviceTitle)
                // Coordinates are passed as the text of Double.toString, not as numbers.
                routeBuilder.withString("latitude", location.latitude.toString())
                routeBuilder.withString("longitude", location.longitude.toString())
                routeBuilder.withString("locationAddress", location.address)
                routeBuilder.withString("countryName", location.countryName)
                routeBuilder.navigateFrom(this)
                val viewModel = findDeviceViewModel!!
                SharedUtils.trackFunFindEarbuds(
                    2,
                    viewModel.productId,
                    viewModel.macAddress,
                    EarphoneUtils.getTrackInfo(EarphoneRepository2.getInstance().getEarphone(macAddress))
                )
            } catch (e: Exception) {
                LogUtil2.logError("FindDeviceFragment", "viewLocation", e)
            }
        }
    }

    /**
     * Runs after onCreate. It reads the address from the intent again and creates the runtime
     * permission helper with an empty callback, switching useActivity off right after
     * construction.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val intent = requireActivity().intent
        if (intent != null) {
            macAddress = intent.getStringExtra("device_mac_info")
        }
        val permissionHelper = RuntimePermissionHelper(this) { }
        runtimePermissionAlert = permissionHelper
        permissionHelper.useActivity = false
    }

    /**
     * Checks the intent before anything else. A missing intent, an address that fails
     * checkBluetoothAddress, or an empty device name finishes the activity and returns, leaving
     * the rest of the setup undone.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val activity = requireActivity()
        val intent = activity.intent
        if (intent == null) {
            LogUtil2.e("FindDeviceFragment", "onCreate intent is null")
            activity.finish()
            return
        }
        macAddress = intent.getStringExtra("device_mac_info")
        productId = intent.getStringExtra("product_id")
        deviceName = intent.getStringExtra("device_name")
        val deviceTitle = intent.getStringExtra("device_title")
        if (!BluetoothAdapter.checkBluetoothAddress(macAddress)) {
            LogUtil2.e("FindDeviceFragment", "onCreate mAddress is empty")
            activity.finish()
            return
        }
        if (TextUtils.isEmpty(deviceName)) {
            LogUtil2.e("FindDeviceFragment", "onCreate mDeviceName is empty")
            activity.finish()
            return
        }
        // requiredPermissions lives in the companion, so it is shared by all instances; fine
        // location is required only where MelodyRegionUtils reports the device as not overseas.
        defaultSetupEnabled = false
        requiredPermissions.add("android.permission.READ_PHONE_STATE")
        if (MelodyRegionUtils.isNotOverseasDevice()) {
            requiredPermissions.add("android.permission.ACCESS_FINE_LOCATION")
        }
        // Scoped to the activity, so a recreated fragment gets the same view model and the
        // assignments below overwrite its earlier values.
        val viewModel = ViewModelProvider(activity)[FindDeviceViewModel::class.java]
        findDeviceViewModel = viewModel
        viewModel.macAddress = macAddress
        viewModel.productId = productId
        viewModel.deviceName = deviceName
        viewModel.deviceTitle = deviceTitle
        // The category comes from the XML inflated in onCreatePreferences; the `!!` makes a
        // missing key fail here.
        val preferenceCategory: PreferenceGroup = findPreference<COUIPreferenceCategory>("earphone_list")!!
        val findDevicePreference = FindDevicePreference(requireActivity())
        findDevicePreference.mode = 1
        findDevicePreference.viewModel = viewModel
        findDevicePreference.layoutResource = 2131493201
        LogUtil2.d("FindDevicePreference") { "create $findDevicePreference" }
        // The device title takes priority; otherwise the device name is used, which the checks
        // above already required to be non-empty.
        if (!TextUtils.isEmpty(viewModel.deviceTitle)) {
            findDevicePreference.title = viewModel.deviceTitle
        } else if (!TextUtils.isEmpty(viewModel.deviceName)) {
            findDevicePreference.title = viewModel.deviceName
        }
        findDevicePreference.isSelectable = false
        findDevicePreference.setIcon(2131232086)
        findDevicePreference.updateState(1, false)
        // Observers owned by the fragment stay active until the fragment itself is destroyed, not
        // only its view.
        viewModel.isFinding.observe(this) { isFinding ->
            findDevicePreference.setFinding(isFinding)
        }
        // Maps the earphone LiveData to its connection state and passes on only changed values, so
        // the preference is updated only when the state differs.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(viewModel.macAddress)
            ) { it!!.connectionState }
        ).observe(this) { connectionState ->
            findDevicePreference.setConnectionState(connectionState)
        }
        findDevicePreference.hostFragment = this
        preferenceCategory.addPreference(findDevicePreference)
        // The location guide is offered only on devices not reported as overseas. A click opens
        // the map only when hasValidLocation accepts the cached location; otherwise the click is
        // consumed with no effect.
        if (MelodyRegionUtils.isNotOverseasDevice()) {
            findPreference<Preference>("location_guide")!!.setOnPreferenceClickListener {
                if (hasValidLocation(this)) {
                    viewLocation()
                }
                true
            }
        } else {
            findPreference<Preference>("location_guide_category")!!.isVisible = false
        }
        // Reuses the view model's state machine when present; otherwise creates one and stores it
        // there so that later fragments find it.
        playToneStateMachine = viewModel.playToneStateMachine
        if (playToneStateMachine == null) {
            val newStateMachine = PlayToneStateMachine(macAddress, context, viewModel)
            playToneStateMachine = newStateMachine
            viewModel.playToneStateMachine = newStateMachine
        }
        val stateMachine = playToneStateMachine!!
        // Rebinding the callback directs state-machine events to this fragment instance.
        stateMachine.callback = playToneCallback
        // Connection state, safe-remind status, ear status and capability are fed into the state
        // machine only when it has a handler. Each value is mapped from the same earphone LiveData
        // and passed on only when it changes.
        if (stateMachine.handler != null) {
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance().getEarphoneLiveData(stateMachine.deviceAddress)
                ) { it!!.connectionState }
            ).observe(this) { stateMachine.onConnectionStateChanged(it!!) }
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance().getEarphoneLiveData(stateMachine.deviceAddress)
                ) { EarphoneSafeRemind(it!!) }
            ).observe(this) { stateMachine.onSafeRemindChanged(it) }
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance().getEarphoneLiveData(stateMachine.deviceAddress)
                ) { it!!.earStatus }
            ).observe(this) { stateMachine.onEarStatusChanged(it) }
            LiveDataHelper.distinctUntilChanged(
                LiveDataHelper.transformDirect(
                    EarphoneRepository2.getInstance().getEarphoneLiveData(stateMachine.deviceAddress)
                ) { EarphoneCapability(it!!) }
            ).observe(this) { stateMachine.onEarCapabilityChanged(it) }
        }
        setHasOptionsMenu(true)
        // Separate from the state machine's feed: this observer exists only to trigger the
        // one-time permission check.
        LiveDataHelper.distinctUntilChanged(
            LiveDataHelper.transformDirect(
                EarphoneRepository2.getInstance().getEarphoneLiveData(macAddress)
            ) { EarphoneCapability(it!!) }
        ).observe(this) { capability ->
            // First permission check once the capability of the device is known
            if (capability!!.isCapabilityReady && initialCheckPending) {
                initialCheckPending = false
                // Passing true makes checkPermissions take a snapshot of the location rationale as
                // well.
                checkPermissions(requiredPermissions, true)
            }
        }
        permissionStatementDialog = TurnOnBluetoothDialogHelper(requireActivity() as AppCompatActivity)
    }

    /**
     * Enables nested scrolling on the list. On large or unfolded screens it applies one dimension
     * as both start and end margin of the list container, whose layout params are cast to the
     * CoordinatorLayout type.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val onCreateView = super.onCreateView(inflater, container, savedInstanceState)!!
        listView?.isNestedScrollingEnabled = true
        toolbar = onCreateView.findViewById(R.id.melody_common_navigation_bar)
        if (ActivityUtils.isLargeScreen(requireActivity()) || ActivityUtils.isFoldScreenExpanded(requireActivity())) {
            val largeMargin = resources.getDimension(2131167355).toInt()
            val layoutParams = onCreateView.findViewById<FrameLayout>(android.R.id.list_container).layoutParams as CoordinatorLayout.LayoutParams
            layoutParams.marginStart = largeMargin
            layoutParams.marginEnd = largeMargin
        }
        return onCreateView
    }

    /**
     * An open find dialog is dismissed and forcePlayTone(false) is sent before the callback is
     * cleared.
     */
    override fun onDestroy() {
        super.onDestroy()
        val currentFindDialog = findDialog
        if (currentFindDialog != null && currentFindDialog.isShowing) {
            currentFindDialog.dismiss()
            playToneStateMachine!!.forcePlayTone(false)
        }
        // Clearing the callback keeps the state machine, which lives on in the activity-scoped
        // view model, from calling into this destroyed fragment.
        playToneStateMachine?.callback = null
        findDialog = null
        val currentPhoneStateDialog = phoneStateDialog
        if (currentPhoneStateDialog != null && currentPhoneStateDialog.isShowing) {
            currentPhoneStateDialog.dismiss()
        }
        phoneStateDialog = null
        val currentLocationDialog = locationDialog
        if (currentLocationDialog != null && currentLocationDialog.isShowing) {
            currentLocationDialog.dismiss()
        }
        locationDialog = null
        permissionStatementDialog?.dialog?.dismiss()
    }

    /**
     * Home finishes the activity but still falls through to the superclass, whose return value
     * decides whether the event counts as consumed.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            LogUtil2.i("FindDeviceFragment", "onOptionsItemSelected home")
            requireActivity().finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Detects permanent denials; only request code 1001 is handled, and -1 in grantResults is
     * PackageManager.PERMISSION_DENIED. Android's shouldShowRequestPermissionRationale is false
     * both before the first request and after a do-not-ask-again denial, so a denial counts as
     * permanent only when the snapshot from checkPermissions and the value read now are both
     * false. In that case checkGoSettingsDialog offers the settings page.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (LogUtil2.isLoggable()) {
            LogUtil2.i(
                "FindDeviceFragment",
                "onRequestPermissionsResult requestCode = $requestCode permissions = ${permissions.contentToString()} grantResults= ${grantResults.contentToString()} mRuntimePermissionAlert = $runtimePermissionAlert"
            )
        }
        // Results that arrive after the fragment has lost its activity are ignored.
        if (activity == null) {
            return
        }
        runtimePermissionAlert!!.dismiss()
        if (permissions.isEmpty() || grantResults.isEmpty() || runtimePermissionAlert == null || requestCode != 1001) {
            return
        }
        // Single-permission request. A grant needs no action. On a denial, the matching rationale
        // value is read now and stored in the companion; any other permission name leaves both
        // flags false and goes straight to the settings dialog.
        if (permissions.size == 1) {
            if (grantResults[0] != -1) {
                return
            }
            val postShouldShowRationale: Boolean
            val permissionsRationaleShown: Boolean
            if ("android.permission.READ_PHONE_STATE" == permissions[0]) {
                postShouldShowRationale = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
                phoneStateRationaleRequired = postShouldShowRationale
                permissionsRationaleShown = phoneStateRationaleShown
            } else if ("android.permission.ACCESS_FINE_LOCATION" == permissions[0]) {
                postShouldShowRationale = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")
                locationRationaleRequired = postShouldShowRationale
                permissionsRationaleShown = locationRationaleShown
            } else {
                postShouldShowRationale = false
                permissionsRationaleShown = false
            }
            if (LogUtil2.isLoggable()) {
                LogUtil2.i(
                    "FindDeviceFragment",
                    "onRequestPermissionsResult rationale only postShouldShowRationale = $postShouldShowRationale, permission = ${permissions[0]}"
                )
            }
            // Denied without any rationale: the system dialog won't show again, offer the settings page
            if (permissionsRationaleShown || postShouldShowRationale) {
                return
            }
            checkGoSettingsDialog(requiredPermissions)
            return
        }
        // With two or more results, both post-request rationale values are refreshed before the
        // grant results are examined.
        phoneStateRationaleRequired = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
        locationRationaleRequired = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")
        LogUtil2.d("FindDeviceFragment") {
            "post mIsPhoneStateRationaleRequired=$phoneStateRationaleRequired mIsLocationRationaleRequired=$locationRationaleRequired"
        }
        LogUtil2.d("FindDeviceFragment") {
            "post mIsPhoneStateRationaleShown=$phoneStateRationaleShown mIsLocationRationaleShown=$locationRationaleShown"
        }
        val firstResult = grantResults[0]
        // Both denied: the stored post-request values are reset to null and no settings dialog is
        // offered.
        if (firstResult == -1 && grantResults[1] == -1) {
            phoneStateRationaleRequired = null
            locationRationaleRequired = null
            return
        }
        // Both granted: nothing to do.
        if (firstResult != -1 && grantResults[1] != -1) {
            return
        }
        // Index of the only denied permission
        val deniedIndex = if (grantResults[1] != -1) 0 else 1
        // Example: grantResults [0, -1] gives deniedIndex 1, so the name at permissions[1] chooses
        // which snapshot and post-request value to test; [-1, 0] gives deniedIndex 0.
        var permissionsRationaleShown2 = false
        val postShouldShowRationale2: Boolean
        if ("android.permission.READ_PHONE_STATE" == permissions[deniedIndex]) {
            permissionsRationaleShown2 = phoneStateRationaleShown
            // Non-null here because both companion values were assigned just above.
            postShouldShowRationale2 = phoneStateRationaleRequired!!
        } else if ("android.permission.ACCESS_FINE_LOCATION" == permissions[deniedIndex]) {
            permissionsRationaleShown2 = locationRationaleShown
            postShouldShowRationale2 = locationRationaleRequired!!
        } else {
            postShouldShowRationale2 = false
        }
        // Only a denial with both values false, or one with an unrecognised permission name,
        // reaches the settings dialog.
        if (permissionsRationaleShown2 || postShouldShowRationale2) {
            return
        }
        checkGoSettingsDialog(requiredPermissions)
    }

    /**
     * Installs the toolbar as the support action bar with its title, title display and home-as-up.
     * It then dismisses the find dialog whenever the earphone reports it is no longer connected.
     * Nothing is set up when the fragment has no activity or the toolbar view was not found.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val compatActivity = activity as AppCompatActivity?
        if (compatActivity != null) {
            val currentToolbar = toolbar
            if (currentToolbar != null) {
                compatActivity.setSupportActionBar(currentToolbar)
                compatActivity.supportActionBar!!.setTitle(2131822030)
                compatActivity.supportActionBar!!.setDisplayShowTitleEnabled(true)
                compatActivity.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
                if (findDeviceViewModel != null) {
                    // Observed with viewLifecycleOwner, so the observer is removed together with
                    // the view; mDeviceConnected is true only when connectionState equals 2.
                    LiveDataHelper.distinctUntilChanged(
                        LiveDataHelper.transformDirect(
                            EarphoneRepository2.getInstance().getEarphoneLiveData(macAddress)
                        ) { EarphoneSafeRemind(it!!) }
                    ).observe(viewLifecycleOwner) { safeRemind ->
                        if (!safeRemind!!.mDeviceConnected) {
                            findDialog?.dismiss()
                        }
                    }
                    // The return skips the error log, which is reached only when the view model is
                    // null.
                    return
                }
                LogUtil2.e("FindDeviceFragment", "onViewCreated mFindDeviceViewModel is null!")
            }
        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // This preference XML holds the earphone_list, location_guide and location_guide_category
        // keys that onCreate looks up.
        addPreferencesFromResource(2132017174)
    }

    /**
     * Recomputes the missing permissions with checkLocationRationale false, which keeps the
     * location snapshot while the phone-state one may be refreshed. It then posts a dialog to the
     * main thread whose OK button opens the system app-details settings for this package; cancel
     * only closes it. When nothing in the list is missing, the statement is null and only an error
     * is logged.
     */
    fun checkGoSettingsDialog(list: ArrayList<String>) {
        checkPermissions(list, false)
        if (!TextUtils.isEmpty(permissionStatement)) {
            MelodyThreads.MainThread.mainHandler.post {
                AlertDialog.Builder(requireContext())
                    .setMessage(permissionStatement)
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        startActivity(
                            Intent(
                                Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", requireContext().packageName, null)
                            )
                        )
                    }
                    .setNegativeButton(android.R.string.cancel, null)
                    .show()
            }
            return
        }
        LogUtil2.e("FindDeviceFragment", "checkGoSettingsDialog mRequestStatementStr is empty!")
    }

    /**
     * Parses the device's saved location from the alive preferences, keyed by buildKey(13,
     * macAddress). Once a parse yields non-null, that cached object is returned from then on, even
     * if the stored JSON changes; while it stays null, every call reads the preferences again.
     */
    fun getLocation(): DeviceLocation? {
        if (deviceLocationCache == null) {
            deviceLocationCache = JsonUtils.fromJson(
                DeviceLocation::class.java,
                MelodyAlivePreferencesHelper.getPreferences()
                    .getString(MelodyAlivePreferencesHelper.buildKey(13, macAddress), "")
            )
        }
        return deviceLocationCache
    }

    /**
     * Starting plays only when an address is known and the state machine is idle: the address is
     * handed over, any pending setFindModeFuture is cancelled with interruption, and message 3 is
     * sent. Stopping sends message 5 whatever the state. With no state machine, or a start with an
     * empty address, nothing is sent.
     */
    fun playTone(start: Boolean) {
        LogUtil2.d("FindDeviceFragment") { "playTone start=$start" }
        val stateMachine = playToneStateMachine
        if (stateMachine != null) {
            if (start) {
                val address = macAddress
                if (!TextUtils.isEmpty(address)) {
                    if (!stateMachine.isInIdleState()) {
                        LogUtil2.i("PlayToneStateMachine", "not in idle state return")
                        return
                    }
                    stateMachine.deviceAddress = address
                    // Cancelling first keeps an earlier scheduled find-mode task from completing
                    // after this new request.
                    stateMachine.setFindModeFuture?.cancel(true)
                    stateMachine.sendMessageWhat(3)
                    return
                }
            } else {
                stateMachine.sendMessageWhat(5)
            }
        }
    }

    /**
     * Posts to the main handler, so callers on other threads can use it; if the view model is null
     * when the post runs, nothing is set.
     */
    fun postFindState(state: Int) {
        MelodyThreads.MainThread.mainHandler.post {
            findDeviceViewModel?.setFindState(state)
        }
    }

    /**
     * Clears and then rebuilds pendingPermissions and permissionStatement from the given list and
     * the current grant state. The phone-state rationale snapshot is taken whenever that
     * permission is missing; the location snapshot is taken only when checkLocationRationale is
     * true. Example: the list holds both, phone state is granted and location is not, so
     * pendingPermissions becomes [ACCESS_FINE_LOCATION] with the location-only message.
     */
    fun checkPermissions(list: ArrayList<String>, checkLocationRationale: Boolean) {
        permissionStatement = null
        pendingPermissions.clear()
        if (CollectionUtils.isEmpty(list)) {
            return
        }
        if (list.contains("android.permission.READ_PHONE_STATE") && list.contains("android.permission.ACCESS_FINE_LOCATION")) {
            // Both granted: both outputs stay cleared.
            if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE") && PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                return
            }
            if (PermissionUtils.isGranted("android.permission.READ_PHONE_STATE") && !PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                pendingPermissions.add("android.permission.ACCESS_FINE_LOCATION")
                // Each message is a string resource formatted with DeviceUtils.getDeviceName;
                // which resource is used depends on which permissions are missing.
                permissionStatement = requireContext().getString(2131821492, DeviceUtils.getDeviceName(requireContext()))
                if (checkLocationRationale) {
                    locationRationaleShown = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")
                }
            } else if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE") && PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
                phoneStateRationaleShown = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
                pendingPermissions.add("android.permission.READ_PHONE_STATE")
                permissionStatement = requireContext().getString(2131821501, DeviceUtils.getDeviceName(requireContext()))
            } else {
                if (checkLocationRationale) {
                    locationRationaleShown = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")
                }
                phoneStateRationaleShown = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
                pendingPermissions.add("android.permission.READ_PHONE_STATE")
                pendingPermissions.add("android.permission.ACCESS_FINE_LOCATION")
                permissionStatement = requireContext().getString(2131821500, DeviceUtils.getDeviceName(requireContext()))
            }
        } else if (list.contains("android.permission.READ_PHONE_STATE")) {
            if (!PermissionUtils.isGranted("android.permission.READ_PHONE_STATE")) {
                phoneStateRationaleShown = shouldShowRequestPermissionRationale("android.permission.READ_PHONE_STATE")
                LogUtil2.d("FindDeviceFragment") { "checkPermissions mIsPhoneStateRationaleShown:$phoneStateRationaleShown" }
                pendingPermissions.add("android.permission.READ_PHONE_STATE")
                permissionStatement = requireContext().getString(2131821501, DeviceUtils.getDeviceName(requireContext()))
            }
        } else if (list.contains("android.permission.ACCESS_FINE_LOCATION") && !PermissionUtils.isGranted("android.permission.ACCESS_FINE_LOCATION")) {
            if (checkLocationRationale) {
                locationRationaleShown = shouldShowRequestPermissionRationale("android.permission.ACCESS_FINE_LOCATION")
            }
            LogUtil2.d("FindDeviceFragment") { "checkPermissions mIsLocationRationaleShown:$locationRationaleShown" }
            pendingPermissions.add("android.permission.ACCESS_FINE_LOCATION")
            permissionStatement = requireContext().getString(2131821492, DeviceUtils.getDeviceName(requireContext()))
        }
        LogUtil2.d("FindDeviceFragment") {
            "checkPermissions mPermissionStatement=$permissionStatement mPendingPermissions=$pendingPermissions"
        }
    }

    public companion object {
        @JvmField
        val requiredPermissions: ArrayList<String> = ArrayList<String>()
        @JvmField
        val sNames: ArrayList<String> = ArrayList<String>()
        /**
         * Together with phoneStateRationaleRequired, this holds the post-request rationale values
         * written by onRequestPermissionsResult; both become null after the two permissions are
         * denied together.
         */
        @JvmField
        var locationRationaleRequired: Boolean? = null
        @JvmField
        var phoneStateRationaleRequired: Boolean? = null

        /**
         * Accepts the cached location only when it exists, the device is not reported as overseas,
         * the address is non-empty and both coordinates differ from 0.0. Example: latitude 0.0
         * with longitude 12.5 is rejected.
         */
        @JvmStatic
        fun hasValidLocation(fragment: FindDeviceFragment): Boolean {
            val cache = fragment.getLocation()
            return cache != null && MelodyRegionUtils.isNotOverseasDevice() && !TextUtils.isEmpty(cache.address) &&
                cache.latitude.compareTo(0.0) != 0 && cache.longitude.compareTo(0.0) != 0
        }
    }

    /**
     * Set as the state machine's callback in onCreate; relays find-mode events to the view model
     * and the find dialog.
     */
    inner class FindDeviceCallback {
        @JvmField
        val fragment: FindDeviceFragment = this@FindDeviceFragment

        /**
         * Sets find state 6 directly on the calling thread, unlike onFindModeChanged, and then
         * posts a dismissal of findDialog to the main thread. Every path ends with that dismissal;
         * a connected earphone (connectionState 2) whose earStatus reports bothInBox only adds a
         * warning log first.
         */
        fun onEnterFindModeFailed() {
            val viewModel = findDeviceViewModel
            if (viewModel != null) {
                viewModel.setFindState(6)
                val earphoneDTO = EarphoneRepository2.getInstance().getEarphone(macAddress)
                if (earphoneDTO != null) {
                    LogUtil2.d("FindDeviceFragment") { "onEnterFindModeFailed earphoneDTO: $earphoneDTO" }
                    if (earphoneDTO.connectionState == 2) {
                        val earStatusDTO = earphoneDTO.earStatus
                        if (earStatusDTO != null && earStatusDTO.bothInBox()) {
                            LogUtil2.w("FindDeviceFragment", "onEnterFindModeFailed device is connected and both in box!")
                            MelodyThreads.MainThread.mainHandler.post {
                                findDialog?.dismiss()
                            }
                            return
                        }
                    }
                } else {
                    LogUtil2.e("FindDeviceFragment", "onEnterFindModeFailed earphoneDTO is null!")
                }
            } else {
                LogUtil2.e("FindDeviceFragment", "onEnterFindModeFailed mFindDeviceViewModel is null!")
            }
            MelodyThreads.MainThread.mainHandler.post {
                findDialog?.dismiss()
            }
        }

        /**
         * Forwards the reported state to the view model on the main thread; success is only
         * logged.
         */
        fun onFindModeChanged(state: Int, success: Boolean) {
            LogUtil2.d("FindDeviceFragment") { "onFindModeChanged state=$state success=$success" }
            MelodyThreads.runOnMainThread {
                findDeviceViewModel?.setFindState(state)
            }
        }
    }
}
