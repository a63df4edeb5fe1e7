/*
 * Shows and changes the earphone's equalizer settings: a list of recommended presets, the custom
 * equalizers stored on the earphone, a bass engine switch with a level bar, and a game equalizer
 * switch. onCreatePreferences builds the rows once. onCreate attaches observers to game mode,
 * equalizer list, equalizer status, earphone and game sound data, then asks the repository for
 * equalizer data; the refresh methods rebuild rows from the fields those observers feed. Taps flow
 * through the listener and adapter classes into handlePreferenceClick or applyPreference, which
 * move the check marks and send the command. selectedEqId, eqModeType and editState are shared by
 * all of these paths, and updateViews must run after any of them changes so the menu matches the
 * rows.
 */
package app.equalizer2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.preference.PreferenceViewHolder;
import androidx.recyclerview.widget.RecyclerView;

import com.coui.appcompat.checkbox.COUICheckBox;
import com.coui.appcompat.edittext.COUIEditText;
import com.coui.appcompat.preference.COUICheckBoxPreference;
import com.coui.appcompat.preference.COUIPreferenceFragment;
import com.coui.appcompat.preference.COUISwitchPreference;
import com.oplus.melody.R;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.ui.component.detail.equalizer.CustomEqPreference;
import com.oplus.melody.ui.component.detail.gamemode.GameSetViewModel;
import com.oplus.melody.ui.widget.MelodyBassEngineSeekBarPreference;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CopyOnWriteArrayList;

import app.callbacks3.SwitchingClickListener;
import app.control.DeviceCommandSupplier;
import app.devicecard4.WhitelistRepository;
import app.dress.DispatchSupplier;
import app.equalizer.EqData;
import app.equalizer.EqRepository;
import app.observer.ChangeDispatcher;
import app.gamemode.GameModeVO;
import app.gamemode.GameSoundMutexHelper;
import equalizer.RecommendEqData;
import equalizer.dialog.CustomEqAdjustDialog;
import gamesound2.GameSoundProvider;

/**
 * The custom equalizer screen: the recommended presets of the product, the custom equalizers
 * stored on the earphone (choose, adjust, rename, delete), the bass engine and the game
 * equalizer. Hosted by CustomEqActivity (/ui/custom_eq) or embedded in another fragment.
 */
public class CustomEqFragment extends COUIPreferenceFragment {
    static final String TAG = "CustomEqFragment";
    /** Bass engine feature switch and game equalizer feature switch, as the earphone numbers them. */
    static final int FEATURE_BASS_ENGINE = 29;
    static final int FEATURE_GAME_EQUALIZER = 33;
    /** Edit state 2: the custom list is open for choosing entries to delete. */
    static final int EDIT_STATE_NONE = 0;
    /**
     * Only NONE and DELETE are tested anywhere here: setEditState clears every check for any state
     * other than NONE, while updateViews and the click paths only compare against DELETE.
     */
    static final int EDIT_STATE_DELETE = 2;
    /** A bass level is sent once the seek bar has been still this long. */
    static final long BASS_ENGINE_DELAY_MS = 300L;

    /**
     * Read from the arguments in onCreate; macAddress is the key for every repository call and
     * device command on this screen.
     */
    public String macAddress;
    public String productId;
    public String deviceName;
    /**
     * True when a parent fragment hosts this one; then no options menu is requested, so the menu
     * item fields stay null and updateViews skips them.
     */
    public boolean isEmbedded;

