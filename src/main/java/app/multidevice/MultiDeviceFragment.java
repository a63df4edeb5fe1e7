/*
 * Builds the multi-device connection settings page for one earphone and keeps it in step with what
 * the earphone reports. onCreatePreferences creates every row. onCreate reads the address, product
 * id and name from the arguments or the activity intent, then attaches listeners to those rows, so
 * the rows must already exist by then. onViewCreated subscribes to live data whose observers call
 * back into updateViews, updateElements, updateAutoMode and updateSwitchState. Priority and
 * connect requests go out through ApiClient as futures, and the page state such as mIsPriorityAuto
 * only changes once an answer comes back.
 */
package app.multidevice;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceScreen;

import app.async.MelodyThreads;
import app.devicecard.HighPriorityDeviceConsumer;
import app.devicecard4.WhitelistRepository;
import app.earphone3.ApiClient;
import app.gamemode.FeatureErrorHandler;
import app.obveto.CapabilityInfo;
import app.hearing3.ConfirmClickListener;
import app.permission.ui.DialogBuilder;

import com.coui.appcompat.preference.COUIJumpPreference;
import com.coui.appcompat.preference.COUIPreference;
import com.coui.appcompat.preference.COUISwitchPreference;
import com.oplus.melody.R;
import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;
import com.oplus.melody.ui.base.PreferenceListFragment;
import com.oplus.melody.ui.component.multidevicesconnnect.AutoSwitchLinkSwitchPreference;
import com.oplus.melody.ui.component.multidevicesconnnect.MultiDevicesConnectViewModel;
import com.oplus.melody.ui.widget.MelodyCompatToolbar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Multi-device connection page, second version: the switch that turns multi-device connection
 * on, the automatic link switch, the priority handheld and the list of handhelds the earphone
 * knows. The handlers of this package (observers, listeners, suppliers) do the work; this class
 * holds the state they share and builds the rows.
 */
public class MultiDeviceFragment extends PreferenceListFragment {
    private static final String TAG = "MultipleDevicesConnectionFragmentV2";
    private static final String KEY_SWITCH = "key_multi_connect_switch";
    private static final String KEY_AUTO_SWITCH_LINK = "key_auto_switch_link";
    private static final String KEY_PRIORITY_SWITCH = "key_priority_switch";
    private static final String KEY_PRIORITY = "key_priority_device";
    private static final String KEY_SWITCH_HANDHELD = "key_switch_handheld";
    private static final String KEY_HELP = "key_multi_connect_help";
    private static final String KEY_DEVICE_GROUP = "key_connect_history_category";
    /**
     * The multi-device setting that picks the priority handheld (1 connects, 2 disconnects and 3
     * unpairs a handheld; the code gives no number for priority, so it takes the next one).
     */
    private static final int SETTING_PRIORITY = 4;
    /** Version of the multi-device function from which priority and unpair are offered. */
    private static final int PRIORITY_FUNCTION_VERSION = 2;

    // The handlers read the same values under an older and a newer name; both are set together.
    public String mAddress;
    public String deviceAddress;
    public String address;
    public String mProductId;
    public String productId;
    public String mDeviceName;
    public String deviceType;

    /**
     * Null until onCreate gets past the address check; onViewCreated uses that null to skip all
     * subscriptions when onCreate ended the activity.
     */
    public MultiDevicesConnectViewModel mViewModel;
    public MultiDevicesConnectViewModel viewModel;

    /**
     * Both names point at the same main switch row, assigned together in onCreatePreferences.
     */
    public COUISwitchPreference mObveToSwitch;
    public COUISwitchPreference obveToSwitch;
    public AutoSwitchLinkSwitchPreference autoSwitchPreference;
    public COUISwitchPreference prioritySwitch;
    public Preference priorityMenuItem;
    public Preference switchMenuItem;
    public Preference helpPreference;
    public PreferenceGroup mDeviceGroup;
    /** The handheld rows, under the name the confirm listener uses. */
    public PreferenceGroup preferenceGroup;

