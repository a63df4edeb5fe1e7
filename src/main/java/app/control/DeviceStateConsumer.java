/*
 * Turns one incoming value into UI or firmware work, and the int `type` fixed at construction
 * picks which. With type 0 it rebuilds the button-control preference screen of a
 * `BaseEarControlFragment` from a list of `ControlAction`s, an `EarControlState` and a list of
 * feature booleans. For each action it finds the matching preference, fills in its entries, its
 * current assignment and its title, and records visibility per group in `mPreferenceStates`. After
 * the loop it uses those records for category visibility, the press-hold description, highlights
 * and auto-open. Any other type handles a firmware `File`: it either claims the upgrade status and
 * starts a local upgrade, or resets the upgrade type and messages the Bluetooth service.
 */
package app.control;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import app.action.AddressMessageSupplier;
import app.ai.helpers.DeviceUtils;
import app.bluetooth6.BtServiceHelper;
import app.bluetooth8.CrcUtil;
import app.callbacks.DispatchSupplier2;
import app.callbacks.ProgressLogSupplier;
import app.callbacks.StatusLogSupplier;
import app.melody.mapper.EarphoneDtoMapper;
import app.dispatch2.CallbackDispatcher;
import app.firmware.FirmwareRepository2;
import app.firmware.FirmwareValueHolder;
import app.firmware.UpgradeLogMessage;
import app.multiselect.MultiSelectDialog;
import app.multiselect.MultiSelectDialogFragment;
import app.noise.init.SupportUtils;
import android.util.Pair;
import com.oplus.melody.MelodyApplication;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.EventReporter;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.DeviceVersionDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.earphone.KeyFunctionInfoDTO;
import com.oplus.melody.model.repository.earphone.NoiseReductionInfoDTO;
import com.oplus.melody.R;
import com.oplus.melody.ui.component.control.BaseEarControlFragment;
import com.oplus.melody.ui.component.control.EarControlState;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;
import com.oplus.melody.ui.component.control.preference.CustomMultiSelectPreference;
import device.control.preference.DeviceControlPreferenceUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.function.Consumer;
import java.util.regex.Pattern;

public final class DeviceStateConsumer implements Consumer {
    /**
     * Branch selector read once per `accept` call. 0 runs the control-screen rebuild, and every
     * other value runs the firmware path.
     */
    private final int type;
    /**
     * For type 0 this is the `ArrayList` of `EarControlState.ControlAction`s to lay out. Otherwise
     * it is the `FirmwareValueHolder` whose status decides the firmware step.
     */
    private final Object source;
    /**
     * For type 0 this is the `BaseEarControlFragment` whose preferences get mutated. Otherwise it
     * is the `FirmwareRepository2` that starts upgrades and hands out value holders.
     */
    private final Object target;
    /**
     * For type 0 this is the `EarControlState` that supplies key functions, device versions and
     * noise-reduction info. Otherwise it is the device address string.
     */
    private final Object extra;