    /** The recommended mode clicked last, until an update carries it; -1 when none is pending. */
    public int clickRecommendType = -1;
    /** The recommended mode in use; 0 means a custom equalizer is in use. */
    public int eqModeType;
    /**
     * Read by refreshRecommendEq; null or empty hides the whole recommended group.
     */
    public List<WhitelistConfigDTO.EqualizerMode> equalizerModes;
    /**
     * Source of the custom rows and of findSelectedCustomEq; rows only match it after
     * refreshCustomEqList runs.
     */
    public List<EqData> customEqList = new ArrayList<>();
    /** Entries deleted here whose deletion the earphone hasn't reported yet. */
    public final List<EqData> deletedEqList = new CopyOnWriteArrayList<>();
    /**
     * -1 when no custom equalizer is in use. refreshCustomEqList recomputes it from the entries'
     * isSelected flags, the last flagged entry winning, and applyPreference sets it on a tap.
     */
    public int selectedEqId = -1;
    /** The target of the open edit or rename sheet. */
    public EqData selectedEq;
    /**
     * showEditDialog and showRenameDialog return early while their flag is true, so a second tap
     * cannot stack a second sheet.
     */
    public boolean editDialogShowing;
    public boolean renameDialogShowing;
    public int editState = EDIT_STATE_NONE;

    /**
     * With gameSoundSelected and lowLatencyDisabled, one of the three inputs of isGameSoundValid.
     */
    public boolean gameModeMainEnabled;
    /** The earphone's game mode is off (status other than 1); set from its state (ChangeDispatcher 28). */
    public boolean gameModeClosed = true;
    public boolean gameSoundSelected;
    public boolean lowLatencyDisabled;

    /**
     * Created in onCreatePreferences. updateViews, the refresh methods and setEditState use both
     * groups without null checks, so they must not run before that.
     */
    public PreferenceCategory recommendEqGroup;
    public PreferenceCategory customEqGroup;
    public MelodyBassEngineSeekBarPreference bassEnginePreference;
    public COUISwitchPreference bassEngineSwitch;
    public COUISwitchPreference gameEqualizerSwitch;

    /** The bass level waiting to be sent, and the command in flight. */
    public Runnable pendingBassEngineTask;
    /**
     * Cancelled in onDestroy together with the pending bass task.
     */
    public CompletableFuture bassEngineFuture;

    public Dialog deleteDialog;
    public boolean dialogShowing;
    /** Set while the activity is being recreated, so the delete dialog is kept. */
    public boolean keepDialog;
    public AlertDialog renameDialog;
    public CustomEqAdjustDialog adjustDialog;
    public MenuItem editMenuItem;
    public MenuItem renameMenuItem;
    public MenuItem deleteMenuItem;
    /** In edit mode, the bar's check box that checks or clears every custom equalizer. */
    public MenuItem selectAllMenuItem;
    public COUICheckBox selectAllCheckBox;

    /**
     * Bound to the main looper, so a delayed bass level runs on the UI thread; onDestroy removes
     * everything still queued on it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One instance of each listener is shared by every recommended row that refreshRecommendEq
     * creates.
     */
    public final EqualizerPreferenceListener eqPreferenceChangeListener = new EqualizerPreferenceListener(this);
    public final PreferenceListener preferenceListener = new PreferenceListener(this);