    /**
     * Becomes true only at the end of onViewCreated, after every observer is attached;
     * DelayedRefreshTask shows the auto switch row on revert only when this is true.
     */
    public boolean isInitialized;
    public boolean hasPriorityFeature;
    /**
     * Copied from hasPriorityFeature in onCreate, so earphones with multi-device function version
     * 2 or higher are treated as not needing a reboot.
     */
    public boolean mNoNeedReboot;
    public boolean mIsEditMode;
    /**
     * Null until the earphone first confirms a priority setting; while it is null, updateMenu
     * leaves the priority row's summary untouched.
     */
    public AtomicBoolean mIsPriorityAuto;
    /**
     * Kept null while priority is automatic; updateSwitchState clears it whenever auto is true.
     */
    public String mPriorityHandheldAddress;
    /**
     * Set only when the user confirms a connect in connectHandheld, together with connectStartTime
     * (milliseconds since the epoch), so the later disconnect answer can be matched to that
     * request.
     */
    public String connectOperateAddress;
    public String mConnectingAddress;
    public long connectStartTime;
    public long mLastConnectTime;
    public long createTime;
    /**
     * The earphone connection state; updateConnectState copies it into mConnectionState and
     * enables the rows only when it is 2.
     */
    public int connectState;
    public int mConnectionState;
    public int mIconStyle = 1;
    public CapabilityInfo mCapabilityInfo;
    public HandheldDeviceInfo handheldInfo;
    public HandheldDeviceInfo handheldDevice;

    /**
     * Replaced by a fresh copy on every updateElements call, so after the first call it is never
     * null even when null is passed in.
     */
    public List<MultiConnectStateDTO.Element> mObveToInfoList = new ArrayList<>();
    /** The handhelds of the priority dialog; row i + 1 of the dialog is entry i. */
    public final ArrayList mHandheldList = new ArrayList<>();
    /**
     * The same list object as mHandheldList, not a copy, so entries added under either name appear
     * under both.
     */
    public final ArrayList elementList = mHandheldList;