    @Override
    public final void accept(Object value) {
        switch (type) {
            case 0: {
                // Indices 0, 1, 3, 4 and 5 are read as LE audio, AI summary opened, AI
                // translation, AI summary supported and spy-tap supported. Index 2 is never read.
                // The list needs at least six entries, and a null entry throws on unboxing.
                List functionParams = (List)value;
                BaseEarControlFragment fragment = ((BaseEarControlFragment)target);
                List controlActions = ((ArrayList)source);
                // `hasMultiSelect` and `hasButton` accumulate over all actions. They are checked
                // only after the loop, to decide whether the press-hold preference gets a
                // description.
                boolean hasMultiSelect = false;
                boolean hasButton = false;
                // Collects (action, categoryVersion) pairs from entry modifiers. After the loop a
                // pair of (6, 2) switches the press-hold description to its alternate resource.
                ArrayList actionVersions = new ArrayList();
                for (Iterator it = controlActions.iterator(); it.hasNext(); ) {
                    String summary = "";
                    EarControlState.ControlAction action = (EarControlState.ControlAction)it.next();
                    EarControlState state = (EarControlState)extra;
                    List<KeyFunctionInfoDTO> km = state.getKeyFunctions();
                    // This is the fragment's own list, not a copy made here. The `removeIf` below
                    // therefore shrinks it in place, and the removals carry over to later actions
                    // and later calls.
                    List noiseModes = fragment.mNoiseReductionModes;
                    List<DeviceVersionDTO> vm = state.getDeviceVersionList();
                    NoiseReductionInfoDTO noiseInfo = state.getNoiseReductionInfoVO();
                    NoiseReductionInfoDTO leftNoiseInfo = state.getLeftEarNoiseReductionInfoVO();
                    NoiseReductionInfoDTO rightNoiseInfo = state.getRightEarNoiseReductionInfoVO();
                    // The flags are unboxed again for each action even though `functionParams`
                    // does not change inside the loop, so every action sees the same values.
                    boolean isLeAudio = ((Boolean)functionParams.get(0)).booleanValue();
                    boolean isAISummaryOpened = ((Boolean)functionParams.get(1)).booleanValue();
                    boolean isAITranslation = ((Boolean)functionParams.get(3)).booleanValue();
                    boolean isAISummarySupported = ((Boolean)functionParams.get(4)).booleanValue();
                    boolean isSpyTapSupported = ((Boolean)functionParams.get(5)).booleanValue();
                    // leaving this block skips the rest of the preference setup for the current action
                    setup:
                    if (action != null) {
                        // This first switch only handles informational rows: 7 (gesture hint), 8
                        // (volume hint) and 12–15 (status, shortcut, quick launch). None of these
                        // codes appears in the preference-mapping switch below, so they only show
                        // a row in the other category.
                        int actionType = action.getAction();
                        switch (actionType) {
                            default:
                                // The nested switch covers codes 12–15. Any other code reaching it
                                // changes nothing here.
                                switch (actionType) {
                                    default:
                                        break;
                                    case 12:
                                        fragment.mOtherCategory.setVisible(true);
                                        fragment.mStatusHintPreference.setVisible(true);
                                        fragment.mStatusHintPreference.setJump(null);
                                        fragment.mStatusHintPreference.setSummary(2131822488);
                                        break;
                                    case 13:
                                        fragment.mOtherCategory.setVisible(true);
                                        fragment.mStatusHintPreference.setVisible(true);
                                        fragment.mStatusHintPreference.setJump(null);
                                        fragment.mStatusHintPreference.setSummary(2131821943);
                                        break;
                                    case 14:
                                        fragment.mOtherCategory.setVisible(true);
                                        fragment.mShortcutPreference.setVisible(true);
                                        fragment.mShortcutPreference.setJump(null);
                                        fragment.mShortcutPreference.setSummary(2131821911);
                                        fragment.mShortcutPreference.setTitle(2131822072);
                                        // The shortcut and quick-launch rows both get a new
                                        // `EarphoneDtoMapper(9)` as click listener and have their
                                        // jump cleared.
                                        fragment.mShortcutPreference.setOnPreferenceClickListener(new EarphoneDtoMapper(9));
                                        break;
                                    case 15:
                                        fragment.mOtherCategory.setVisible(true);
                                        fragment.mQuickLaunchPreference.setVisible(true);
                                        fragment.mQuickLaunchPreference.setJump(null);
                                        fragment.mQuickLaunchPreference.setSummary(2131821908);
                                        fragment.mQuickLaunchPreference.setTitle(2131822076);
                                        fragment.mQuickLaunchPreference.setOnPreferenceClickListener(new EarphoneDtoMapper(9));
                                        break;
                                }
                                break;
                            case 7:
                                fragment.mOtherCategory.setVisible(true);
                                fragment.mGestureHintPreference.setVisible(true);
                                fragment.mGestureHintPreference.setJump(null);
                                // Ear type 0 and 1 select different title and summary resources.
                                // Any other ear type leaves the title and summary as they were,
                                // while the row still becomes visible.
                                if (fragment.getEarType() == 0) {
                                    fragment.mGestureHintPreference.setTitle(2131821925);
                                    fragment.mGestureHintPreference.setSummary(2131821901);
                                } else if (fragment.getEarType() == 1) {
                                    fragment.mGestureHintPreference.setTitle(2131821926);
                                    fragment.mGestureHintPreference.setSummary(2131821903);
                                }
                                break;
                            case 8:
                                fragment.mOtherCategory.setVisible(true);
                                fragment.mVolumeHintPreference.setVisible(true);
                                fragment.mVolumeHintPreference.setJump(null);
                                if (fragment.getEarType() == 0) {
                                    fragment.mVolumeHintPreference.setTitle(2131821920);
                                    fragment.mVolumeHintPreference.setSummary(2131821898);
                                } else if (fragment.getEarType() == 1) {
                                    fragment.mVolumeHintPreference.setTitle(2131821921);
                                    fragment.mVolumeHintPreference.setSummary(2131821908);
                                }
                                break;
                        }
                        int button = action.getButton();
                        int group = action.getGroup();
                        Preference preference;
                        // Maps an action code to one of the fragment's preferences, and paired
                        // codes share one (1/16, 2/17, 3/18, 4/19, and so on). For example, action
                        // 4 in group 0 with button 6 picks `mButtonSixLongPressPreference`, while
                        // button 1 picks `mLongPressPreference`. Any unlisted code yields null.
                        switch (actionType) {
                            case 1:
                            case 16:
                                // For click actions, group 1 maps only button 5 and group 2 maps
                                // only buttons 2 and 3. Any other button in those groups yields
                                // null, and every other group uses the main click preference.
                                if (group == 1) {
                                    if (button == 5) {
                                        preference = fragment.mExtraClickPreference;
                                    } else {
                                        preference = null;
                                    }
                                } else if (group == 2) {
                                    if (button == 2) {
                                        preference = fragment.mButtonTwoClickPreference;
                                    } else if (button == 3) {
                                        preference = fragment.mButtonThreeClickPreference;
                                    } else {
                                        preference = null;
                                    }
                                } else {
                                    preference = fragment.mClickPreference;
                                }
                                break;
                            case 2:
                            case 17:
                                preference = fragment.mDoubleClickPreference;
                                break;
                            case 3:
                            case 18:
                                preference = fragment.mTripleClickPreference;
                                break;
                            case 4:
                            case 19:
                                if (group == 1) {
                                    if (button == 5) {
                                        preference = fragment.mExtraLongPressPreference;
                                    } else {
                                        preference = null;
                                    }
                                } else if (group == 2) {
                                    if (button == 2) {
                                        preference = fragment.mButtonTwoLongPressPreference;
                                    } else if (button == 3) {
                                        preference = fragment.mButtonThreeLongPressPreference;
                                    } else {
                                        preference = null;
                                    }
                                } else if (button == 6) {
                                    preference = fragment.mButtonSixLongPressPreference;
                                } else {
                                    preference = fragment.mLongPressPreference;
                                }
                                break;
                            case 5:
                                preference = fragment.mSlidePreference;
                                break;
                            case 6:
                            case 22:
                            case 26:
                                preference = fragment.mPressHoldPreference;
                                break;
                            case 11:
                            case 20:
                            case 25:
                            case 27:
                                preference = fragment.mNoiseReductionPreference;
                                break;
                            case 28:
                            case 32:
                                preference = fragment.mExtraClickPreference;
                                break;
                            case 29:
                            case 33:
                                preference = fragment.mExtraDoubleClickPreference;
                                break;
                            case 30:
                            case 34:
                                preference = fragment.mExtraTripleClickPreference;
                                break;
                            case 31:
                            case 35:
                                preference = fragment.mExtraHoldPreference;
                                break;
                            case 36:
                                preference = fragment.mExtraAlternatePreference;
                                break;
                            // Action 37 resolves to the same preference as long press in group 1
                            // with button 5.
                            case 37:
                                preference = fragment.mExtraLongPressPreference;
                                break;
                            default:
                                preference = null;
                                break;
                        }
                        // A null preference skips all setup for this action. Nothing is then
                        // recorded in `mPreferenceStates` for it, so it does not count toward
                        // category visibility.
                        if (preference != null) {
                            int deviceType;
                            // The device type is matched against
                            // `KeyFunctionInfoDTO.getDeviceType()`: ear type 1 gives 2 and any
                            // other ear type gives 1. In the single-select search below, DTOs with
                            // device type 4 are accepted as well.
                            if (fragment.getEarType() == 1) {
                                deviceType = 2;
                            } else {
                                deviceType = 1;
                            }
                            // Single-select path. It builds the entry list from `FUNCTION_FLAGS`
                            // filtered by the action's support bitmask, finds the currently
                            // assigned function, and then fills the preference.
                            if (preference instanceof ColorSingleSelectPreference) {
                                int functionButton = action.getButton();
                                int support = action.getSupport();
                                SupportUtils.getInstance();
                                SupportUtils.disposeSession();
                                WhitelistConfigDTO.Function function = fragment.mFunction;
                                LogUtil2.debugLazy("DeviceControlPreferenceUtils", new StatusLogSupplier(support, 16));
                                List<String> linkedList = new LinkedList<>();
                                int[] functions = DeviceControlPreferenceUtils.FUNCTION_FLAGS;
                                // The bound is fixed at 24, so `FUNCTION_FLAGS` must hold at least
                                // 24 flags. The order of flags here is the order of entries in the
                                // list.
                                for (int i = 0; i < 24; i++) {
                                    int flag = functions[i];
                                    // Flag 2 is dropped on vendor devices and flag 8192 under LE
                                    // audio. Both are only logged.
                                    if (flag == 2 && com.oplus.melody.common.util.DeviceUtils.isVendorDevice(AppContext.application)) {
                                        LogUtil2.debug("DeviceControlPreferenceUtils", "getEntriesFunctions acme not support free music");
                                    } else if (flag == 8192 && isLeAudio) {
                                        LogUtil2.debug("DeviceControlPreferenceUtils", "getEntriesFunctions le audio not support game mode");
                                    } else {
                                        // Flags 1048576 and 2097152 are dropped when AI
                                        // translation is off. Even when it is on, flag 2097152
                                        // fails the `flag != 2097152` test just below, so it never
                                        // produces an entry.
                                        if (flag == 1048576 || flag == 2097152) {
                                            if (!isAITranslation) {
                                                LogUtil2.debug("DeviceControlPreferenceUtils", "getEntriesFunctions ai translation not support");
                                                continue;
                                            }
                                            if (function != null && function.getAiTranslateCompat() != null) {
                                                function.getAiTranslateCompat().getNeedCheckLeSupport();
                                            }
                                        }
                                        if (flag != 2097152) {
                                            // Flag 8388608 is listed only when spy tap is
                                            // supported.
                                            if (flag == 8388608 && !isSpyTapSupported) {
                                                LogUtil2.debug("DeviceControlPreferenceUtils", "getEntriesFunctions isSpyTapSupported not support");
                                            } else {
                                                String functionString;
                                                // Keeps the low 24 bits of `support` and tests the
                                                // flag bit. For example, support 0x2002 passes flags
                                                // 2 and 8192, subject to the filters above. A flag
                                                // above 0xffffff could never pass.
                                                if ((support & 0xffffff & flag) != 0) {
                                                    functionString = DeviceControlPreferenceUtils.getFunctionString(AppContext.application, flag, false, actionType, functionButton);
                                                } else {
                                                    functionString = null;
                                                }
                                                // `getFunctionString` may return null, and such
                                                // flags are skipped. The entry count can therefore
                                                // be smaller than the number of set support bits.
                                                if (functionString != null) {
                                                    linkedList.add(functionString);
                                                }
                                            }
                                        }
                                    }
                                }
                                CharSequence[] entry = (CharSequence[])linkedList.toArray(new CharSequence[0]);
                                ColorSingleSelectPreference csPref = (ColorSingleSelectPreference)preference;
                                actionType = action.getAction();
                                // For the extra triple-click actions (30 and 34), an entry list
                                // that contains that resource string while AI summary is
                                // unsupported makes the whole preference be skipped. It is neither
                                // made visible nor recorded in `mPreferenceStates`.
                                if ((actionType == 30 || actionType == 34) && Arrays.asList(entry).contains(fragment.getResources().getString(2131821746)) && !isAISummarySupported) {
                                    LogUtil2.warn("BaseEarControlFragment", "setSingleSelectPreference unsupported ai summary");
                                } else if (actionType == 4 && fragment.mFunction != null && BooleanUtils.toBoolean(fragment.mFunction.getLongPressVolume(), false) && fragment.mViewModel.getEarphone(fragment.mAddress).getLongPressVolume() != 1) {
                                } else {
                                    // Searches the key-function list for the DTO describing this
                                    // action's current assignment. It must match the device type
                                    // (or 4), the button action derived below and, for
                                    // extra-button actions, device button 6.
                                    KeyFunctionInfoDTO keyFunctionInfoDTO = null;
                                    if (km != null && !km.isEmpty()) {
                                        Iterator<KeyFunctionInfoDTO> it2 = km.iterator();
                                        while (it2.hasNext()) {
                                            KeyFunctionInfoDTO dto = it2.next();
                                            if (dto == null) continue;
                                            if (dto.getDeviceType() != deviceType) {
                                                if (dto.getDeviceType() != 4) continue;
                                            }
                                            Pattern pattern = EarphoneUtils.NAME_PATTERN;
                                            int j;
                                            // Translates the action code to the DTO's
                                            // button-action numbering. For example, 17 gives 2, 22
                                            // gives 6, 33 gives 2 and 31 gives 6. Codes not
                                            // listed, such as 1 to 6, compare as themselves.
                                            switch (actionType) {
                                                case 11:
                                                    j = 4;
                                                    break;
                                                case 16:
                                                    j = 1;
                                                    break;
                                                case 17:
                                                    j = 2;
                                                    break;
                                                case 18:
                                                    j = 3;
                                                    break;
                                                case 19:
                                                case 20:
                                                case 27:
                                                    j = 4;
                                                    break;
                                                case 22:
                                                    j = 6;
                                                    break;
                                                case 26:
                                                case 29:
                                                case 33:
                                                case 36:
                                                    j = 2;
                                                    break;
                                                case 28:
                                                case 32:
                                                    j = 1;
                                                    break;
                                                case 30:
                                                case 34:
                                                    j = 3;
                                                    break;
                                                case 31:
                                                case 35:
                                                    j = 6;
                                                    break;
                                                default:
                                                    j = actionType;
                                                    break;
                                            }
                                            if (j == dto.getButtonAction()) {
                                                // Only actions 28–37 need the extra check on device
                                                // button. Their inner switch always lands on 6, so
                                                // those DTOs must report button 6 and the others are
                                                // skipped.
                                                switch (actionType) {
                                                    case 28:
                                                    case 29:
                                                    case 30:
                                                    case 31:
                                                    case 32:
                                                    case 33:
                                                    case 34:
                                                    case 35:
                                                    case 36:
                                                    case 37: {
                                                        switch (actionType) {
                                                            case 1:
                                                            case 2:
                                                            case 3:
                                                            case 4:
                                                            case 5:
                                                            case 6:
                                                            case 7:
                                                            case 8:
                                                            case 9:
                                                            case 10:
                                                            case 11:
                                                            case 12:
                                                            case 13:
                                                            case 14:
                                                            case 15:
                                                            case 16:
                                                            case 17:
                                                            case 18:
                                                            case 19:
                                                            case 20:
                                                            case 22:
                                                            case 23:
                                                            case 25:
                                                            case 26:
                                                            case 27:
                                                                j = 1;
                                                                break;
                                                            case 28:
                                                            case 29:
                                                            case 30:
                                                            case 31:
                                                            case 32:
                                                            case 33:
                                                            case 34:
                                                            case 35:
                                                            case 36:
                                                            case 37:
                                                                j = 6;
                                                                break;
                                                            default:
                                                                j = 0;
                                                                break;
                                                        }
                                                        if (j != dto.getDeviceButton()) {
                                                            // Goes on to the next DTO in `km` rather than the
                                                            // next action.
                                                            continue;
                                                        }
                                                        break;
                                                    }
                                                    default:
                                                        break;
                                                }
                                                // Rewrites the matched DTO's function to 0 when the
                                                // feature is unavailable: 17 under LE audio, 25
                                                // without AI summary opened, 26 or 27 without AI
                                                // translation, 32 without spy tap. The DTO belongs
                                                // to the state's list, so later readers see 0 too.
                                                if (dto.getFunction() == 17 && isLeAudio) {
                                                    LogUtil2.debug("BaseEarControlFragment", "setSingleSelectPreference le audio not support game mode, changed to none");
                                                    dto.setFunction(0);
                                                }
                                                if (dto.getFunction() == 25 && !isAISummaryOpened) {
                                                    LogUtil2.debug("BaseEarControlFragment", "setSingleSelectPreference isAISummaryOpened is not opened");
                                                    dto.setFunction(0);
                                                }
                                                if (dto.getFunction() == 26 || dto.getFunction() == 27) {
                                                    if (!isAITranslation) {
                                                        LogUtil2.debug("BaseEarControlFragment", "setSingleSelectPreference isAITranslation is not supported");
                                                        dto.setFunction(0);
                                                    } else {
                                                        WhitelistConfigDTO.Function translateFunction = fragment.mFunction;
                                                        if (translateFunction != null && translateFunction.getAiTranslateCompat() != null && fragment.mFunction.getAiTranslateCompat().getNeedCheckLeSupport()) {
                                                            SupportUtils.getInstance();
                                                            SupportUtils.disposeSession();
                                                        }
                                                    }
                                                }
                                                if (dto.getFunction() == 32 && !isSpyTapSupported) {
                                                    LogUtil2.debug("BaseEarControlFragment", "setSingleSelectPreference isSpyTapSupported is not opened");
                                                    dto.setFunction(0);
                                                }
                                                // The first DTO that passes every check is taken,
                                                // and the search stops there.
                                                keyFunctionInfoDTO = dto;
                                                break;
                                            }
                                        }
                                    }
                                    // -1 means no assignment was found. In that case a fallback
                                    // summary string is shown instead of a mapped selection.
                                    int selectedFunction = -1;
                                    if (keyFunctionInfoDTO == null) {
                                        // With exactly one entry, that entry is the summary.
                                        // Otherwise the action's default function is used. A
                                        // default of 0 or below records FALSE for the action and
                                        // aborts its setup, so the preference is not made visible
                                        // in this pass.
                                        if (entry.length != 1) {
                                            int defaultFunction = action.getDefaultFunction();
                                            if (defaultFunction <= 0) {
                                                // The key is the action code followed by the button
                                                // as text. For example, action 2 with button 1 gives
                                                // "21", the same key the success path writes with
                                                // TRUE.
                                                fragment.mViewModel.mPreferenceStates.get(action.getGroup()).put(actionType + String.valueOf(action.getButton()), Boolean.FALSE);
                                                LogUtil2.error("BaseEarControlFragment", "setSingleSelectPreference: preference for callControl configuration info error");
                                                break setup;
                                            }
                                            MelodyApplication application = (MelodyApplication) AppContext.application;
                                            SupportUtils.getInstance();
                                            SupportUtils.disposeSession();
                                            summary = DeviceControlPreferenceUtils.getFunctionString(application, defaultFunction, false, actionType, action.getButton()).toString();
                                        } else {
                                            summary = entry[0].toString();
                                        }
                                        // The first time this runs, the preference's icon is
                                        // cached as the fragment-wide default. Then the icon is
                                        // cleared and the preference is flagged as having no
                                        // selection.
                                        if (fragment.mDefaultIcon == null) {
                                            fragment.mDefaultIcon = csPref.getIcon();
                                        }
                                        if (!csPref.mNoSelection) {
                                            csPref.mNoSelection = true;
                                        }
                                        if (csPref.getIcon() != null) {
                                            csPref.setIcon(null);
                                            csPref.notifyChanged();
                                        }
                                    } else {
                                        // A selection exists, so the no-selection flag is cleared
                                        // and the cached default icon is put back. That happens
                                        // only when the preference currently has no icon.
                                        selectedFunction = keyFunctionInfoDTO.getFunction();
                                        if (csPref.mNoSelection) {
                                            csPref.mNoSelection = false;
                                        }
                                        Drawable drawable = fragment.mDefaultIcon;
                                        if (drawable != null) {
                                            Drawable drawable2 = csPref.getIcon();
                                            if (drawable2 == null && drawable2 != drawable) {
                                                csPref.setIcon(drawable);
                                                csPref.notifyChanged();
                                            }
                                        }
                                    }
                                    csPref.setVisible(true);
                                    // Records TRUE under the action's group. After the loop these
                                    // maps decide which of the three categories stay visible and
                                    // whether they get titles.
                                    fragment.mViewModel.mPreferenceStates.get(action.getGroup()).put(String.valueOf(actionType) + action.getButton(), Boolean.TRUE);
                                    FragmentActivity activity = fragment.getActivity();
                                    // A show-ear value of 1 forces ear type 2 for the title
                                    // lookup. Any other value uses the fragment's ear type.
                                    int earType = action.getShowEar() == 1 ? 2 : fragment.getEarType();
                                    String productId = fragment.mProductId;
                                    int titleAction = action.getAction();
                                    // For a product id matched by `CrcUtil.isIdMatch` against
                                    // 396308, the title for action 3 comes from action 18 and the
                                    // title for action 11 from action 20. Other actions are
                                    // unchanged.
                                    if (CrcUtil.isIdMatch(396308, productId)) {
                                        if (titleAction == 3) {
                                            titleAction = 18;
                                        } else if (titleAction == 11) {
                                            titleAction = 20;
                                        }
                                    }
                                    DeviceControlPreferenceUtils.applyFunctionTitle(activity, csPref, earType, titleAction, action.getButton());
                                    // Entries and entry values are the same display strings, so
                                    // `setSelectedValue` below must receive one of those strings
                                    // to match.
                                    csPref.setEntries(entry);
                                    csPref.setEntryValues(entry);
                                    FragmentActivity hostActivity = fragment.getActivity();
                                    List<WhitelistConfigDTO.EntryStrModify> entryStrModify = action.getEntryStrModify();
                                    CharSequence[] entrySummaries;
                                    // Each entry gets its own summary string. When the fragment
                                    // has no activity, the summaries are null.
                                    if (hostActivity != null && entry != null) {
                                        entrySummaries = new CharSequence[entry.length];
                                        for (int k = 0; k < entry.length; k++) {
                                            entrySummaries[k] = DeviceControlPreferenceUtils.getSummaryByFunctionString(hostActivity, entry[k], action, entryStrModify, true);
                                        }
                                    } else {
                                        entrySummaries = null;
                                    }
                                    csPref.mEntrySummaries = entrySummaries;
                                    csPref.mControlAction = action;
                                    // With a selection, the function is converted to a flag
                                    // through `getFunctionFlag` using the product name before the
                                    // selection is applied. Without one, the fallback summary
                                    // becomes both the assignment and the selected value.
                                    if (selectedFunction >= 0) {
                                        DeviceControlPreferenceUtils.updateSelectPreference(fragment.getActivity(), csPref, actionType, DeviceControlPreferenceUtils.getFunctionFlag(selectedFunction, fragment.mProductName), action.getButton());
                                    } else {
                                        csPref.setAssignment(summary);
                                        csPref.setSelectedValue(summary);
                                    }
                                }
                            } else if (preference instanceof CustomMultiSelectPreference) {
                                CustomMultiSelectPreference multiSelectPref = fragment.mNoiseReductionPreference;
                                actionType = action.getAction();
                                multiSelectPref.mMultiSelectVO.setAction(actionType);
                                fragment.mNoiseReductionPreference.setVisible(true);
                                fragment.mNoiseReductionPreference.mMultiSelectVO.setNegativeResId(2131821787);
                                fragment.mNoiseReductionPreference.mMultiSelectVO.setPositiveResId(2131821788);
                                // Drops the modes that `NoiseReductionModeFilter` rejects for this
                                // fragment and `noiseInfo`. The list is the fragment's own, so the
                                // removals persist.
                                if (!AppContext.isEmpty(noiseModes)) {
                                    noiseModes.removeIf(new NoiseReductionModeFilter(fragment, noiseInfo));
                                }
                                CustomMultiSelectPreference selectPref = fragment.mNoiseReductionPreference;
                                selectPref.mControlAction = action;
                                Fragment dialogFrame = selectPref.mMultiSelectDialog;
                                // Everything below runs only when no multi-select dialog is
                                // attached. While the dialog is showing, the preference keeps its
                                // current entries and assignment.
                                if (dialogFrame == null ? true : !dialogFrame.isAdded()) {
                                    WhitelistConfigDTO.Function function = fragment.mFunction;
                                    int supportMainLongPressType;
                                    // The long-press types come from the whitelist function.
                                    // Without one, `supportMainLongPressType` stays 0, which later
                                    // selects the mode-list display and lowers the minimum choose
                                    // count.
                                    if (function != null) {
                                        supportMainLongPressType = function.getLongPressType();
                                        CustomMultiSelectPreference longPressPref = fragment.mNoiseReductionPreference;
                                        longPressPref.mLongPressType = supportMainLongPressType;
                                        List<String> linkedList = new LinkedList<>();
                                        int[] functions = DeviceControlPreferenceUtils.SUPPORTED_FLAGS;
                                        // The bound is fixed at 5, so `SUPPORTED_FLAGS` must hold
                                        // at least 5 flags. For example, a long-press type of 0x81
                                        // lists flags 1 and 128. Spy tap (8388608) is listed only
                                        // when supported.
                                        for (int i = 0; i < 5; i++) {
                                            int flag = functions[i];
                                            if (flag != 8388608 || isSpyTapSupported) {
                                                String longPressTypeString = null;
                                                if ((supportMainLongPressType & 0xffffff & flag) != 0) {
                                                    Context appContext = AppContext.application;
                                                    if (appContext != null) {
                                                        // A failing resource lookup is logged and leaves the
                                                        // string null. That type is then simply left out of
                                                        // the list.
                                                        try {
                                                            if (flag == 1) {
                                                                longPressTypeString = appContext.getResources().getString(2131821595);
                                                            } else if (flag == 128) {
                                                                longPressTypeString = appContext.getResources().getString(2131821102);
                                                            } else if (flag == 512) {
                                                                longPressTypeString = appContext.getResources().getString(2131821909);
                                                            } else if (flag == 8192) {
                                                                longPressTypeString = appContext.getResources().getString(2131821900);
                                                            } else if (flag == 8388608) {
                                                                longPressTypeString = appContext.getResources().getString(R.string.melody_spy_tap_title);
                                                            }
                                                        } catch (Throwable we) {
                                                            LogUtil2.error("DeviceControlPreferenceUtils", "getLongPressTypeString\uff0c type = " + flag + ", error = " + we);
                                                        }
                                                    }
                                                }
                                                if (longPressTypeString != null) {
                                                    linkedList.add(longPressTypeString);
                                                }
                                            } else {
                                                LogUtil2.debug("DeviceControlPreferenceUtils", "getLongPressTypes isSpyTapSupported not support");
                                            }
                                        }
                                        CharSequence[] charSequenceArr = (CharSequence[])linkedList.toArray(new CharSequence[0]);
                                        longPressPref.mMultiSelectVO.setEntryLongPressTypes(CustomMultiSelectPreference.convertEntries(charSequenceArr));
                                    } else {
                                        supportMainLongPressType = 0;
                                    }
                                    // The click listener is replaced on every pass through this
                                    // branch with a new `CallbackDispatcher(6, fragment)`.
                                    fragment.mNoiseReductionPreference.setOnPreferenceClickListener(new CallbackDispatcher(6, fragment));
                                    CustomMultiSelectPreference screenCustom2 = fragment.mNoiseReductionPreference;
                                    String productId = fragment.mProductId;
                                    screenCustom2.mMultiSelectVO.setProductId(productId);
                                    CustomMultiSelectPreference screenCustom3 = fragment.mNoiseReductionPreference;
                                    int chooseMode;
                                    // Only for one product name, compared literally: a device
                                    // version of "-1" selects choose mode 2, and any other version
                                    // is reported through `EventReporter` and selects mode 1.
                                    // Every other product uses mode 1.
                                    if ("Contoso Buds Z".equals(fragment.mProductName)) {
                                        String uiVersion = DeviceUtils.getDeviceVersion(vm);
                                        LogUtil2.debugLazy("BaseEarControlFragment", new AddressMessageSupplier(uiVersion, 8));
                                        if (TextUtils.equals("-1", uiVersion)) {
                                            chooseMode = 2;
                                        } else {
                                            EventReporter.report("130", uiVersion);
                                            chooseMode = 1;
                                        }
                                    } else {
                                        chooseMode = 1;
                                    }
                                    screenCustom3.mMultiSelectVO.setChooseMode(chooseMode);
                                    // A positive minimum from the action wins. Otherwise the
                                    // minimum is 1 for products that are not dual-mode and have no
                                    // long-press types, and 2 in every other case.
                                    if (action.getMinSelectCount() > 0) {
                                        CustomMultiSelectPreference screenCustom4 = fragment.mNoiseReductionPreference;
                                        int minSel = action.getMinSelectCount();
                                        screenCustom4.mMultiSelectVO.setMinimumChooseCount(minSel);
                                    } else {
                                        int prefCount = !EarphoneUtils.isDualModeProduct(fragment.mProductId) && supportMainLongPressType <= 0 ? 1 : 2;
                                        fragment.mNoiseReductionPreference.mMultiSelectVO.setMinimumChooseCount(prefCount);
                                    }
                                    Context ctx = fragment.getContext();
                                    CustomMultiSelectPreference screenCustom4 = fragment.mNoiseReductionPreference;
                                    // The same title rules as the single-select path: show-ear 1
                                    // forces ear type 2, and the matched product id remaps actions
                                    // 3 and 11 to 18 and 20.
                                    int earType = action.getShowEar() == 1 ? 2 : fragment.getEarType();
                                    String productId2 = fragment.mProductId;
                                    int titleAction = action.getAction();
                                    if (CrcUtil.isIdMatch(396308, productId2)) {
                                        if (titleAction == 3) {
                                            titleAction = 18;
                                        } else if (titleAction == 11) {
                                            titleAction = 20;
                                        }
                                    }
                                    DeviceControlPreferenceUtils.applyFunctionTitle(ctx, screenCustom4, earType, titleAction, action.getButton());
                                    // Entries and values are the mode names in list order,
                                    // skipping null modes and null names. For the matched product
                                    // id, repeated names are kept once. Without a context both
                                    // arrays are empty.
                                    if (noiseModes != null) {
                                        Context ctx2 = fragment.getContext();
                                        String product = fragment.mProductId;
                                        List<String> linkedList = new ArrayList<>();
                                        CharSequence[] entries;
                                        if (ctx2 != null) {
                                            for (WhitelistConfigDTO.NoiseReductionMode mode : (List<WhitelistConfigDTO.NoiseReductionMode>)noiseModes) {
                                                if (mode == null) continue;
                                                String modeString = DeviceControlPreferenceUtils.getModeString(ctx2, mode.getModeType(), product);
                                                if (modeString != null) {
                                                    if (CrcUtil.isIdMatch(396308, product)) {
                                                        if (!linkedList.contains(modeString)) {
                                                            linkedList.add(modeString);
                                                        }
                                                    } else {
                                                        linkedList.add(modeString);
                                                    }
                                                }
                                            }
                                            entries = (CharSequence[])linkedList.toArray(new CharSequence[linkedList.size()]);
                                        } else {
                                            entries = new CharSequence[0];
                                        }
                                        fragment.mNoiseReductionPreference.mMultiSelectVO.setEntries(CustomMultiSelectPreference.convertEntries(entries));
                                        fragment.mNoiseReductionPreference.mMultiSelectVO.setEntryValues(CustomMultiSelectPreference.convertEntries(entries));
                                        CustomMultiSelectPreference summaryPreference = fragment.mNoiseReductionPreference;
                                        Context input0 = fragment.getContext();
                                        String modeTypeArray = fragment.mProductId;
                                        List<String> linkedList2 = new ArrayList<>();
                                        CharSequence[] summaries;
                                        if (input0 != null) {
                                            // Only for the matched product id, an English default
                                            // locale selects alternate summary resources for modes
                                            // 2, 3, 4 and 7.
                                            String language = Locale.getDefault().getLanguage();
                                            int isEnglish;
                                            if (!TextUtils.isEmpty(language) && language.startsWith("en")) {
                                                isEnglish = 1;
                                            } else {
                                                isEnglish = 0;
                                            }
                                            for (WhitelistConfigDTO.NoiseReductionMode mode : (List<WhitelistConfigDTO.NoiseReductionMode>)noiseModes) {
                                                int modeType = mode.getModeType();
                                                String modeSummary;
                                                if (CrcUtil.isIdMatch(396308, modeTypeArray)) {
                                                    if (modeType == 1) {
                                                        modeSummary = input0.getString(2131822381);
                                                    } else if (modeType == 2) {
                                                        if (isEnglish != 0) {
                                                            modeSummary = input0.getString(2131822400);
                                                        } else {
                                                            modeSummary = input0.getString(2131822113);
                                                        }
                                                    } else if (modeType != 3 && modeType != 4 && modeType != 7) {
                                                        modeSummary = null;
                                                    } else {
                                                        if (isEnglish != 0) {
                                                            modeSummary = input0.getString(2131822398);
                                                        } else {
                                                            modeSummary = input0.getString(2131822111);
                                                        }
                                                    }
                                                } else {
                                                    // For other products, modes 1–6 and 10 have
                                                    // summaries. Any other mode yields null and is
                                                    // skipped.
                                                    if (modeType == 10) {
                                                        modeSummary = input0.getString(2131821428);
                                                    } else {
                                                        switch (modeType) {
                                                            default:
                                                                modeSummary = null;
                                                                break;
                                                            case 1:
                                                                modeSummary = input0.getString(2131822095);
                                                                break;
                                                            case 2:
                                                                modeSummary = input0.getString(2131822113);
                                                                break;
                                                            case 3:
                                                                modeSummary = input0.getString(2131822111);
                                                                break;
                                                            case 4:
                                                                modeSummary = input0.getString(2131822105);
                                                                break;
                                                            case 5:
                                                                modeSummary = input0.getString(2131822103);
                                                                break;
                                                            case 6:
                                                                modeSummary = input0.getString(2131822123);
                                                                break;
                                                        }
                                                    }
                                                }
                                                if (modeSummary != null) {
                                                    if (CrcUtil.isIdMatch(396308, modeTypeArray)) {
                                                        if (!linkedList2.contains(modeSummary)) {
                                                            linkedList2.add(modeSummary);
                                                        }
                                                    } else {
                                                        linkedList2.add(modeSummary);
                                                    }
                                                }
                                            }
                                            summaries = (CharSequence[])linkedList2.toArray(new CharSequence[linkedList2.size()]);
                                        } else {
                                            summaries = new CharSequence[0];
                                        }
                                        summaryPreference.mMultiSelectVO.setEntrySummaries(CustomMultiSelectPreference.convertEntries(summaries));
                                    }
                                    int tipAction = action.getAction();
                                    int tipButton = action.getButton();
                                    if (fragment.mNoiseReductionPreference != null) {
                                        StringBuilder stringBuilder = new StringBuilder();
                                        List modeList = Collections.EMPTY_LIST;
                                        // When long-press types are supported, the noise info
                                        // shown switches to the per-ear info: right ear for device
                                        // type 2, left ear otherwise.
                                        if (supportMainLongPressType != 0) {
                                            if (deviceType == 2) {
                                                noiseInfo = rightNoiseInfo;
                                            } else {
                                                noiseInfo = leftNoiseInfo;
                                            }
                                        }
                                        // Lists only the modes whose protocol index the device
                                        // reports as supported. This needs a non-empty mode list
                                        // and noise info that carries mode data; otherwise the
                                        // text stays empty and `modeList` stays the empty list.
                                        if (noiseModes != null && !noiseModes.isEmpty() && noiseInfo != null && noiseInfo.isNoiseReductionModeInfo()) {
                                            Context ctx3 = fragment.getContext();
                                            String product = fragment.mProductId;
                                            List<String> linkedList = new ArrayList<>();
                                            for (WhitelistConfigDTO.NoiseReductionMode mode : (List<WhitelistConfigDTO.NoiseReductionMode>)noiseModes) {
                                                if (mode == null) continue;
                                                if (noiseInfo.isSupportNoiseReductionModeValue(mode.getProtocolIndex())) {
                                                    String modeString = DeviceControlPreferenceUtils.getModeString(ctx3, mode.getModeType(), product);
                                                    if (CrcUtil.isIdMatch(396308, product)) {
                                                        if (!linkedList.contains(modeString)) {
                                                            linkedList.add(modeString);
                                                        }
                                                    } else {
                                                        linkedList.add(modeString);
                                                    }
                                                }
                                            }
                                            Iterator<String> modeIterator = linkedList.iterator();
                                            while (true) {
                                                if (!modeIterator.hasNext()) {
                                                    break;
                                                }
                                                String modeName = modeIterator.next();
                                                stringBuilder.append(modeName);
                                                stringBuilder.append("/");
                                            }
                                            modeList = linkedList;
                                        }
                                        // Joins with "/" and then spaces the separators. For
                                        // example, names A and B build "A/B/", which becomes "A/B"
                                        // and then "A / B".
                                        String result = stringBuilder.toString();
                                        if (result.endsWith("/")) {
                                            result = result.substring(0, result.length() - 1);
                                        }
                                        String replace = result.replace("/", " / ");
                                        if (LogUtil2.isDebug()) {
                                            LogUtil2.debug("BaseEarControlFragment", "refreshSupportNoiseReductionCategory, assignmentValue:" + replace);
                                        }
                                        // With no long-press types, the assignment is the
                                        // supported-mode text and the selection is the mode list.
                                        // The tip counts the values selected in the open dialog,
                                        // or uses -1 when no dialog exists. Nothing changes when
                                        // the text is empty.
                                        if (supportMainLongPressType == 0) {
                                            if (!TextUtils.isEmpty(replace)) {
                                                fragment.mNoiseReductionPreference.setAssignmentValue(replace);
                                                fragment.mNoiseReductionPreference.setSelectedValues(modeList);
                                                CustomMultiSelectPreference customPreference = fragment.mNoiseReductionPreference;
                                                MultiSelectDialogFragment dialogFragment = customPreference.mMultiSelectDialog;
                                                MultiSelectDialog multiSelectDialog;
                                                int selectedSize;
                                                if (dialogFragment != null && (multiSelectDialog = dialogFragment.dialog) != null) {
                                                    selectedSize = multiSelectDialog.selectedValues == null ? 0 : multiSelectDialog.selectedValues.size();
                                                } else {
                                                    selectedSize = -1;
                                                }
                                                String tips = DeviceControlPreferenceUtils.getCountDescriptionByType(fragment.getContext(), selectedSize, tipAction);
                                                customPreference.mMultiSelectVO.setTipValue(tips);
                                                customPreference.mMultiSelectVO.setCacheTips(true);
                                            }
                                        } else if (km != null && !km.isEmpty()) {
                                            KeyFunctionInfoDTO dto = null;
                                            Iterator<KeyFunctionInfoDTO> it10 = km.iterator();
                                            while (true) {
                                                if (!it10.hasNext()) {
                                                    break;
                                                }
                                                KeyFunctionInfoDTO infoDto = it10.next();
                                                if (4 == infoDto.getButtonAction() && infoDto.getDeviceType() == deviceType) {
                                                    dto = infoDto;
                                                    break;
                                                }
                                            }
                                            if (dto == null) {
                                                break setup;
                                            }
                                            // Function 8 shows the mode text with a fixed selected
                                            // value from a resource. Any other function shows its
                                            // function string. A spy-tap flag is displayed as flag
                                            // 512 when spy tap is unsupported.
                                            if (8 == dto.getFunction()) {
                                                if (!TextUtils.isEmpty(replace)) {
                                                    fragment.mNoiseReductionPreference.setAssignmentValue(replace);
                                                    fragment.mNoiseReductionPreference.setSelectedValue(fragment.getString(2131821102));
                                                    fragment.mNoiseReductionPreference.setSelectedValues(modeList);
                                                }
                                            } else {
                                                int functionFlag = DeviceControlPreferenceUtils.getFunctionFlag(dto.getFunction(), fragment.mProductName);
                                                int displayFlag = functionFlag == 8388608 && !isSpyTapSupported ? 512 : functionFlag;
                                                Context ctx4 = fragment.getContext();
                                                SupportUtils.getInstance();
                                                SupportUtils.disposeSession();
                                                String functionString = DeviceControlPreferenceUtils.getFunctionString(ctx4, displayFlag, false, tipAction, tipButton);
                                                fragment.mNoiseReductionPreference.setAssignment(functionString);
                                                fragment.mNoiseReductionPreference.setSelectedValue(functionString);
                                                fragment.mNoiseReductionPreference.setSelectedValues(modeList);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // This bookkeeping runs for every action, including those whose setup was
                    // skipped or aborted.
                    int lastAction = action.getAction();
                    int supportFlags = action.getSupport();
                    // Multi-select actions 11, 20 and 27 set `hasMultiSelect`, but 25 does not.
                    // Press hold (6 or 22) with support bit 8 or 16 sets `hasButton`.
                    if (lastAction == 11 || lastAction == 20 || lastAction == 27) {
                        hasMultiSelect = true;
                    }
                    if ((lastAction == 6 || lastAction == 22) && ((supportFlags & 8) != 0 || (supportFlags & 16) != 0)) {
                        hasButton = true;
                    }
                    List<WhitelistConfigDTO.EntryStrModify> entryModifiers = action.getEntryStrModify();
                    if (AppContext.isEmpty(entryModifiers)) {
                        continue;
                    } else {
                        // Only modifiers with a positive category version are collected. Zero or
                        // negative versions are ignored.
                        for (WhitelistConfigDTO.EntryStrModify way : entryModifiers) {
                            int categoryVersion = way.getCategoryVersion();
                            if (categoryVersion > 0) {
                                actionVersions.add(new Pair(Integer.valueOf(lastAction), Integer.valueOf(categoryVersion)));
                            }
                        }
                    }
                }
                // Groups 0, 1 and 2 are each visible when at least one action in them recorded
                // TRUE. All three maps must exist in `mPreferenceStates`.
                HashMap<String, Boolean> map = fragment.mViewModel.mPreferenceStates.get(0);
                Boolean visible = Boolean.TRUE;
                int visibleA = map.containsValue(visible) ? 1 : 0;
                int visibleB = fragment.mViewModel.mPreferenceStates.get(1).containsValue(visible) ? 1 : 0;
                int visibleC = fragment.mViewModel.mPreferenceStates.get(2).containsValue(visible) ? 1 : 0;
                fragment.mPrimaryCategory.setVisible(visibleA != 0);
                fragment.mSecondaryCategory.setVisible(visibleB != 0);
                fragment.mTertiaryCategory.setVisible(visibleC != 0);
                // When exactly one category is visible, all titles are cleared so the lone
                // category has no header. For example, visibility counts 0+1+0 clear the titles,
                // while 1+1+0 set all three titles.
                if (visibleA + visibleB + visibleC == 1) {
                    fragment.mPrimaryCategory.setTitle("");
                    fragment.mSecondaryCategory.setTitle("");
                    fragment.mTertiaryCategory.setTitle("");
                } else {
                    fragment.mPrimaryCategory.setTitle(fragment.getResources().getString(2131822193));
                    fragment.mSecondaryCategory.setTitle(fragment.getResources().getString(2131822182));
                    fragment.mTertiaryCategory.setTitle(fragment.getResources().getString(2131821270));
                }
                // Categories are refreshed after their visibility and titles change, so the screen
                // reflects this pass.
                fragment.refreshCategories();
                // The press-hold description is set only when both a multi-select action and a
                // qualifying press-hold action were seen. A collected (6, 2) pair switches it to
                // the alternate resource.
                if (hasMultiSelect && hasButton) {
                    int descriptionRes = 2131821799;
                    if (!AppContext.isEmpty(actionVersions)) {
                        Iterator pairIterator = actionVersions.iterator();
                        while (pairIterator.hasNext()) {
                            Pair pair = (Pair)pairIterator.next();
                            if (((Integer)pair.first).intValue() != 6 || ((Integer)pair.second).intValue() != 2) continue;
                            descriptionRes = 2131821800;
                            break;
                        }
                    }
                    ColorSingleSelectPreference preference = fragment.mPressHoldPreference;
                    preference.mDescription = preference.getContext().getString(descriptionRes);
                }
                // Each highlight entry must be a decimal integer, or `parseInt` throws. For 2/17
                // and 3/18 the highlight is set to FALSE only when it is unset, and only on a
                // visible preference, so an existing value is kept.
                for (int i = 0; i < fragment.mHighlightActions.length; i++) {
                    int highlightAction = Integer.parseInt(fragment.mHighlightActions[i]);
                    LogUtil2.debugLazy("BaseEarControlFragment", new ProgressLogSupplier(highlightAction, 13));
                    switch (highlightAction) {
                        case 2:
                        case 17:
                            if (fragment.mDoubleClickPreference.isVisible()) {
                                ColorSingleSelectPreference preference = fragment.mDoubleClickPreference;
                                if (preference.mHighlight == null) {
                                    preference.mHighlight = Boolean.FALSE;
                                    preference.notifyChanged();
                                }
                            }
                            break;
                        case 3:
                        case 18:
                            if (fragment.mTripleClickPreference.isVisible()) {
                                ColorSingleSelectPreference preference = fragment.mTripleClickPreference;
                                if (preference.mHighlight == null) {
                                    preference.mHighlight = Boolean.FALSE;
                                    preference.notifyChanged();
                                }
                            }
                            break;
                    }
                }
                // `mAutoOpenAction` must also parse as an integer. Codes 3 and 18 auto-open triple
                // click and codes 4 and 19 auto-open noise reduction. Either only happens for ear
                // type 0 and on a visible preference.
                int autoOpenAction = Integer.parseInt(fragment.mAutoOpenAction);
                if (autoOpenAction == 3 || autoOpenAction == 18) {
                    if (fragment.mTripleClickPreference.isVisible() && fragment.getEarType() == 0) {
                        ColorSingleSelectPreference preference = fragment.mTripleClickPreference;
                        // `mAutoClicked` makes the auto-open happen at most once per preference,
                        // even though this consumer can run many times.
                        if (!preference.mAutoClicked) {
                            preference.mAutoClicked = true;
                            preference.onClick();
                            if (preference.getOnPreferenceClickListener() != null) {
                                preference.getOnPreferenceClickListener().onPreferenceClick(preference);
                            }
                        }
                    }
                } else if (autoOpenAction == 4 || autoOpenAction == 19) {
                    // Noise reduction opens only once it has an assignment and a click listener.
                    // The flag is set before the listener runs, so a repeat pass does not open it
                    // again.
                    if (fragment.mNoiseReductionPreference.isVisible() && fragment.getEarType() == 0 && fragment.mNoiseReductionPreference.getAssignment() != null) {
                        CustomMultiSelectPreference multiSelectPref = fragment.mNoiseReductionPreference;
                        if (!multiSelectPref.mAutoClicked && multiSelectPref.getOnPreferenceClickListener() != null) {
                            multiSelectPref.mAutoClicked = true;
                            multiSelectPref.getOnPreferenceClickListener().onPreferenceClick(multiSelectPref);
                        }
                    }
                }
                break;
            }
            default: {
                File file = (File)value;
                FirmwareRepository2 repository = (FirmwareRepository2)target;
                FirmwareValueHolder firmwareValueHolder = (FirmwareValueHolder)source;
                // Status 2 appears to mean an upgrade is already claimed. Any other status is
                // changed to 2 by `compareAndSetStatus` against the value just read, and only when
                // that succeeds does the local upgrade start, so two racing calls cannot both
                // start it.
                int status = firmwareValueHolder.status.get();
                int upgradeType = firmwareValueHolder.upgradeType;
                String address = (String)extra;
                LogUtil2.debugLazy("FirmwareRepository", new UpgradeLogMessage(status, upgradeType, address, 0));
                if (status != 2) {
                    if (firmwareValueHolder.compareAndSetStatus(status, 2)) {
                        repository.startLocalUpgrade(file, address, 0);
                    }
                } else if (upgradeType != 0) {
                    FirmwareValueHolder holder = repository.getValueHolder(address);
                    LogUtil2.debugLazy("FirmwareRepositoryValueHolder", new DispatchSupplier2(holder, 0, 6));
                    holder.upgradeType = 0;
                    MelodyApplication melodyApplication = (MelodyApplication) AppContext.application;
                    Intent intent = BtServiceHelper.createServiceIntent(1010, melodyApplication);
                    intent.putExtra("param_upgrade_type", 0);
                    intent.putExtra("param_address", address);
                    BtServiceHelper.sendServiceMessage(melodyApplication, intent);
                }
            }
        }
    }

    /**
     * The argument order (target, source, extra, type) differs from the field order, so callers
     * must pass the values in this order.
     */
    public DeviceStateConsumer(Object target, Object source, Object extra, int type) {
        this.type = type;
        this.target = target;
        this.source = source;
        this.extra = extra;
    }
}