    /**
     * The rows are added in screen order: recommended, custom, bass switch, bass level bar, game
     * equalizer switch.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        Context context = requireContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        setPreferenceScreen(screen);

        recommendEqGroup = new PreferenceCategory(context);
        recommendEqGroup.setTitle(R.string.melody_ui_eq_recommend_title);
        screen.addPreference(recommendEqGroup);

        customEqGroup = new PreferenceCategory(context);
        customEqGroup.setTitle(R.string.melody_ui_eq_custom_title);
        screen.addPreference(customEqGroup);

        bassEngineSwitch = new COUISwitchPreference(context);
        // Not persistent, so no value goes to shared preferences; the earphone holds the real
        // state. Each change listener returns true, so the switch flips at once, before the
        // command's result is known.
        bassEngineSwitch.setPersistent(false);
        bassEngineSwitch.setTitle(R.string.melody_ui_bass_engine_title);
        bassEngineSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            setBassEngineEnable((Boolean) newValue);
            return true;
        });
        screen.addPreference(bassEngineSwitch);

        bassEnginePreference = new MelodyBassEngineSeekBarPreference(context);
        bassEnginePreference.setPersistent(false);
        // Hidden at creation; the level bar only shows once other code makes it visible.
        bassEnginePreference.setVisible(false);
        bassEnginePreference.setOnPreferenceChangeListener((preference, newValue) -> {
            // Every move of the bar goes through the delay in postBassEngineValue rather than
            // straight to the earphone.
            postBassEngineValue((Integer) newValue);
            return true;
        });
        screen.addPreference(bassEnginePreference);

        gameEqualizerSwitch = new COUISwitchPreference(context);
        gameEqualizerSwitch.setPersistent(false);
        gameEqualizerSwitch.setTitle(R.string.melody_ui_game_equalizer_title);
        gameEqualizerSwitch.setOnPreferenceChangeListener((preference, newValue) -> {
            setGameEqualizerEnable((Boolean) newValue);
            return true;
        });
        screen.addPreference(gameEqualizerSwitch);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments there is no device address, so the host activity is closed and every
        // later step is skipped.
        Bundle arguments = getArguments();
        if (arguments == null) {
            LogUtil2.warn(TAG, "onCreate args is null");
            requireActivity().finish();
            return;
        }
        macAddress = arguments.getString("device_mac_info");
        productId = arguments.getString("product_id");
        deviceName = arguments.getString("device_name");
        // The options menu is requested only when no parent fragment hosts this one.
        isEmbedded = getParentFragment() != null;
        setHasOptionsMenu(!isEmbedded);

        EarphoneRepository2 repository = EarphoneRepository2.getInstance();
        EqRepository eqRepository = EqRepository.getInstance();
        // The observers are bound to this fragment's lifecycle, so they stop with it; the numbers
        // pick which handling each observer object applies.
        GameSetViewModel gameSetViewModel = new ViewModelProvider(this).get(GameSetViewModel.class);
        gameSetViewModel.getGameModeMain(macAddress).observe(this, new CustomEqObserver(this, 0));
        eqRepository.observeEqInfoList(macAddress).observe(this, new CustomEqObserver(this, 1));
        eqRepository.observeEqStatus(macAddress).observe(this, new CustomEqObserver(this, 2));
        // One earphone snapshot is fanned out to four handlers in a fixed order: recommended mode,
        // game equalizer state, bass state, then game mode; a null snapshot is ignored.
        repository.getEarphoneLiveData(macAddress).observe(this, earphone -> {
            if (earphone == null) {
                return;
            }
            new CustomEqObserver(this, 3).onChanged(new RecommendEqData(earphone));
            new IxmeLiaObserver(this, 0).onChanged(new GameEqualizerState(earphone));
            new IxmeLiaObserver(this, 2).onChanged(new EarphoneBassState(earphone));
            new ChangeDispatcher(28, this).onChanged(new GameModeVO(earphone));
        });
        GameSoundProvider.getInstance().getGameSoundInfo(macAddress).observe(this, new IxmeLiaObserver(this, 1));

        // Both requests are sent after the observers are attached, so the replies reach the
        // handlers registered above.
        eqRepository.requestAllEqInfo(macAddress);
        eqRepository.requestEqModeInfo(macAddress);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        editMenuItem = menu.add(Menu.NONE, Menu.NONE, 0, R.string.melody_ui_eq_edit);
        editMenuItem.setOnMenuItemClickListener(item -> {
            setEditState(EDIT_STATE_DELETE);
            return true;
        });
        renameMenuItem = menu.add(Menu.NONE, Menu.NONE, 1, R.string.melody_ui_eq_rename);
        // Rename acts on the custom equalizer in use; with none selected the tap does nothing.
        renameMenuItem.setOnMenuItemClickListener(item -> {
            EqData selected = findSelectedCustomEq();
            if (selected != null) {
                showRenameDialog(selected);
            }
            return true;
        });
        deleteMenuItem = menu.add(Menu.NONE, Menu.NONE, 2, R.string.custom_eq_delete);
        deleteMenuItem.setOnMenuItemClickListener(new EqMenuClickListener(this, 0));
        selectAllCheckBox = new COUICheckBox(requireContext());
        // The box's new state is applied to every custom row, then updateViews recomputes the box
        // from the rows, so a partial state settles to all or none.
        selectAllCheckBox.setOnClickListener(view -> {
            setCustomEqChecked(selectAllCheckBox.isChecked());
            updateViews();
        });
        selectAllMenuItem = menu.add(Menu.NONE, R.id.menu_select_all, 3, R.string.melody_common_component_select_all)
                .setActionView(selectAllCheckBox);
        selectAllMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        // Sets the first visibility of the items, which were all just added visible.
        updateViews();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True only when the activity is being destroyed for a configuration change.
        keepDialog = requireActivity().isChangingConfigurations();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        pendingBassEngineTask = null;
        if (bassEngineFuture != null) {
            bassEngineFuture.cancel(true);
        }
        if (deleteDialog != null && deleteDialog.isShowing()) {
            deleteDialog.dismiss();
        }
        if (renameDialog != null && renameDialog.isShowing()) {
            renameDialog.dismiss();
        }
        if (adjustDialog != null && adjustDialog.isShowing()) {
            adjustDialog.dismiss();
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    protected RecyclerView.Adapter onCreateAdapter(PreferenceScreen preferenceScreen) {
        return new PreferenceAdapter(this, preferenceScreen);
    }

    public int getEditState() {
        return editState;
    }

    /**
     * Leaving edit mode restores the single check on the row whose id equals selectedEqId;
     * entering it clears every check so the user starts marking from none.
     */
    void setEditState(int state) {
        editState = state;
        if (state == EDIT_STATE_NONE) {
            for (int i = 0; i < customEqGroup.getPreferenceCount(); i++) {
                Preference preference = customEqGroup.getPreference(i);
                if (preference instanceof CustomEqPreference) {
                    EqData eqData = ((CustomEqPreference) preference).eqData;
                    ((CustomEqPreference) preference).setChecked(eqData != null && eqData.getEqId() == selectedEqId);
                }
            }
        } else {
            setCustomEqChecked(false);
        }
        updateViews();
    }

