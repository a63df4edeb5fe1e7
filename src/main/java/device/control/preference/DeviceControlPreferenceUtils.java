/*
 * Translates between three encodings of an earphone control function: integer command codes,
 * single-bit flag values, and display strings loaded from app resources. A displayed string goes
 * to a command through getFunctionCommand, the command goes to a flag through getFunctionFlag, and
 * the flag goes back to a string through getFunctionString. Chained this way most strings come
 * back unchanged, but several pairs do not, as traced below. Other helpers build count
 * descriptions, mode names and per-function summaries, and applyFunctionTitle picks one resource
 * id for a FunctionTitleView from a type, an action and a button. Some mappings depend on whether
 * CrcUtil accepts the product id, and the class holds no state beyond two constant arrays.
 */
package device.control.preference;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.DeviceUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.R;
import com.oplus.melody.ui.component.control.EarControlState;
import com.oplus.melody.ui.component.control.preference.ColorSingleSelectPreference;

import java.text.NumberFormat;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import app.bluetooth8.CrcUtil;
import control.ControlFunctionManager;

/**
 * Only static members; nothing here is ever instantiated or mutated.
 */
public final class DeviceControlPreferenceUtils {
    /**
     * Twenty-four entries, each a distinct power of two from 1 (2^0) up to 8388608 (2^23), listed
     * in a fixed non-ascending order rather than by value.
     */
    public static final int[] FUNCTION_FLAGS = {512, 128, 4, 32, 64, 1, 8388608, 2, 8, 16, 256, 1024, 2048, 4096, 8192, 16384, 32768, 65536, 131072, 262144, 524288, 1048576, 2097152, 4194304};
    /**
     * Five values, each also present in FUNCTION_FLAGS.
     */
    public static final int[] SUPPORTED_FLAGS = {512, 128, 1, 8192, 8388608};

    /**
     * Maps a command code, such as one returned by getFunctionCommand, to its flag value. Any
     * command without a case, including 3 and the -1 failure value, falls to the default of 1.
     */
    public static int getFunctionFlag(int command, String productId) {
        Pattern pattern = EarphoneUtils.PATTERN;
        switch (command) {
            case 0:
                return 512;
            case 1:
                return 4;
            case 2:
                // Command 2 leaves the switch instead of returning, so its flag is decided by the
                // restriction check after it.
                break;
            case 4:
                // Commands 4 and 5 shift with the product so they agree with getFunctionCommand.
                // For a product CrcUtil.isSupported accepts, string 2131821903 gives command 4 and
                // then flag 32. For other products it gives command 5, which here also yields 32,
                // so both paths reach the same flag.
                return CrcUtil.isSupported(productId) ? 32 : 1;
            case 5:
                // Likewise, string 2131821908 gives command 5 (supported) or 6 (other products),
                // and both end at flag 64.
                return CrcUtil.isSupported(productId) ? 64 : 32;
            case 6:
                return 64;
            case 7:
                return 1024;
            case 8:
                return 128;
            case 9:
                return 256;
            case 10:
                return 2048;
            case 11:
                return 8;
            case 12:
                return 16;
            case 13:
                return 4096;
            case 17:
                return 8192;
            case 18:
                return 65536;
            case 22:
                return 32768;
            case 25:
                return 131072;
            case 26:
                return 1048576;
            case 27:
                return 2097152;
            case 28:
                return 262144;
            case 29:
                return 524288;
            case 32:
                return 8388608;
            // Flag 1 is what getFunctionString turns into string 2131822227.
            default:
                return 1;
        }
        // A restricted device gets 512, the same flag as command 0; otherwise command 2 yields 2.
        return DeviceUtils.isRestricted(AppContext.application) ? 512 : 2;
    }

