/*
 * Builds the ear control preference page and sends the user's choices to the earphone. onCreate
 * reads the device from the arguments and matches its whitelist config; onCreatePreferences then
 * creates four hidden categories and all their hidden rows; onViewCreated starts observing the
 * view model's state, which ChangeDispatcher kind 2 turns into the page. A choice made on a
 * single-select row goes through updateSelectedValue, which shows the value, and then
 * onSelectedValueChanged, which sends it with setKeyFunctions. If that set fails, the last state
 * is dispatched again so the page shows the earphone's functions.
 */
package com.oplus.melody.ui.component.control;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceScreen;

import app.observer.ChangeDispatcher;
import com.coui.appcompat.preference.COUIJumpPreference;
import com.coui.appcompat.preference.COUIPreferenceCategory;
import com.coui.appcompat.preference.COUISwitchPreference;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.common.util.NumberUtils;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.ui.base.PreferenceListFragment;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;
import com.oplus.melody.ui.component.control.preference.CustomMultiSelectPreference;
import device.control.preference.DeviceControlPreferenceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The ear control page: one preference per configurable key action of the earphone, in three
 * categories (general, call and music controls) and a category of hints. The page state comes
 * from the view model; laying the preferences out from it is done by ChangeDispatcher kind 2.
 * Subclasses tell which ear the controls are for (getEarType) and the control type.
 */
public abstract class BaseEarControlFragment extends PreferenceListFragment {
    /**
     * The device address from "device_mac_info": it keys the view model state and is the target of
     * setKeyFunctions; null when the arguments lack it.
     */
    public String mAddress;
    public String mProductId;
    public String mProductName;
    public int mColorId;
    /** Actions the launcher asked to highlight (extra "control_high_light", comma separated). */
    public String[] mHighlightActions = new String[0];
    /** The highlighted action whose dialog opens on its own; "-1" when none. */
    public String mAutoOpenAction = "-1";
    /**
     * The product's whitelist function config; null when no config matched the product id and
     * name.
     */
    public WhitelistConfigDTO.Function mFunction;
    /**
     * Never null: setNoiseReductionModes replaces null with an empty list.
     */
    public List<WhitelistConfigDTO.NoiseReductionMode> mNoiseReductionModes = Collections.emptyList();
    public Drawable mDefaultIcon;
    public EarControlViewModel mViewModel;
    public boolean dialogDismissed;
    public MenuItem menuItem;
    /** The page state, observed while the view exists. */
    public LiveData<EarControlState> mEarControlState;

    /**
     * Created in onCreatePreferences; refreshCategories shows each only while it holds a visible
     * row.
     */
    public PreferenceCategory mPrimaryCategory;
    public PreferenceCategory mSecondaryCategory;
    public PreferenceCategory mTertiaryCategory;
    public PreferenceCategory mOtherCategory;
    public COUISwitchPreference controlSwitch;

    /**
     * Each row starts hidden and gets the change listener from addSingle.
     */
    public ColorSingleSelectPreference mClickPreference;
    public ColorSingleSelectPreference mDoubleClickPreference;
    public ColorSingleSelectPreference mTripleClickPreference;
    public ColorSingleSelectPreference mLongPressPreference;
    public ColorSingleSelectPreference mSlidePreference;
    public ColorSingleSelectPreference mPressHoldPreference;
    public ColorSingleSelectPreference mButtonTwoClickPreference;
    public ColorSingleSelectPreference mButtonThreeClickPreference;
    public ColorSingleSelectPreference mButtonTwoLongPressPreference;
    public ColorSingleSelectPreference mButtonThreeLongPressPreference;
    public ColorSingleSelectPreference mButtonSixLongPressPreference;
    public ColorSingleSelectPreference mExtraClickPreference;
    public ColorSingleSelectPreference mExtraDoubleClickPreference;
    public ColorSingleSelectPreference mExtraTripleClickPreference;
    public ColorSingleSelectPreference mExtraHoldPreference;
    public ColorSingleSelectPreference mExtraAlternatePreference;
    public ColorSingleSelectPreference mExtraLongPressPreference;
    /** The preference whose options a ChooseValueData answer fills in. */
    public ColorSingleSelectPreference controlItem;
    /**
     * After onCreatePreferences both fields point to one row, so a change made through either name
     * reaches the same preference.
     */
    public CustomMultiSelectPreference mNoiseReductionPreference;
    public CustomMultiSelectPreference mMultiSelectPreference;

