/*
 * Builds the noise-reduction shortcut and switch-menu entries that a DeviceInfo carries from a
 * whitelist config's list of noise modes. updateNoiseShortcuts picks the selected mode and indexes
 * the modes by type. It then walks the colour order for the UI version and calls addShortcutMenu
 * and addSwitchMenu for each known type; both skip types the config lacks or that the ear device
 * decides. Every entry carries a deep link from buildSettingUri. restoreNoiseModeData finds the
 * config for a device and rebuilds both lists through the same path.
 */
package app.noisereduction;

import app.ai.helpers.ColorIdOrder;
import app.ai.helpers.DeviceUtils;
import app.async.BluetoothHelper;
import app.callbacks2.NoiseModeSupplier;
import app.devicecard4.WhitelistRepository;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.melody.MelodyApplication;
import com.oplus.melody.R;
import com.oplus.melody.btsdk.api.data.CurrentNoiseModeInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.common.util.PackageUtils;
import com.oplus.mydevices.sdk.device.ConnectState;
import com.oplus.mydevices.sdk.device.DeviceInfo;
import com.oplus.mydevices.sdk.device.ShortcutMenu;
import com.oplus.mydevices.sdk.device.SwitchMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public final class NoiseReductionUtils {
    /**
     * Adds one SwitchMenu for modeType only if the map has that type and its mode is not decided
     * by the ear device; otherwise it only logs. The title string is passed twice, and the entry
     * is flagged when currentModeType equals modeType.
     */
    public static void addSwitchMenu(MelodyApplication melodyApplication, String productId, DeviceInfo deviceInfo, int currentModeType, ArrayList<SwitchMenu> list, HashMap<Integer, WhitelistConfigDTO.NoiseReductionMode> hashMap, int modeType, int titleRes, int backgroundRes, int stepRes) {
        if (!hashMap.containsKey(Integer.valueOf(modeType))) {
            return;
        }
        WhitelistConfigDTO.NoiseReductionMode noiseReductionMode = hashMap.get(Integer.valueOf(modeType));
        if (noiseReductionMode == null || noiseReductionMode.getDecideByEarDevice()) {
            LogUtil.logLazy("NoiseReductionUtils", new NoiseModeSupplier(noiseReductionMode, 1));
        } else {
            noiseReductionMode.getModeType();
            list.add(new SwitchMenu(String.valueOf(modeType), melodyApplication.getString(titleRes), melodyApplication.getString(titleRes), backgroundRes, stepRes, currentModeType == modeType, buildSettingUri(productId, deviceInfo, modeType)));
        }
    }

    /**
     * Uses the same gating as addSwitchMenu. The shortcut also carries a JSON payload with type,
     * mac, product_name and product_id, and a state of 1 for the current mode or 0 otherwise.
     */
    public static void addShortcutMenu(MelodyApplication melodyApplication, String productId, DeviceInfo deviceInfo, int currentModeType, ArrayList<ShortcutMenu> list, HashMap<Integer, WhitelistConfigDTO.NoiseReductionMode> hashMap, int modeType, int titleRes) {
        if (!hashMap.containsKey(Integer.valueOf(modeType))) {
            return;
        }
        WhitelistConfigDTO.NoiseReductionMode noiseReductionMode = hashMap.get(Integer.valueOf(modeType));
        if (noiseReductionMode == null || noiseReductionMode.getDecideByEarDevice()) {
            LogUtil.logLazy("NoiseReductionUtils", new NoiseModeSupplier(noiseReductionMode, 1));
            return;
        }
        noiseReductionMode.getModeType();
        String valueOf = String.valueOf(modeType);
        String string = melodyApplication.getString(titleRes);
        String settingUri = buildSettingUri(productId, deviceInfo, modeType);
        JSONObject jSONObject = new JSONObject();
        // A JSON failure is only logged, and the shortcut is still added with whatever fields were
        // put before it failed.
        try {
            jSONObject.put("type", modeType).put("mac", deviceInfo.getMacAddress()).put("product_name", deviceInfo.getName()).put("product_id", productId);
        } catch (Exception e) {
            LogUtil.error("NoiseReductionUtils", "create json", e);
        }
        list.add(new ShortcutMenu(valueOf, string, null, 0, 0, "com.oplus.melody.setgate", 1, settingUri, jSONObject.toString(), currentModeType == modeType ? 1 : 0));
    }

    /**
     * Uses the oppopods scheme when PackageUtils treats the running application as related, and
     * the melody scheme otherwise. Example: modeType 3 gives
     * "...headset?type=3&protocol=3&mac=...&product_name=...&product_id=...", with each value
     * encoded by Uri.Builder.
     */
    public static String buildSettingUri(String productId, DeviceInfo deviceInfo, int modeType) {
        String uriPrefix;
        if (PackageUtils.isRelatedPackage(AppContext.application)) {
            uriPrefix = "oppopods://com.coloros.oppopods/headset";
        } else {
            uriPrefix = "melody://com.oplus.melody/headset";
        }
        return Uri.parse(uriPrefix).buildUpon().appendQueryParameter("type", String.valueOf(modeType)).appendQueryParameter("protocol", String.valueOf(modeType)).appendQueryParameter("mac", deviceInfo.getMacAddress()).appendQueryParameter("product_name", deviceInfo.getName()).appendQueryParameter("product_id", productId).build().toString();
    }

    public static void restoreNoiseModeData(MelodyApplication melodyApplication, DeviceInfo deviceInfo) {
        // The name is a key for the whitelist lookup; an empty name is only warned about, and the
        // lookup still runs with it.
        String deviceNameWithFallback = DeviceUtils.getDeviceNameWithFallback(BluetoothHelper.getRemoteDeviceByAddress(deviceInfo.getMacAddress()));
        if (TextUtils.isEmpty(deviceNameWithFallback)) {
            LogUtil.warn("NoiseReductionUtils", "restoreDeviceNoiseModeData deviceName is empty! adr = " + LogUtil.maskAddress(deviceInfo.getMacAddress()));
        }
        WhitelistConfigDTO configById = WhitelistRepository.getInstance().getConfigById(DeviceUtils.getProductId(deviceInfo.getModelId()), deviceNameWithFallback);
        // With no config or no function block, the device keeps whatever shortcuts and switch
        // menus it already had.
        if (configById == null || configById.getFunction() == null) {
            return;
        }
        // A fresh CurrentNoiseModeInfo is passed, so the selection comes from its default index
        // rather than from a mode read from the device.
        updateNoiseShortcuts(melodyApplication, configById.getId(), deviceInfo, new CurrentNoiseModeInfo(), configById.getFunction().getNoiseReductionMode(), configById.getFunction().getNoiseReductionUIVersion());
    }

    public static void updateNoiseShortcuts(MelodyApplication melodyApplication, String productId, DeviceInfo deviceInfo, CurrentNoiseModeInfo currentNoiseModeInfo, List<WhitelistConfigDTO.NoiseReductionMode> list, int uiVersion) {
        boolean connected = false;
        // A null list leaves the device's menus untouched, while an empty list reaches the end and
        // sets both menus to empty lists.
        if (list == null) {
            LogUtil.info("NoiseReductionUtils", "dev don't support noise, return");
            return;
        }
        // -1 marks an unknown index. In that case, or when the device is not connected, the
        // selection stays at type 1.
        int currentNoiseReductionModeIndex = currentNoiseModeInfo != null ? currentNoiseModeInfo.getCurrentNoiseReductionModeIndex() : -1;
        if (deviceInfo.getMConnectState() == ConnectState.CONNECTED) {
            connected = true;
        }
        // Selected mode: the first one whose own or a child's protocol index matches the current index, else 1
        int selectedModeType = 1;
        if (currentNoiseReductionModeIndex != -1 && connected) {
            if (!AppContext.isEmpty(list)) {
                // Example: with current index 7 and list [A(protocol 2, children {7}), B(protocol
                // 7)], A's mode type is chosen, because A is checked first and a child match
                // counts.
                for (WhitelistConfigDTO.NoiseReductionMode noiseReductionMode : list) {
                    if (noiseReductionMode != null) {
                        boolean matched = false;
                        if (noiseReductionMode.getProtocolIndex() != currentNoiseReductionModeIndex) {
                            List<WhitelistConfigDTO.NoiseReductionMode> childrenMode = noiseReductionMode.getChildrenMode();
                            // A mode whose own index differs and which has no children cannot
                            // match, so it is skipped.
                            if (AppContext.isEmpty(childrenMode)) {
                                continue;
                            } else {
                                Iterator<WhitelistConfigDTO.NoiseReductionMode> it = childrenMode.iterator();
                                while (true) {
                                    if (it.hasNext()) {
                                        if (it.next().getProtocolIndex() == currentNoiseReductionModeIndex) {
                                            matched = true;
                                            break;
                                        }
                                    } else {
                                        break;
                                    }
                                }
                            }
                        } else {
                            matched = true;
                        }
                        if (matched) {
                            selectedModeType = noiseReductionMode.getModeType();
                            break;
                        }
                    }
                }
            }
        }
        ArrayList arrayList = new ArrayList();
        ArrayList<SwitchMenu> arrayList2 = new ArrayList<>();
        // Keyed by mode type, so if two modes share a type, the later one in the list is the one
        // used.
        HashMap hashMap = new HashMap();
        for (WhitelistConfigDTO.NoiseReductionMode noiseReductionMode2 : list) {
            if (noiseReductionMode2 != null) {
                hashMap.put(Integer.valueOf(noiseReductionMode2.getModeType()), noiseReductionMode2);
            }
        }
        // The order decides which types appear and their order in both lists; types other than 4,
        // 3, 5, 10, 1, 2 and 6 add nothing.
        Iterator<Integer> it2 = ColorIdOrder.INSTANCE.getDeviceColorOrder(uiVersion).iterator();
        while (it2.hasNext()) {
            int intValue = it2.next().intValue();
            if (intValue == 4) {
                // Each branch adds the shortcut first and then the switch menu with the same
                // title; types 4 and 5 share the bg_4 and step_4 drawables.
                addShortcutMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList, hashMap, 4, R.string.melody_common_noise_cancellation_mode_auto);
                addSwitchMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList2, hashMap, 4, R.string.melody_common_noise_cancellation_mode_auto, R.drawable.melody_ui_ic_noise_mode_lock_bg_4, R.drawable.melody_ui_ic_noise_mode_lock_step_4);
            } else if (intValue == 3) {
                addShortcutMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList, hashMap, 3, R.string.melody_common_noise_cancellation_mode_regular);
                addSwitchMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList2, hashMap, 3, R.string.melody_common_noise_cancellation_mode_regular, R.drawable.melody_ui_ic_noise_mode_lock_bg_3, R.drawable.melody_ui_ic_noise_mode_lock_step_3);
            } else if (intValue == 5) {
                addShortcutMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList, hashMap, 5, R.string.melody_common_noise_cancellation_mode_office);
                addSwitchMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList2, hashMap, 5, R.string.melody_common_noise_cancellation_mode_office, R.drawable.melody_ui_ic_noise_mode_lock_bg_4, R.drawable.melody_ui_ic_noise_mode_lock_step_4);
            } else if (intValue == 10) {
                addShortcutMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList, hashMap, 10, R.string.melody_common_noise_cancellation_mode_adaptive);
                addSwitchMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList2, hashMap, 10, R.string.melody_common_noise_cancellation_mode_adaptive, R.drawable.melody_ui_ic_noise_mode_lock_bg_1, R.drawable.melody_ui_ic_noise_mode_lock_step_1);
            } else if (intValue == 1) {
                addShortcutMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList, hashMap, 1, R.string.melody_common_noise_cancellation_mode_middle);
                addSwitchMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList2, hashMap, 1, R.string.melody_common_noise_cancellation_mode_middle, R.drawable.melody_ui_ic_noise_mode_lock_bg_2, R.drawable.melody_ui_ic_noise_mode_lock_step_2);
            } else if (intValue == 2) {
                addShortcutMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList, hashMap, 2, R.string.melody_common_noise_cancellation_mode_high);
                addSwitchMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList2, hashMap, 2, R.string.melody_common_noise_cancellation_mode_high, 2131231807, 2131231808);
            } else if (intValue == 6) {
                addShortcutMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList, hashMap, 6, R.string.melody_common_noise_cancellation_mode_outdoor);
                addSwitchMenu(melodyApplication, productId, deviceInfo, selectedModeType, arrayList2, hashMap, 6, R.string.melody_common_noise_cancellation_mode_outdoor, R.drawable.melody_ui_ic_noise_mode_lock_bg_6, R.drawable.melody_ui_ic_noise_mode_lock_step_6);
            }
        }
        if (LogUtil.isDebug()) {
            LogUtil.debug("NoiseReductionUtils", "updateNoiseShortCuts: " + arrayList);
        }
        // Both lists replace the device's previous ones outright, with nothing merged.
        deviceInfo.setShortcuts(arrayList);
        deviceInfo.setSwitchMenuList(arrayList2);
    }
}