    /** Checks or clears every custom equalizer. */
    void setCustomEqChecked(boolean checked) {
        for (int i = 0; i < customEqGroup.getPreferenceCount(); i++) {
            Preference preference = customEqGroup.getPreference(i);
            if (preference instanceof CustomEqPreference) {
                ((CustomEqPreference) preference).setChecked(checked);
            }
        }
    }

    /** The last custom equalizer is gone while deleting: the edit mode ends. */
    public void onCustomEqEmpty() {
        LogUtil2.info(TAG, "onCustomEqEmpty");
        setEditState(EDIT_STATE_NONE);
    }

    /** The earphone went away: the screen has nothing left to set. */
    public void onDisconnected() {
        LogUtil2.info(TAG, "onDisconnected");
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    /** The recommended presets of this product from its whitelist config, or null if unknown. */
    public List<WhitelistConfigDTO.EqualizerMode> getEqualizerModes() {
        // The product is matched by both productId and deviceName; a missing config or function
        // block gives null rather than an empty list.
        WhitelistConfigDTO config = WhitelistRepository.getInstance().matchConfig(productId, deviceName);
        if (config == null || config.getFunction() == null) {
            return null;
        }
        return config.getFunction().getEqualizerModes();
    }

    /** Game sound is in effect: game mode on, a game sound effect chosen and low latency open. */
    public boolean isGameSoundValid() {
        // All three must hold; for example, game mode on with a sound chosen but low latency
        // disabled gives false.
        return gameModeMainEnabled && gameSoundSelected && !lowLatencyDisabled;
    }

    /** Rebuilds the recommended preset rows; the one of eqModeType is checked. */
    public void refreshRecommendEq() {
        recommendEqGroup.removeAll();
        List<WhitelistConfigDTO.EqualizerMode> modes = equalizerModes;
        recommendEqGroup.setVisible(modes != null && !modes.isEmpty());
        if (modes == null) {
            return;
        }
        Context context = requireContext();
        for (WhitelistConfigDTO.EqualizerMode mode : modes) {
            COUICheckBoxPreference preference = new COUICheckBoxPreference(context);
            preference.setPersistent(false);
            preference.setKey(recommendKey(mode.getId()));
            preference.setTitle(mode.getName());
            preference.setChecked(mode.getId() == eqModeType);
            preference.setOnPreferenceChangeListener(eqPreferenceChangeListener);
            preference.setOnPreferenceClickListener(preferenceListener);
            recommendEqGroup.addPreference(preference);
        }
    }

    /**
     * The prefix must match the literal that handlePreferenceClick strips and parses.
     */
    static String recommendKey(int modeType) {
        return "recommend_eq_" + modeType;
    }

    /** Rebuilds the custom equalizer rows from customEqList. */
    public void refreshCustomEqList() {
        customEqGroup.removeAll();
        Context context = requireContext();
        selectedEqId = -1;
        for (EqData eqData : customEqList) {
            CustomEqPreference preference = new CustomEqPreference(context, eqData);
            if (eqData.getIsSelected() == 1) {
                selectedEqId = eqData.getEqId();
            }
            preference.setChecked(editState != EDIT_STATE_DELETE && eqData.getIsSelected() == 1);
            customEqGroup.addPreference(preference);
        }
        customEqGroup.setVisible(!customEqList.isEmpty());
        updateViews();
    }

    /** Menu items and the select-all box follow the edit mode and what is checked. */
    public void updateViews() {
        boolean editing = editState == EDIT_STATE_DELETE;
        int checked = 0;
        int total = 0;
        for (int i = 0; i < customEqGroup.getPreferenceCount(); i++) {
            Preference preference = customEqGroup.getPreference(i);
            if (preference instanceof CustomEqPreference) {
                total++;
                if (((CustomEqPreference) preference).isChecked()) {
                    checked++;
                }
            }
        }
        if (editMenuItem != null) {
            editMenuItem.setVisible(!editing && total > 0);
        }
        if (renameMenuItem != null) {
            renameMenuItem.setVisible(!editing && findSelectedCustomEq() != null);
        }
        if (deleteMenuItem != null) {
            deleteMenuItem.setVisible(editing);
            deleteMenuItem.setEnabled(editing && checked > 0);
        }
        if (selectAllMenuItem != null) {
            selectAllMenuItem.setVisible(editing);
        }
        if (selectAllCheckBox != null) {
            selectAllCheckBox.setState(checked == 0 ? 0 : (checked == total ? 2 : 1));
        }
        recommendEqGroup.setEnabled(!editing);
    }

    /**
     * Linear search; null when selectedEqId is -1 or the id is no longer in the list.
     */
    EqData findSelectedCustomEq() {
        for (EqData eqData : customEqList) {
            if (eqData.getEqId() == selectedEqId) {
                return eqData;
            }
        }
        return null;
    }

    /** A click on a recommended preset row (after its change listener let it through). */
    public void handlePreferenceClick(Preference preference) {
        // Custom rows go to applyPreference; other rows need the preset key prefix.
        if (preference instanceof CustomEqPreference) {
            applyPreference(this, (CustomEqPreference) preference);
            return;
        }
        String key = preference.getKey();
        if (key == null || !key.startsWith("recommend_eq_")) {
            return;
        }
        // The suffix is the mode id written by recommendKey, so "recommend_eq_5" gives 5.
        int modeType = Integer.parseInt(key.substring("recommend_eq_".length()));
        LogUtil2.logLazy(TAG, new EqLogSupplier(this, modeType, 1));
        // A tap on the preset already in use sends nothing.
        if (modeType == eqModeType) {
            return;
        }
        // The state is changed before the command goes out, so the screen shows the new preset at
        // once and clickRecommendType marks it as still pending.
        clickRecommendType = modeType;
        eqModeType = modeType;
        for (int i = 0; i < recommendEqGroup.getPreferenceCount(); i++) {
            Preference other = recommendEqGroup.getPreference(i);
            // The tapped row is skipped: its own check box state comes from the change listener,
            // or from the mutex confirm path that checks it after this call.
            if (other != preference && other instanceof COUICheckBoxPreference) {
                ((COUICheckBoxPreference) other).setChecked(false);
            }
        }
        for (int i = 0; i < customEqGroup.getPreferenceCount(); i++) {
            Preference other = customEqGroup.getPreference(i);
            if (other instanceof CustomEqPreference) {
                ((CustomEqPreference) other).setChecked(false);
            }
        }
        // The mode command is issued only after all the check marks are updated.
        new DeviceCommandSupplier(modeType, macAddress, 10).get();
    }

    /**
     * A click on a custom equalizer row: in edit mode it marks the row for deletion; otherwise
     * the equalizer becomes the one in use.
     */
    public static void applyPreference(CustomEqFragment fragment, CustomEqPreference preference) {
        EqData eqData = preference.eqData;
        if (eqData == null) {
            return;
        }
        // In edit mode a tap only toggles the delete mark; nothing is sent.
        if (fragment.editState == EDIT_STATE_DELETE) {
            preference.setChecked(!preference.isChecked());
            fragment.updateViews();
            return;
        }
        // Tapping the equalizer already in use re-asserts its check and sends nothing.
        if (eqData.getEqId() == fragment.selectedEqId) {
            preference.setChecked(true);
            return;
        }
        fragment.selectedEqId = eqData.getEqId();
        // eqModeType 0 records that a custom equalizer, not a preset, is now in use; the loops
        // below leave exactly one custom row checked and every preset unchecked.
        fragment.eqModeType = 0;
        for (int i = 0; i < fragment.customEqGroup.getPreferenceCount(); i++) {
            Preference other = fragment.customEqGroup.getPreference(i);
            if (other instanceof CustomEqPreference) {
                ((CustomEqPreference) other).setChecked(other == preference);
            }
        }
        for (int i = 0; i < fragment.recommendEqGroup.getPreferenceCount(); i++) {
            Preference other = fragment.recommendEqGroup.getPreference(i);
            if (other instanceof COUICheckBoxPreference) {
                ((COUICheckBoxPreference) other).setChecked(false);
            }
        }
        // The list entry itself is flagged as selected before it is sent.
        eqData.setIsSelected(1);
        EqRepository.getInstance().setEqInfo(2, eqData, fragment.macAddress);
        fragment.updateViews();
    }

    /** The adjust sheet of one custom equalizer: new gains are saved to the earphone. */
    void showEditDialog(EqData eqData) {
        // Needs an attached activity, and the flag keeps one adjust sheet at a time.
        if (getActivity() == null || editDialogShowing) {
            return;
        }
        selectedEq = eqData;
        editDialogShowing = true;
        // The sheet gets a clone of the gains, so dragging bands does not alter the list entry
        // until onApply writes the final values.
        adjustDialog = new CustomEqAdjustDialog(requireActivity(), eqData.getName(), eqData.getFrequency(), eqData.getDbValue().clone(), new EqualizerDialogListener() {
            // Kept across moves within one sheet, so each preview carries every band moved so far.
            // Gains 0,0,0 with band 1 moved to 4 send 0,4,0; band 2 then moved to -2 sends 0,4,-2.
            private int[] previewValues;

            @Override
            public void onApply(String name, int[] values) {
                EqData target = selectedEq;
                if (target == null) {
                    return;
                }
                // Only here does the list entry get new gains, and they are saved to the earphone.
                target.setDbValue(values);
                EqRepository.getInstance().setEqInfo(2, target, macAddress);
            }

            @Override
            public void onSectionChanged(int progress, int value) {
                // The earphone plays the moved band at once: the equalizer's gains go to it.
                LogUtil2.debug(TAG, "onSectionChanged progress=" + progress + " value=" + value);
                EqData target = selectedEq;
                // A band index past the end of the gains, or missing gains, is ignored.
                if (target == null || target.getDbValue() == null || progress >= target.getDbValue().length) {
                    return;
                }
                // A copy goes out: the list keeps what the earphone reports.
                EqData preview = new EqData(target.toEqInfo());
                // Started from the entry's gains on the first move, and restarted if the band
                // count differs.
                if (previewValues == null || previewValues.length != target.getDbValue().length) {
                    previewValues = target.getDbValue().clone();
                }
                previewValues[progress] = value;
                // A fresh clone is sent each time, so later moves cannot change a preview already
                // handed to the repository.
                preview.setDbValue(previewValues.clone());
                EqRepository.getInstance().setEqInfo(2, preview, macAddress);
            }

            @Override
            public void onSaveName(String content) {
                EqData target = selectedEq;
                if (target != null) {
                    // Opens the rename sheet for the same target; its own flag stops a second one.
                    showRenameDialog(target);
                }
            }
        });
        adjustDialog.setOnDismissListener(new EqDismissListener(this, 1));
        adjustDialog.show();
    }

    /** The rename sheet: a name of at most 42 characters, unique among the custom equalizers. */
    void showRenameDialog(EqData eqData) {
        // Same guard pattern as the adjust sheet, with a separate flag, so rename can open on top
        // of the adjust sheet.
        if (getActivity() == null || renameDialogShowing) {
            return;
        }
        selectedEq = eqData;
        renameDialogShowing = true;
        COUIEditText editText = new COUIEditText(requireContext());
        editText.setSingleLine(true);
        editText.setText(eqData.getName());
        renameDialog = new AlertDialog.Builder(requireActivity())
                .setTitle(R.string.melody_ui_eq_rename)
                .setView(editText)
                .setPositiveButton(android.R.string.ok, null)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
        renameDialog.setOnDismissListener(new EqDismissListener(this, 0));
        // show() must come first: the dialog's buttons exist only once it is shown.
        renameDialog.show();
        Button confirm = renameDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // The watcher gets the confirm button and its starting text colour, so it can change the
        // button and later restore the colour.
        editText.addTextChangedListener(new NameLengthWatcher(this, editText, confirm, confirm.getCurrentTextColor()));
        confirm.setOnClickListener(new SwitchingClickListener(2, this, editText));
    }

    void setBassEngineEnable(boolean enable) {
        // A failed command goes to the error handler; the switch has already flipped.
        EarphoneRepository2.getInstance().setBooleanCommand(FEATURE_BASS_ENGINE, enable, macAddress)
                .exceptionally(new BassEngineErrorHandler());
    }

    void setGameEqualizerEnable(boolean enable) {
        // The result handler receives the requested value, so it knows which state was asked for.
        EarphoneRepository2.getInstance().setBooleanCommand(FEATURE_GAME_EQUALIZER, enable, macAddress)
                .thenAccept(new GameEqualizerResultConsumer(this, enable))
                .exceptionally(new IxmeLiaErrorHandler());
    }

    /** Only the last level of a quick series of moves is sent. */
    void postBassEngineValue(int value) {
        // Each move cancels the level still waiting. Moves to 3, 5 and 7, each less than 300 ms
        // apart, send only 7, 300 ms after the last move.
        if (pendingBassEngineTask != null) {
            handler.removeCallbacks(pendingBassEngineTask);
        }
        // The runnable carries the level; the kind number 6 selects its handling.
        pendingBassEngineTask = new app.callbacks3.DispatchRunnable(this, value, 6);
        handler.postDelayed(pendingBassEngineTask, BASS_ENGINE_DELAY_MS);
    }

    /**
     * Change listener of the recommended preset rows: while game sound is in effect the choice
     * waits for the user to confirm turning it off.
     */
    public static final class EqualizerPreferenceListener implements Preference.OnPreferenceChangeListener {
        public final CustomEqFragment this$0;

        public EqualizerPreferenceListener(CustomEqFragment fragment) {
            this.this$0 = fragment;
        }

        @Override
        public boolean onPreferenceChange(Preference preference, Object newValue) {
            LogUtil2.logLazy(TAG, new DispatchSupplier(10, this, newValue));
            CustomEqFragment fragment = this.this$0;
            // Without game sound in effect, or when detached, returning true lets the check box
            // take the new value at once.
            if (!fragment.isGameSoundValid() || fragment.getActivity() == null) {
                return true;
            }
            GameSetViewModel viewModel = new ViewModelProvider(fragment).get(GameSetViewModel.class);
            // The dialog asks to turn game sound off first; the number 2 is passed as given.
            GameSoundMutexHelper.INSTANCE.dealMutexNoticeDialog(fragment.requireActivity(), viewModel, fragment.macAddress, fragment.lowLatencyDisabled, 2, new GameSoundMutexHelper.MutexDialogListener() {
                @Override
                public void onConfirm() {
                    // On confirm the preset is applied and its row checked here, because returning
                    // false below left the box unchanged.
                    fragment.handlePreferenceClick(preference);
                    if (preference instanceof COUICheckBoxPreference) {
                        ((COUICheckBoxPreference) preference).setChecked(true);
                    }
                }

                @Override
                public void onCancel() {
                    LogUtil2.info(TAG, "game sound mutex canceled");
                }
            });
            // false keeps the check box as it was while the dialog is open.
            return false;
        }
    }

    /** Click listener of the recommended preset rows. */
    public static final class PreferenceListener implements Preference.OnPreferenceClickListener {
        public final CustomEqFragment outer;

        public PreferenceListener(CustomEqFragment fragment) {
            this.outer = fragment;
        }

        @Override
        public boolean onPreferenceClick(Preference preference) {
            // While game sound is in effect, the change listener's dialog owns the tap, so nothing
            // more is done here.
            if (outer.isGameSoundValid() && outer.getActivity() != null) {
                return true;
            }
            // Otherwise the row is handed to the runnable of kind 15.
            new com.oplus.melody.diagnosis.manual.DispatchRunnable(15, this, preference).run();
            return true;
        }
    }

    /**
     * The list adapter: custom equalizer rows take their clicks through an ItemHolder, so a tap
     * chooses (or marks) the row and a long press opens its adjust sheet.
     */
    @SuppressLint("RestrictedApi")
    public static final class PreferenceAdapter extends PreferenceGroupAdapter {
        public final CustomEqFragment this$0;

        public PreferenceAdapter(CustomEqFragment fragment, PreferenceGroup preferenceGroup) {
            super(preferenceGroup);
            this.this$0 = fragment;
        }

        @Override
        public void onBindViewHolder(PreferenceViewHolder holder, int position) {
            // The standard binding runs first; custom rows then get a fresh holder on each bind,
            // replacing the row view's earlier listeners.
            super.onBindViewHolder(holder, position);
            Preference preference = getItem(position);
            if (preference instanceof CustomEqPreference) {
                ItemHolder itemHolder = new ItemHolder(this, (CustomEqPreference) preference);
                holder.itemView.setOnClickListener(itemHolder);
                holder.itemView.setOnLongClickListener(itemHolder);
            }
        }

        public static final class ItemHolder implements View.OnClickListener, View.OnLongClickListener {
            public final PreferenceAdapter this$1;
            public final CustomEqPreference preference;

            public ItemHolder(PreferenceAdapter adapter, CustomEqPreference preference) {
                this.this$1 = adapter;
                this.preference = preference;
            }

            @Override
            public void onClick(View view) {
                // Posted, so the tap is handled after the current touch event finishes.
                view.post(new com.oplus.melody.common.util.DispatchRunnable(11, this, preference));
            }

            @Override
            public boolean onLongClick(View view) {
                CustomEqFragment fragment = this$1.this$0;
                // Returning false in edit mode or without data leaves the long press unconsumed
                // and opens no sheet.
                if (fragment.editState == EDIT_STATE_DELETE || preference.eqData == null) {
                    return false;
                }
                fragment.showEditDialog(preference.eqData);
                return true;
            }
        }
    }
}