    /**
     * Hint rows are created hidden, and no click listener is set on them here.
     */
    public COUIJumpPreference mStatusHintPreference;
    public COUIJumpPreference mShortcutPreference;
    public COUIJumpPreference mQuickLaunchPreference;
    public COUIJumpPreference mGestureHintPreference;
    public COUIJumpPreference mVolumeHintPreference;

    /** The control type a ChooseValueData selection must name to apply to this page. */
    public abstract int getControlType();

    /** The ear whose controls are shown: 0 left, 1 right, 2 both. */
    public int getEarType() {
        // The default is both ears; onSelectedValueChanged maps only 1 to device type 2 and every
        // other value to 1.
        return 2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no arguments, address, product id and name stay null and colour and highlights keep
        // their defaults.
        Bundle args = getArguments();
        if (args != null) {
            mAddress = args.getString("device_mac_info");
            mProductName = args.getString("device_name");
            mProductId = args.getString("product_id");
            mColorId = NumberUtils.toInt(-1, args.getString("product_color"));
            String highlight = args.getString("control_high_light");
            if (!TextUtils.isEmpty(highlight)) {
                // For example "click,hold" gives two actions and auto-opens "click"; split drops
                // trailing empty parts, so "click," gives one.
                mHighlightActions = highlight.split(",");
                mAutoOpenAction = mHighlightActions[0];
            }
        }
        // Scoped to this fragment, so the view model outlives the fragment's view and survives
        // configuration changes with the fragment.
        mViewModel = new ViewModelProvider(this).get(EarControlViewModel.class);
        // Must follow the argument block, since it matches on the product id and name read there.
        WhitelistConfigDTO config = app.devicecard4.WhitelistRepository.getInstance().matchConfig(mProductId, mProductName);
        mFunction = config != null ? config.getFunction() : null;
        // Called last, so whatever the base class runs during it already sees the view model and
        // mFunction.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The preference manager's context, so the rows take the preference theme.
        Context context = getPreferenceManager().getContext();
        PreferenceScreen screen = getPreferenceManager().createPreferenceScreen(context);
        setPreferenceScreen(screen);
        // Add order fixes screen order: categories appear in this order, and rows within each in
        // the order added.
        mPrimaryCategory = addCategory(screen, "control_category_primary");
        mSecondaryCategory = addCategory(screen, "control_category_secondary");
        mTertiaryCategory = addCategory(screen, "control_category_tertiary");
        mOtherCategory = addCategory(screen, "control_category_other");
        mClickPreference = addSingle(mPrimaryCategory, "control_click");
        mDoubleClickPreference = addSingle(mPrimaryCategory, "control_double_click");
        mTripleClickPreference = addSingle(mPrimaryCategory, "control_triple_click");
        mLongPressPreference = addSingle(mPrimaryCategory, "control_long_press");
        mSlidePreference = addSingle(mPrimaryCategory, "control_slide");
        mPressHoldPreference = addSingle(mPrimaryCategory, "control_press_hold");
        // This button row sits in the primary category, not with the other button rows in the
        // tertiary one.
        mButtonSixLongPressPreference = addSingle(mPrimaryCategory, "control_button_six_long_press");
        // Built by hand because it is a multi-select row, so it gets no change listener here.
        mNoiseReductionPreference = new CustomMultiSelectPreference(context);
        mNoiseReductionPreference.setKey("control_noise_reduction");
        mNoiseReductionPreference.setVisible(false);
        mPrimaryCategory.addPreference(mNoiseReductionPreference);
        mMultiSelectPreference = mNoiseReductionPreference;
        mExtraClickPreference = addSingle(mSecondaryCategory, "control_extra_click");
        mExtraDoubleClickPreference = addSingle(mSecondaryCategory, "control_extra_double_click");
        mExtraTripleClickPreference = addSingle(mSecondaryCategory, "control_extra_triple_click");
        mExtraHoldPreference = addSingle(mSecondaryCategory, "control_extra_hold");
        mExtraAlternatePreference = addSingle(mSecondaryCategory, "control_extra_alternate");
        mExtraLongPressPreference = addSingle(mSecondaryCategory, "control_extra_long_press");
        mButtonTwoClickPreference = addSingle(mTertiaryCategory, "control_button_two_click");
        mButtonThreeClickPreference = addSingle(mTertiaryCategory, "control_button_three_click");
        mButtonTwoLongPressPreference = addSingle(mTertiaryCategory, "control_button_two_long_press");
        mButtonThreeLongPressPreference = addSingle(mTertiaryCategory, "control_button_three_long_press");
        mStatusHintPreference = addHint(mOtherCategory, "control_status_hint");
        mShortcutPreference = addHint(mOtherCategory, "control_shortcut");
        mQuickLaunchPreference = addHint(mOtherCategory, "control_quick_launch");
        mGestureHintPreference = addHint(mOtherCategory, "control_gesture_hint");
        mVolumeHintPreference = addHint(mOtherCategory, "control_volume_hint");
        // Every row is still hidden at this point, so all four categories end up hidden until a
        // state arrives.
        refreshCategories();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called with each new view; observing with the view's lifecycle owner stops updates when
        // the view is destroyed.
        mEarControlState = mViewModel.getEarControlState(mAddress, mProductId, mProductName);
        mEarControlState.observe(getViewLifecycleOwner(), new ChangeDispatcher(2, this));
    }