    /**
     * Finds the command for a displayed function string by comparing it against resource strings
     * in a fixed order; the first match wins. A null context or an empty string skips the search
     * and returns -1, as does an unmatched string.
     */
    public static int getFunctionCommand(Context context, String functionString, String productId) {
        if (context != null && !TextUtils.isEmpty(functionString)) {
            try {
                // Every comparison loads its resource string again; nothing is cached between
                // calls.
                if (TextUtils.equals(functionString, context.getResources().getString(2131821909))) {
                    return 0;
                }
                if (TextUtils.equals(functionString, context.getResources().getString(2131821937))) {
                    return 2;
                }
                if (TextUtils.equals(functionString, context.getResources().getString(2131821911))) {
                    return 1;
                }
                // Three different strings share command 3. Since getFunctionFlag has no case for
                // 3, they all become flag 1 and are displayed as 2131822227, so the other two
                // strings do not come back as themselves.
                if (TextUtils.equals(functionString, context.getResources().getString(2131821936)) || TextUtils.equals(functionString, context.getResources().getString(2131821935)) || TextUtils.equals(functionString, context.getResources().getString(2131822227))) {
                    return 3;
                }
                // The same two strings map to different commands depending on the product, keeping
                // them in step with the product check in getFunctionFlag.
                if (TextUtils.equals(functionString, context.getResources().getString(2131821903))) {
                    if (CrcUtil.isSupported(productId)) {
                        return 4;
                    }
                    return 5;
                } else if (TextUtils.equals(functionString, context.getResources().getString(2131821908))) {
                    if (CrcUtil.isSupported(productId)) {
                        return 5;
                    }
                    return 6;
                } else if (TextUtils.equals(functionString, context.getResources().getString(2131821894))) {
                    return 7;
                } else {
                    // Two strings share command 8, which becomes flag 128 and is displayed as
                    // 2131821944.
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821944)) || TextUtils.equals(functionString, context.getResources().getString(2131821102))) {
                        return 8;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821910))) {
                        return 9;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821928))) {
                        return 10;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821901))) {
                        return 11;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821898))) {
                        return 12;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821927))) {
                        return 13;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821900))) {
                        return 17;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821147))) {
                        return 22;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131822647))) {
                        return 18;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821746))) {
                        return 25;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131822201))) {
                        return 28;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131822149))) {
                        return 29;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821747))) {
                        return 26;
                    }
                    if (TextUtils.equals(functionString, context.getResources().getString(2131821755))) {
                        return 27;
                    }
                    // Paired with flag 8388608 through command 32.
                    if (TextUtils.equals(functionString, context.getResources().getString(R.string.melody_spy_tap_title))) {
                        return 32;
                    }
                }
            } catch (Throwable e) {
                LogUtil2.error("DeviceControlPreferenceUtils", "getFunctionCommand, error=" + e);
            }
        }
        // -1 means no match, a null context, an empty string, or a failed lookup.
        return -1;
    }

    /**
     * Maps a flag to its display string, or returns null for a null context or a flag without a
     * case. The hidden argument only matters for flag 2, and action and button only matter for
     * flags 8 and 16.
     */
    public static String getFunctionString(Context context, int function, boolean hidden, int action, int button) {
        String functionString = null;
        if (context == null) {
            return null;
        }
        try {
            // Flags 1 and 2 are tested before the switch.
            if (function != 1) {
                if (function != 2) {
                    switch (function) {
                        case 4:
                            functionString = context.getResources().getString(2131821911);
                            break;
                        case 8:
                            // Example: flag 8 with action 4 and button 2 gives 2131821902, and any
                            // other pair gives 2131821901. getFunctionCommand has no entry for
                            // 2131821902, so that string maps back to -1.
                            if (action == 4 && button == 2) {
                                functionString = context.getResources().getString(2131821902);
                                break;
                            } else {
                                functionString = context.getResources().getString(2131821901);
                                break;
                            }
                        case 16:
                            // Flag 16 with action 4 and button 3 gives 2131821899, which
                            // getFunctionCommand also does not match.
                            if (action == 4 && button == 3) {
                                functionString = context.getResources().getString(2131821899);
                                break;
                            } else {
                                functionString = context.getResources().getString(2131821898);
                                break;
                            }
                        case 32:
                            functionString = context.getResources().getString(2131821903);
                            break;
                        case 64:
                            functionString = context.getResources().getString(2131821908);
                            break;
                        case 128:
                            functionString = context.getResources().getString(2131821944);
                            break;
                        case 256:
                            functionString = context.getResources().getString(2131821910);
                            break;
                        case 512:
                            functionString = context.getResources().getString(2131821909);
                            break;
                        case 1024:
                            functionString = context.getResources().getString(2131821894);
                            break;
                        case 2048:
                            functionString = context.getResources().getString(2131821928);
                            break;
                        case 4096:
                            functionString = context.getResources().getString(2131821927);
                            break;
                        case 8192:
                            functionString = context.getResources().getString(2131821900);
                            break;
                        // getFunctionFlag never returns 16384, and getFunctionCommand has no entry
                        // for this string.
                        case 16384:
                            functionString = context.getResources().getString(2131821934);
                            break;
                        case 32768:
                            functionString = context.getResources().getString(2131821147);
                            break;
                        case 65536:
                            functionString = context.getResources().getString(2131822647);
                            break;
                        case 131072:
                            functionString = context.getResources().getString(2131821746);
                            break;
                        case 262144:
                            functionString = context.getResources().getString(2131822201);
                            break;
                        case 524288:
                            functionString = context.getResources().getString(2131822149);
                            break;
                        // Both flags show the same text. getFunctionCommand maps that text to
                        // command 26, which is flag 1048576, so flag 2097152 comes back as
                        // 1048576.
                        case 1048576:
                        case 2097152:
                            functionString = context.getResources().getString(2131821747);
                            break;
                        // getFunctionCommand has no entry for this string.
                        case 4194304:
                            functionString = context.getResources().getString(2131821279);
                            break;
                        case 8388608:
                            functionString = context.getResources().getString(R.string.melody_spy_tap_title);
                            break;
                    }
                } else if (!hidden) {
                    functionString = context.getResources().getString(2131821937);
                }
            } else {
                functionString = context.getResources().getString(2131822227);
            }
        } catch (Throwable e) {
            LogUtil2.error("DeviceControlPreferenceUtils", "getFunctionString， function = " + function + ", error = " + e);
        }
        // Logs the flag and the resulting string only when debug logging is on.
        if (LogUtil2.isDebug()) {
            LogUtil2.debug("DeviceControlPreferenceUtils", "getFunctionString function=" + function + "; charSequence = " + functionString);
        }
        return functionString;
    }

    /**
     * Builds the text for a count. Counts of 1 and 2 use fixed strings. A count above 2 puts a
     * plural quantity string into a template. Zero, a negative count, or a null context returns
     * null.
     */
    public static String getCountDescription(int count, Context context) {
        if (context == null) {
            return null;
        }
        if (count == 1) {
            return context.getString(2131822101);
        }
        if (count == 2) {
            return context.getString(2131822106);
        }
        if (count > 2) {
            // Example: count 3 selects the plural form for 3 from 2131689484, formats it with the
            // number 3, and substitutes it into the 2131822108 template.
            return String.format(context.getString(2131822108), new Object[]{context.getResources().getQuantityString(2131689484, count, new Object[]{Integer.valueOf(count)})});
        }
        return null;
    }

    /**
     * Type 25 uses its own wording. Every other type delegates to getCountDescription.
     */
    public static String getCountDescriptionByType(Context context, int count, int type) {
        if (type != 25) {
            return getCountDescription(count, context);
        }
        if (context == null) {
            return null;
        }
        if (count == 1) {
            // A count of 1 shares its string with getCountDescription, while 2 uses a string of
            // its own.
            return context.getString(2131822101);
        }
        if (count == 2) {
            return context.getString(2131822107);
        }
        // Counts 1 and 2 have already returned, so only zero or negative counts reach this null.
        if (count <= 2) {
            return null;
        }
        // Unlike getCountDescription, there is no outer template here. The count is formatted for
        // the default locale with grouping, for example 1000 as "1,000" in English, and the result
        // fills plural resource 2131689486.
        return context.getResources().getQuantityString(2131689486, count, new Object[]{NumberFormat.getInstance(Locale.getDefault()).format((long) count)});
    }

    /**
     * Returns the display name of a mode. Products matched by CrcUtil.isIdMatch(396308, ...) use a
     * short table, and all other products use a general table that handles mode 10 first. Unknown
     * modes and a null context return null.
     */
    public static String getModeString(Context context, int mode, String productId) {
        if (context == null) {
            return null;
        }
        if (CrcUtil.isIdMatch(396308, productId)) {
            if (mode == 1) {
                return context.getString(2131822389);
            }
            if (mode == 2) {
                return context.getString(2131822399);
            }
            // Three modes share the string that the general table uses for mode 5.
            if (mode == 3 || mode == 4 || mode == 7) {
                return context.getString(2131822102);
            }
        } else if (mode == 10) {
            return context.getString(2131821426);
        } else {
            switch (mode) {
                case 1:
                    return context.getString(2131822389);
                case 2:
                    return context.getString(2131822112);
                case 3:
                    return context.getString(2131822110);
                case 4:
                    return context.getString(2131822104);
                case 5:
                    return context.getString(2131822102);
                case 6:
                    return context.getString(2131822122);
                case 7:
                    return context.getString(2131822390);
                default:
                    return null;
            }
        }
        // Reached only for a matched product whose mode is not 1, 2, 3, 4 or 7.
        return null;
    }

    /**
     * Returns the summary shown under a selected function string, or null when the string has no
     * summary. The summary list only affects string 2131821894, and the enabled flag only affects
     * 2131821927. Errors are logged and return null.
     */
    public static String getSummaryByFunctionString(Context context, CharSequence charSequence, EarControlState.ControlAction controlAction, List<WhitelistConfigDTO.EntryStrModify> list, boolean enabled) {
        if (context == null) {
            return null;
        }
        try {
            if (TextUtils.equals(charSequence, context.getString(2131821937))) {
                return context.getString(2131821938);
            }
            if (TextUtils.equals(charSequence, context.getString(2131821147))) {
                return context.getString(2131821892);
            }
            if (TextUtils.equals(charSequence, context.getString(2131821894))) {
                // A null action, or a null or empty list, skips the search and uses the default
                // summary.
                if (!(controlAction == null || list == null || list.isEmpty())) {
                    Iterator<WhitelistConfigDTO.EntryStrModify> it = list.iterator();
                    WhitelistConfigDTO.EntryStrModify matched = null;
                    // Find the first entry whose target function shows the same text
                    while (it.hasNext()) {
                        WhitelistConfigDTO.EntryStrModify next = it.next();
                        int targetFunction = next.getTargetFunction();
                        // Entries whose target function is zero or negative are skipped.
                        if (targetFunction > 0) {
                            // ControlFunctionManager is prepared before each getFunctionString
                            // call, in the same order updateSelectPreference uses.
                            ControlFunctionManager.getInstance();
                            ControlFunctionManager.prepare();
                            // An entry matches when its target flag renders to the same text,
                            // using the action's own action and button. Example: targetFunction
                            // 1024 renders as 2131821894, which equals charSequence, so that entry
                            // is chosen.
                            if (TextUtils.equals(charSequence, getFunctionString(context, targetFunction, false, controlAction.getAction(), controlAction.getButton()))) {
                                matched = next;
                                break;
                            }
                        }
                    }
                    // Only a matched entry with summary version 2 changes the summary; no match,
                    // or any other version, falls back to 2131822058.
                    if (matched != null && matched.getSummaryVersion() == 2) {
                        return context.getString(2131822059);
                    }
                }
                return context.getString(2131822058);
            } else if (TextUtils.equals(charSequence, context.getString(2131821928))) {
                return context.getString(2131822120);
            } else {
                if (TextUtils.equals(charSequence, context.getString(2131821927))) {
                    // The enabled argument picks between two summaries for this one function.
                    return enabled ? context.getString(2131822114) : context.getString(2131822115);
                }
                if (TextUtils.equals(charSequence, context.getString(R.string.melody_spy_tap_title))) {
                    return context.getString(R.string.melody_spy_tap_control_summary);
                }
                return null;
            }
        } catch (Throwable e) {
            LogUtil2.error("DeviceControlPreferenceUtils", "getSummaryByFunctionString, error: " + e);
        }
        return null;
    }

    /**
     * Shows a function flag as the preference's current choice. Nothing happens if the preference
     * or the activity is null.
     */
    public static void updateSelectPreference(FragmentActivity fragmentActivity, ColorSingleSelectPreference colorSingleSelectPreference, int action, int function, int button) {
        if (colorSingleSelectPreference != null && fragmentActivity != null) {
            ControlFunctionManager.getInstance();
            ControlFunctionManager.prepare();
            // hidden is false, so flag 2 always gets its string here.
            CharSequence charSequence = getFunctionString(fragmentActivity, function, false, action, button);
            // A flag without a string leaves the preference's assignment and selection unchanged.
            if (charSequence != null) {
                // The same text becomes both the assignment and the selected value.
                colorSingleSelectPreference.setAssignment(charSequence.toString());
                String charSequence2 = charSequence.toString();
                if (charSequence2 != null) {
                    colorSingleSelectPreference.setSelectedValue(charSequence2);
                }
            }
        }
    }

    /**
     * Picks one resource id from type (0, 1 or 2), action and button, and applies it as both
     * summary and title. Button is consulted only for type 2. An id of 0 means the view is left
     * untouched.
     */
    public static void applyFunctionTitle(Context context, FunctionTitleView functionTitleView, int type, int action, int button) {
        if (functionTitleView == null || context == null) {
            return;
        }
        // A resource id of 0 means no title is applied
        int titleRes;
        switch (type) {
            case 0:
                // In type 0, action 11 shares its id with actions 4 and 27.
                if (action == 11) {
                    titleRes = 2131821905;
                } else if (action == 20) {
                    titleRes = 2131821906;
                } else if (action == 36) {
                    titleRes = 2131821282;
                } else if (action != 37) {
                    switch (action) {
                        case 1:
                            titleRes = 2131821916;
                            break;
                        case 2:
                            titleRes = 2131821896;
                            break;
                        case 3:
                            titleRes = 2131821930;
                            break;
                        case 4:
                            titleRes = 2131821905;
                            break;
                        case 5:
                            titleRes = 2131821922;
                            break;
                        case 6:
                            titleRes = 2131821940;
                            break;
                        case 7:
                            titleRes = 2131821925;
                            break;
                        case 8:
                            titleRes = 2131821920;
                            break;
                        default:
                            // Actions 27 to 34 reuse the ids of 4, 1, 2, 3, 6, 16, 17 and 18 in
                            // that order; actions 5, 7 and 8 have no later counterpart.
                            switch (action) {
                                case 16:
                                    titleRes = 2131821150;
                                    break;
                                case 17:
                                    titleRes = 2131821148;
                                    break;
                                case 18:
                                    titleRes = 2131821931;
                                    break;
                                default:
                                    switch (action) {
                                        case 25:
                                            titleRes = 2131822092;
                                            break;
                                        case 26:
                                            titleRes = 2131822060;
                                            break;
                                        case 27:
                                            titleRes = 2131821905;
                                            break;
                                        case 28:
                                            titleRes = 2131821916;
                                            break;
                                        case 29:
                                            titleRes = 2131821896;
                                            break;
                                        case 30:
                                            titleRes = 2131821930;
                                            break;
                                        case 31:
                                            titleRes = 2131821940;
                                            break;
                                        case 32:
                                            titleRes = 2131821150;
                                            break;
                                        case 33:
                                            titleRes = 2131821148;
                                            break;
                                        case 34:
                                            titleRes = 2131821931;
                                            break;
                                        default:
                                            // Unlisted actions such as 9 or 19 yield 0, so the
                                            // view keeps its current text.
                                            titleRes = 0;
                                            break;
                                    }
                            }
                    }
                } else {
                    titleRes = 2131822092;
                }
                break;
            // Type 1 follows the same structure as type 0. Its ids differ for actions 1 to 8, 11
            // and 16 to 18 and their counterparts 27 to 34, while actions 20, 25, 26, 36 and 37
            // share type 0's ids.
            case 1:
                if (action == 11) {
                    titleRes = 2131821907;
                } else if (action == 20) {
                    titleRes = 2131821906;
                } else if (action == 36) {
                    titleRes = 2131821282;
                } else if (action != 37) {
                    switch (action) {
                        case 1:
                            titleRes = 2131821917;
                            break;
                        case 2:
                            titleRes = 2131821897;
                            break;
                        case 3:
                            titleRes = 2131821932;
                            break;
                        case 4:
                            titleRes = 2131821907;
                            break;
                        case 5:
                            titleRes = 2131821923;
                            break;
                        case 6:
                            titleRes = 2131821941;
                            break;
                        case 7:
                            titleRes = 2131821926;
                            break;
                        case 8:
                            titleRes = 2131821921;
                            break;
                        default:
                            switch (action) {
                                case 16:
                                    titleRes = 2131821151;
                                    break;
                                case 17:
                                    titleRes = 2131821149;
                                    break;
                                case 18:
                                    titleRes = 2131821933;
                                    break;
                                default:
                                    switch (action) {
                                        case 25:
                                            titleRes = 2131822092;
                                            break;
                                        case 26:
                                            titleRes = 2131822060;
                                            break;
                                        case 27:
                                            titleRes = 2131821907;
                                            break;
                                        case 28:
                                            titleRes = 2131821917;
                                            break;
                                        case 29:
                                            titleRes = 2131821897;
                                            break;
                                        case 30:
                                            titleRes = 2131821932;
                                            break;
                                        case 31:
                                            titleRes = 2131821941;
                                            break;
                                        case 32:
                                            titleRes = 2131821151;
                                            break;
                                        case 33:
                                            titleRes = 2131821149;
                                            break;
                                        case 34:
                                            titleRes = 2131821933;
                                            break;
                                        default:
                                            titleRes = 0;
                                            break;
                                    }
                            }
                    }
                } else {
                    titleRes = 2131822092;
                }
                break;
            // Type 2 has its own table. Actions 22 and 35 share one id, 19 and 20 share another,
            // and 18 and 34 share a third. Actions 7, 8, 16 and 17 have no case here and yield 0.
            case 2:
                if (action == 11) {
                    titleRes = 2131821904;
                } else if (action == 22) {
                    titleRes = 2131821152;
                } else if (action != 35) {
                    switch (action) {
                        case 1:
                            // Example: action 1 gives 2131821282 with button 5, 2131821285 with
                            // button 2, 2131821284 with button 3, and 2131821915 otherwise. Action
                            // 28 repeats the same checks.
                            if (button == 5) {
                                titleRes = 2131821282;
                            } else if (button == 2) {
                                titleRes = 2131821285;
                            } else if (button == 3) {
                                titleRes = 2131821284;
                            } else {
                                titleRes = 2131821915;
                            }
                            break;
                        case 2:
                            // Buttons other than 5 use the plain id, and action 29 repeats this
                            // check.
                            if (button == 5) {
                                titleRes = 2131821287;
                            } else {
                                titleRes = 2131821895;
                            }
                            break;
                        case 3:
                            if (button == 5) {
                                titleRes = 2131821298;
                            } else {
                                titleRes = 2131821929;
                            }
                            break;
                        case 4:
                            // Action 4 checks buttons 6, 2, 3 and 5 in order. Any other button,
                            // such as 1, gives 2131821904, the same id as actions 11 and 27.
                            if (button == 6) {
                                titleRes = 2131821296;
                            } else if (button == 2) {
                                titleRes = 2131821297;
                            } else if (button == 3) {
                                titleRes = 2131821295;
                            } else if (button == 5) {
                                // Button 5 shares its id with actions 25 and 37.
                                titleRes = 2131822092;
                            } else {
                                titleRes = 2131821904;
                            }
                            break;
                        case 5:
                            titleRes = 2131821918;
                            break;
                        case 6:
                            titleRes = 2131821939;
                            break;
                        default:
                            switch (action) {
                                case 18:
                                    titleRes = 2131822074;
                                    break;
                                case 19:
                                    titleRes = 2131821906;
                                    break;
                                case 20:
                                    titleRes = 2131821906;
                                    break;
                                default:
                                    switch (action) {
                                        case 25:
                                            titleRes = 2131822092;
                                            break;
                                        case 26:
                                            titleRes = 2131822060;
                                            break;
                                        // Action 27 ignores the button, unlike action 4.
                                        case 27:
                                            titleRes = 2131821904;
                                            break;
                                        case 28:
                                            if (button == 5) {
                                                titleRes = 2131821282;
                                            } else if (button == 2) {
                                                titleRes = 2131821285;
                                            } else if (button == 3) {
                                                titleRes = 2131821284;
                                            } else {
                                                titleRes = 2131821915;
                                            }
                                            break;
                                        case 29:
                                            if (button == 5) {
                                                titleRes = 2131821287;
                                            } else {
                                                titleRes = 2131821895;
                                            }
                                            break;
                                        case 30:
                                            if (button == 5) {
                                                titleRes = 2131821298;
                                            } else {
                                                titleRes = 2131821929;
                                            }
                                            break;
                                        case 31:
                                            titleRes = 2131821939;
                                            break;
                                        default:
                                            switch (action) {
                                                case 34:
                                                    titleRes = 2131822074;
                                                    break;
                                                case 36:
                                                    // Shares its id with action 1 when button is 5.
                                                    titleRes = 2131821282;
                                                    break;
                                                case 37:
                                                    titleRes = 2131822092;
                                                    break;
                                                default:
                                                    titleRes = 0;
                                                    break;
                                            }
                                    }
                            }
                    }
                } else {
                    titleRes = 2131821152;
                }
                break;
            // Types other than 0, 1 and 2 apply nothing.
            default:
                titleRes = 0;
                break;
        }
        // Skipping 0 keeps the view's existing title and summary; when an id is found, the summary
        // is set before the title.
        if (titleRes != 0) {
            functionTitleView.setSummary(titleRes);
            functionTitleView.setTitle(titleRes);
        }
    }
}