    /**
     * All three dialogs are dismissed in onDestroy if they are still showing.
     */
    public Dialog mPriorityDialog;
    public Dialog mHelpDialog;
    public Dialog mConnectDialog;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        // A new screen is built on each call, so the fields below always point at the rows
        // currently on screen.
        setPreferenceScreen(screen);
        COUISwitchPreference switchPreference = new COUISwitchPreference(context);
        switchPreference.setKey(KEY_SWITCH);
        // Not persistent, so the checked state comes only from what the earphone reports and is
        // never restored from stored preferences.
        switchPreference.setPersistent(false);
        switchPreference.setTitle(R.string.melody_ui_multi_connect_title);
        screen.addPreference(switchPreference);
        this.obveToSwitch = switchPreference;
        this.mObveToSwitch = switchPreference;
        // This row only starts working after init in onViewCreated, which hands it the view model
        // and the view lifecycle owner.
        this.autoSwitchPreference = new AutoSwitchLinkSwitchPreference(context);
        this.autoSwitchPreference.setKey(KEY_AUTO_SWITCH_LINK);
        this.autoSwitchPreference.setPersistent(false);
        screen.addPreference(this.autoSwitchPreference);
        this.prioritySwitch = new COUISwitchPreference(context);
        this.prioritySwitch.setKey(KEY_PRIORITY_SWITCH);
        this.prioritySwitch.setPersistent(false);
        this.prioritySwitch.setTitle(R.string.multi_connect_priority_switch_title);
        screen.addPreference(this.prioritySwitch);
        // Jump rows carry no value; their clicks are wired in onCreate to open the priority dialog
        // and the help dialog.
        this.priorityMenuItem = new COUIJumpPreference(context);
        this.priorityMenuItem.setKey(KEY_PRIORITY);
        this.priorityMenuItem.setTitle(R.string.multi_connect_priority_title);
        screen.addPreference(this.priorityMenuItem);
        this.switchMenuItem = new COUIJumpPreference(context);
        this.switchMenuItem.setKey(KEY_SWITCH_HANDHELD);
        this.switchMenuItem.setTitle(R.string.multi_connect_switch_handheld_title);
        // Hidden when created; nothing in this class makes it visible, so only code that calls
        // setVisible on it can show it.
        this.switchMenuItem.setVisible(false);
        screen.addPreference(this.switchMenuItem);
        // Holds one row per handheld; updateElements clears it and fills it again on each call.
        PreferenceCategory category = new PreferenceCategory(context);
        category.setKey(KEY_DEVICE_GROUP);
        category.setTitle(R.string.multi_connect_device_list_title);
        screen.addPreference(category);
        this.mDeviceGroup = category;
        this.preferenceGroup = category;
        this.helpPreference = new COUIJumpPreference(context);
        this.helpPreference.setKey(KEY_HELP);
        this.helpPreference.setTitle(R.string.multi_connect_help_title);
        screen.addPreference(this.helpPreference);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Falls back to the hosting activity's intent extras when the fragment was given no
        // arguments.
        if (args == null && getActivity() != null && getActivity().getIntent() != null) {
            args = getActivity().getIntent().getExtras();
        }
        String mac = args == null ? null : args.getString("device_mac_info");
        // With no address the page cannot work, so the activity closes; the early return leaves
        // viewModel null, which onViewCreated checks.
        if (TextUtils.isEmpty(mac)) {
            LogUtil2.warn(TAG, "onCreate device address is empty!");
            requireActivity().finish();
            return;
        }
        this.mAddress = mac;
        this.deviceAddress = mac;
        this.address = mac;
        // args cannot be null here, because a non-empty mac could only have been read from it.
        this.mProductId = args.getString("product_id");
        this.productId = this.mProductId;
        this.mDeviceName = args.getString("device_name");
        this.deviceType = this.mDeviceName;
        this.mViewModel = new ViewModelProvider(this).get(MultiDevicesConnectViewModel.class);
        this.viewModel = this.mViewModel;
        this.viewModel.setAddress(mac);
        this.viewModel.setProductId(this.productId);
        WhitelistConfigDTO config = WhitelistRepository.getInstance().matchConfig(this.productId, this.mDeviceName);
        // Version 2 or higher enables priority; for example, a multiDevicesConnect value of 1
        // gives false, 2 or 3 gives true, and a missing config, function or value gives false.
        this.hasPriorityFeature = config != null && config.getFunction() != null
                && config.getFunction().getMultiDevicesConnect() != null
                && config.getFunction().getMultiDevicesConnect() >= PRIORITY_FUNCTION_VERSION;
        this.mNoNeedReboot = this.hasPriorityFeature;
        this.obveToSwitch.setOnPreferenceChangeListener(new MultiDevicesPreferenceListener(this));
        // Kind 0 handles the priority row and kind 1 the help row; the same listener class with a
        // different kind serves both.
        this.priorityMenuItem.setOnPreferenceClickListener(new MultiDevicesClickListener(this, 0));
        this.helpPreference.setOnPreferenceClickListener(new MultiDevicesClickListener(this, 1));
        this.prioritySwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            boolean checked = (Boolean) newValue;
            // Applied after the switch has taken the new value: off goes back to automatic
            // priority, on lets the user choose the priority handheld.
            MelodyThreads.MainThread.mainHandler.post(() -> {
                if (checked) {
                    updateMenu();
                } else {
                    // Turning the switch off asks for automatic priority with no handheld address;
                    // the rows update only after the earphone answers.
                    setPriority(this, true, null);
                }
            });
            // Returning true lets the switch keep its new value right away, before the posted work
            // runs.
            return true;
        });
        this.switchMenuItem.setOnPreferenceClickListener(preference -> {
            // FragmentStateSupplier kind 1 runs on a common pool thread, and its result or failure
            // is handed to PriorityVisibilityConsumer kind 0 on the main thread.
            CompletableFuture.supplyAsync(new FragmentStateSupplier(this, 1))
                    .whenCompleteAsync(new PriorityVisibilityConsumer(this, 0), MelodyThreads.MainThread.mainExecutor);
            return true;
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MelodyCompatToolbar toolbar = view.findViewById(R.id.toolbar);
        // The toolbar becomes the action bar only when the host is an AppCompatActivity; otherwise
        // the title and up button are not set.
        if (getActivity() instanceof AppCompatActivity) {
            AppCompatActivity activity = (AppCompatActivity) getActivity();
            activity.setSupportActionBar(toolbar);
            ActionBar actionBar = activity.getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setTitle(R.string.melody_ui_multi_connect_title);
            }
        }
        if (this.viewModel == null) {
            return;
        }
        // Every observer below is bound to the view lifecycle owner, so the subscriptions stop
        // when the view is destroyed even if the fragment lives on.
        this.autoSwitchPreference.init(requireContext().getApplicationContext(), this.viewModel, getViewLifecycleOwner());
        // Only the connection state of the earphone is passed on; a null earphone is ignored, so
        // the page keeps its last state.
        EarphoneRepository2.getInstance().getEarphoneLiveData(this.mAddress).observe(getViewLifecycleOwner(), earphone -> {
            if (earphone != null) {
                new HandheldInfoObserver(this, 0).onChanged(earphone.getConnectionState());
            }
        });
        // Observer kinds 1 and 2 and HandheldInfoObserver kinds 0 and 1 each take a different
        // stream; the kind number picks the branch inside the shared handler class.
        ApiClient.getInstance().getLiveData(this.mAddress).observe(getViewLifecycleOwner(), new ObveToStateObserver(this, 1));
        ApiClient.getInstance().observeHandheldDeviceInfo(this.mAddress, true).observe(getViewLifecycleOwner(), new HandheldInfoObserver(this, 1));
        ApiClient.getInstance().observeHandheldDeviceInfo(this.mAddress, false).observe(getViewLifecycleOwner(), new ObveToStateObserver(this, 2));
        // Set before refreshDevices, so answers from the refresh that reach the handlers already
        // see the page as initialized.
        this.isInitialized = true;
        refreshDevices();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismiss does nothing for a null dialog or one already closed.
        dismiss(this.mPriorityDialog);
        dismiss(this.mHelpDialog);
        dismiss(this.mConnectDialog);
        this.mPriorityDialog = null;
        this.mHelpDialog = null;
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /** Asks the earphone for its handheld list again; the answer comes through the live data. */
    public void refreshDevices() {
        if (this.mAddress != null) {
            // Nothing is returned; the refreshed list comes back through the live data observed in
            // onViewCreated.
            ApiClient.getInstance().refreshSilently(this.mAddress);
        }
    }

    /**
     * Whether the earphone at address offers the named multi-device function ("setPriorityDevice",
     * "unpairDevice"): both come with version 2 of the multi-device function.
     */
    public static boolean isFunctionSupported(String address, String functionName) {
        // Only checks that the name is non-empty, so any non-empty name gives the same answer; for
        // example, "unpairDevice" on an earphone whose config has version 1 gives false.
        return !TextUtils.isEmpty(functionName) && supportsVersion2(address);
    }

    /** Whether the product config of the earphone at address has multi-device function version 2. */
    public static boolean supportsVersion2(String address) {
        EarphoneDTO earphone = EarphoneRepository2.getInstance().getEarphoneByAddress(address);
        // An address the repository does not know counts as unsupported.
        if (earphone == null) {
            return false;
        }
        WhitelistConfigDTO config = WhitelistRepository.getInstance().matchConfig(earphone.getProductId(), earphone.getName());
        if (config == null || config.getFunction() == null || config.getFunction().getMultiDevicesConnect() == null) {
            return false;
        }
        return config.getFunction().getMultiDevicesConnect() >= PRIORITY_FUNCTION_VERSION;
    }

    /**
     * Asks the earphone for automatic priority, or for the handheld at handheldAddress as the
     * priority handheld (setting SETTING_PRIORITY). The page follows once the earphone confirms.
     */
    public static void setPriority(MultiDeviceFragment fragment, boolean auto, String handheldAddress) {
        // With auto true, handheldAddress is expected to be null, as in the priority switch
        // listener.
        CompletableFuture<?> future = ApiClient.getInstance().sendSettingAsync(fragment.mAddress, SETTING_PRIORITY, handheldAddress, auto);
        // thenAccept has no executor, so the consumer runs on whatever thread completes the
        // future; a failure goes to FeatureErrorHandler kind 3 instead of the consumer.
        future.thenAccept(new HighPriorityDeviceConsumer(fragment, auto, handheldAddress))
                .exceptionally(new FeatureErrorHandler(3));
    }

    /** The earphone confirmed a priority change: automatic, or the handheld at handheldAddress. */
    public void updateSwitchState(String handheldAddress, boolean auto) {
        // A new AtomicBoolean is created on each call, so it is never null afterwards, and
        // updateMenu starts writing the priority summary.
        this.mIsPriorityAuto = new AtomicBoolean(auto);
        this.mPriorityHandheldAddress = auto ? null : handheldAddress;
        updateMenu();
    }

    /** The help dialog explaining multi-device connection for the product. */
    public static Dialog createHelpDialog(Context context, String productId, String deviceName) {
        return createDialog(context, productId, deviceName);
    }

    /**
     * Returns null for a null context; the message names the device, or the product id when the
     * device name is empty.
     */
    public static AlertDialog createDialog(Context context, String productId, String deviceName) {
        if (context == null) {
            return null;
        }
        DialogBuilder builder = new DialogBuilder(context);
        builder.setTitle(R.string.melody_ui_multi_connect_title);
        builder.setMessage(context.getString(R.string.multi_connect_help_message,
                TextUtils.isEmpty(deviceName) ? productId : deviceName));
        builder.setPositiveButton(R.string.multi_connect_help_confirm, null);
        return builder.create();
    }

    public MultiConnectStateDTO.Element findElement(String key) {
        // Matches addresses without regard to case and returns the first match; an empty key or an
        // empty list gives null.
        if (TextUtils.isEmpty(key) || this.mObveToInfoList == null) {
            return null;
        }
        for (MultiConnectStateDTO.Element element : this.mObveToInfoList) {
            if (element != null && key.equalsIgnoreCase(element.getAddress())) {
                return element;
            }
        }
        return null;
    }

    /** Shows the priority rows only where the feature exists and the switches allow them. */
    public void updateMenu() {
        // For example, with the feature present and the main switch on but the priority switch
        // off, the priority switch shows and the priority row stays hidden.
        boolean multiOn = this.obveToSwitch.isChecked();
        this.prioritySwitch.setVisible(this.hasPriorityFeature && multiOn);
        this.priorityMenuItem.setVisible(this.hasPriorityFeature && multiOn && this.prioritySwitch.isChecked());
        if (this.mIsPriorityAuto != null) {
            // When the priority handheld's address is not in the current list, findElement gives
            // null and the summary is cleared.
            this.priorityMenuItem.setSummary(this.mIsPriorityAuto.get() ? getString(2131821418)
                    : nameOf(findElement(this.mPriorityHandheldAddress)));
        }
    }

    private static String nameOf(MultiConnectStateDTO.Element element) {
        if (element == null) {
            return null;
        }
        // A handheld with no name is shown by its address.
        return TextUtils.isEmpty(element.getDeviceName()) ? element.getAddress() : element.getDeviceName();
    }

    /** Refreshes the whole page from the current state. */
    public void updateViews() {
        updateConnectState();
        updateMenu();
        updateElements(this.mObveToInfoList);
    }

    /** The rows are usable only while the earphone is connected (state 2) and ready. */
    public void updateConnectState() {
        this.mConnectionState = this.connectState;
        EarphoneDTO earphone = this.viewModel == null ? null : this.viewModel.getEarphone(this.mAddress);
        this.mCapabilityInfo = earphone == null ? null : new CapabilityInfo(earphone);
        LogUtil2.debugLazy(TAG, new PreferenceStateSupplier(this, 1));
        // For example, connectState 1, or 2 with capabilities not yet ready, disables all five
        // rows; the help and switch-handheld rows are never disabled here.
        boolean enabled = this.connectState == 2 && this.mCapabilityInfo != null && this.mCapabilityInfo.isCapabilityReady();
        this.obveToSwitch.setEnabled(enabled);
        this.autoSwitchPreference.setEnabled(enabled);
        this.prioritySwitch.setEnabled(enabled);
        this.priorityMenuItem.setEnabled(enabled);
        this.mDeviceGroup.setEnabled(enabled);
    }

    /** Handheld info of high priority: records automatic mode and the priority handheld. */
    public void updateAutoMode(String handheldAddress, boolean autoMode) {
        // Copies the current handheld info before applying the mode, then hands off to
        // updateSwitchState, which also refreshes the menu.
        this.handheldDevice = this.handheldInfo;
        updateSwitchState(handheldAddress, autoMode);
    }

    /** Rebuilds the handheld rows; null clears them. */
    public void updateElements(List<MultiConnectStateDTO.Element> elements) {
        // The list is stored before the context check, so data received while the page is detached
        // is still shown by the next updateViews.
        this.mObveToInfoList = elements == null ? new ArrayList<>() : new ArrayList<>(elements);
        if (this.mDeviceGroup == null || getContext() == null) {
            return;
        }
        // Rows are rebuilt rather than updated; each row's key is the handheld address, which the
        // shared click listener can use to find the element again.
        this.mDeviceGroup.removeAll();
        MultiDevicesPreferenceListener listener = new MultiDevicesPreferenceListener(this);
        int order = 0;
        for (MultiConnectStateDTO.Element element : this.mObveToInfoList) {
            // Entries with no address are skipped because the address is the row key; they stay in
            // mObveToInfoList but get no row.
            if (element == null || TextUtils.isEmpty(element.getAddress())) {
                continue;
            }
            COUIPreference preference = new COUIPreference(getContext());
            preference.setKey(element.getAddress());
            preference.setPersistent(false);
            preference.setTitle(nameOf(element));
            preference.setIcon(getHandheldIcon(element));
            // Orders are assigned only to rows that were added, so the rows keep the list order
            // with no gaps.
            preference.setOrder(order++);
            // The current device reads as connected; connection state 1 gets another summary; any
            // other state has no summary.
            if (element.isCurrentDevice()) {
                preference.setSummary(R.string.melody_ui_multi_connect_connected);
            } else if (element.getConnectionState() == 1) {
                preference.setSummary(2131820985);
            }
            preference.setOnPreferenceClickListener(listener);
            this.mDeviceGroup.addPreference(preference);
        }
        // Called after the rebuild because the priority summary looks up names in the new list.
        updateMenu();
    }

    /**
     * Asks the user to confirm a connect or disconnect of the handheld of element. connect false
     * disconnects it; connect true connects it, which disconnects the handheld named
     * disconnectName. ConfirmClickListener sends the request once the user agrees.
     */
    public void connectHandheld(MultiConnectStateDTO.Element element, boolean connect, String disconnectName) {
        Context context = getContext();
        if (element == null || context == null) {
            return;
        }
        // Any earlier connect dialog still showing is closed first, so only one is open at a time.
        dismiss(this.mConnectDialog);
        DialogBuilder builder = new DialogBuilder(context);
        if (connect) {
            builder.setMessage(context.getString(R.string.melody_ui_device_disconnect_device_tip, disconnectName));
        } else {
            builder.setMessage(context.getString(R.string.melody_ui_multi_devices_disconnect_message, nameOf(element)));
        }
        // Built before the dialog so the button lambda can hand the click over unchanged after
        // recording the connect request.
        ConfirmClickListener confirm = new ConfirmClickListener(this, connect, element.getAddress(), element);
        builder.setPositiveButton(connect ? R.string.multi_connect_connect_confirm : R.string.melody_ui_one_space_disconnect, (dialog, which) -> {
            if (connect) {
                // The earphone answers by dropping the other handheld; ObveToStateObserver kind 2
                // matches that answer to this request by address and time.
                this.connectOperateAddress = element.getAddress();
                this.connectStartTime = System.currentTimeMillis();
            }
            confirm.onClick(dialog, which);
        });
        // The negative button has no listener and only closes the dialog; connectOperateAddress
        // stays unchanged.
        builder.setNegativeButton(2131821787, null);
        this.mConnectDialog = builder.show();
    }

    /** Gives element priority after the low priority handheld named disconnectName dropped. */
    public void switchDevicePriority(MultiConnectStateDTO.Element element, boolean lowPriorityChanged, String disconnectName) {
        // element must be non-null; its address is read without a check, and the log masks it.
        LogUtil2.debug(TAG, "switchDevicePriority " + LogUtil2.maskAddress(element.getAddress()) + " from " + disconnectName);
        setPriority(this, false, element.getAddress());
    }

    /** The icon of a handheld row: the current device is shown as connected. */
    public int getHandheldIcon(MultiConnectStateDTO.Element element) {
        // A null element gets the not-connected icon.
        if (element != null && element.isCurrentDevice()) {
            return R.drawable.melody_ui_icon_device_connected_circle;
        }
        return R.drawable.melody_ui_icon_device_notconnected_circle;
    }
}