    private PreferenceCategory addCategory(PreferenceScreen screen, String key) {
        PreferenceCategory category = new COUIPreferenceCategory(screen.getContext());
        category.setKey(key);
        category.setVisible(false);
        screen.addPreference(category);
        return category;
    }

    private ColorSingleSelectPreference addSingle(PreferenceCategory category, String key) {
        ColorSingleSelectPreference preference = new ColorSingleSelectPreference(category.getContext());
        preference.setKey(key);
        preference.setVisible(false);
        // Returning false stops the preference from storing the value itself; the shown value is
        // set by updateSelectedValue instead.
        preference.setOnPreferenceChangeListener((pref, newValue) -> {
            // A null value passes through as null, which updateSelectedValue ignores.
            String value = newValue != null ? newValue.toString() : null;
            updateSelectedValue((ColorSingleSelectPreference) pref, value);
            onSelectedValueChanged((ColorSingleSelectPreference) pref, value);
            return false;
        });
        category.addPreference(preference);
        return preference;
    }

    private COUIJumpPreference addHint(PreferenceCategory category, String key) {
        COUIJumpPreference preference = new COUIJumpPreference(category.getContext());
        preference.setKey(key);
        preference.setVisible(false);
        category.addPreference(preference);
        return preference;
    }

    /**
     * getAddress and getDeviceAddress return the same field.
     */
    public String getAddress() {
        return mAddress;
    }

    public String getDeviceAddress() {
        return mAddress;
    }

    public String getProductId() {
        return mProductId;
    }

    public int getColorId() {
        return mColorId;
    }

    public EarControlViewModel getViewModel() {
        return mViewModel;
    }

    public WhitelistConfigDTO.Function getFunctionConfig() {
        return mFunction;
    }

    public List<WhitelistConfigDTO.NoiseReductionMode> getNoiseReductionModes() {
        return mNoiseReductionModes;
    }

    public void setNoiseReductionModes(List<WhitelistConfigDTO.NoiseReductionMode> modes) {
        mNoiseReductionModes = modes != null ? modes : Collections.emptyList();
    }

    /** The value the multi-select panel is opened with: the ear type whose controls are shown. */
    public int getRouteValue() {
        // For example, a page for both ears opens the panel with 2.
        return getEarType();
    }

    /** Shows a category only while it holds a visible preference. */
    public void refreshCategories() {
        // Needs onCreatePreferences to have run, because before it the category fields are null;
        // call it again after any row's visibility changes.
        for (PreferenceCategory category : new PreferenceCategory[]{mPrimaryCategory, mSecondaryCategory, mTertiaryCategory, mOtherCategory}) {
            boolean anyVisible = false;
            for (int i = 0; i < category.getPreferenceCount(); i++) {
                if (category.getPreference(i).isVisible()) {
                    anyVisible = true;
                    break;
                }
            }
            category.setVisible(anyVisible);
        }
    }

    /** No controls to show: every preference is hidden. */
    public void showEmptyView() {
        // The cast holds because onCreatePreferences adds only categories to the screen.
        PreferenceScreen screen = getPreferenceScreen();
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            PreferenceCategory category = (PreferenceCategory) screen.getPreference(i);
            for (int j = 0; j < category.getPreferenceCount(); j++) {
                category.getPreference(j).setVisible(false);
            }
            category.setVisible(false);
        }
        LogUtil2.info("BaseEarControlFragment", "showEmptyView");
    }

    /** Offers options as the entries of item and opens its list to choose from. */
    public void showOptions(ColorSingleSelectPreference item, List<String> options) {
        if (item == null || options == null || options.isEmpty()) {
            return;
        }
        // The same strings serve as entries and entry values, so the chosen value is the displayed
        // text, which onSelectedValueChanged maps to a function command.
        CharSequence[] entries = options.toArray(new CharSequence[0]);
        item.setEntries(entries);
        item.setEntryValues(entries);
        // Opens the row's own choice dialog, as a tap on the row would.
        getPreferenceManager().showDialog(item);
    }

    /** A chosen option: shown on item, if any, and sent to the earphone. */
    public void updateSelection(ColorSingleSelectPreference item, String value) {
        // Nothing is shown or sent when either is missing.
        if (item == null || value == null) {
            LogUtil2.warn("BaseEarControlFragment", "updateSelection: no item or value");
            return;
        }
        // The same two steps as the listener in addSingle, so a value set from code and one chosen
        // by tap take one path.
        updateSelectedValue(item, value);
        onSelectedValueChanged(item, value);
    }

    public static void updateSelectedValue(ColorSingleSelectPreference preference, String value) {
        if (preference != null && value != null) {
            preference.setAssignment(value);
            preference.setSelectedValue(value);
        }
    }

    /**
     * Sends the function chosen on preference (its displayed text value) for the preference's
     * control action to the earphone, for the ear this page shows; a set the earphone refuses puts
     * the page back to the earphone's functions.
     */
    public void onSelectedValueChanged(ColorSingleSelectPreference preference, String value) {
        // A row with no control action is ignored with a warning.
        EarControlState.ControlAction action = preference.mControlAction;
        Context context = getContext();
        if (action == null || context == null) {
            LogUtil2.warn("BaseEarControlFragment", "onSelectedValueChanged: no control action");
            return;
        }
        // A negative command is treated as an unknown function, and nothing is sent.
        int function = DeviceControlPreferenceUtils.getFunctionCommand(context, value, mProductId);
        if (function < 0) {
            LogUtil2.warn("BaseEarControlFragment", "onSelectedValueChanged: unknown function " + value);
            return;
        }
        // For example, ear type 1 gives device type 2, while 0 or 2 gives 1.
        int deviceType = getEarType() == 1 ? 2 : 1;
        List<KeyFunctionInfoDTO> list = new ArrayList<>();
        // A list of one entry: device type, button, action and the function command.
        list.add(new KeyFunctionInfoDTO(deviceType, action.getButton(), action.getAction(), function));
        // The callback runs on the main executor, so the fragment checks and the re-dispatch below
        // happen on the UI thread.
        EarphoneRepository2.getInstance().setKeyFunctions(1046, context, mAddress, list).whenCompleteAsync((status, error) -> {
            // A set the earphone refuses (or doesn't answer) leaves its key functions: the page shows them again.
            if ((error != null || status.getSetCommandStatus() != 0) && isAdded() && mEarControlState != null) {
                // The short-circuit keeps status from being read when an error came back; isAdded
                // and the null check cover a callback that arrives after the fragment left its
                // host or before any view observed the state.
                new ChangeDispatcher(2, this).onChanged(mEarControlState.getValue());
            }
        }, app.async.MelodyThreads.MainThread.mainExecutor);
    }
}
