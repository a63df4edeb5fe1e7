/*
 * Decides whether a device's auto-switch-link and related-device features are on, from a
 * DeviceInfo. isAutoSwitchLinkOpened passes three checks in a row, each one only if the one before
 * it passed. The checks are the feature state the headset reports, a local preference for the
 * address, and a match between the device's account key and the current account. The other two
 * methods look up whitelist config by product id and device name. Missing config or flags count as
 * false.
 */
package app.device.sync;

import android.text.TextUtils;

import app.ai.helpers.MelodyPreferences2;
import app.devicecard4.WhitelistRepository;
import meltetec.AccountRepository;
import meltetec.AutoSwitchLinkRepository;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.data.FeatureSwitchInfo;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.zenmode.ZenModeValueFunction;

import java.util.List;
import java.util.Optional;

public final class RelatedDeviceUtils {

    /**
     * deviceInfo must be non-null because its address is read right away; an empty address returns
     * false before any other check.
     */
    public static boolean isAutoSwitchLinkOpened(final DeviceInfo deviceInfo) {
        if (TextUtils.isEmpty(deviceInfo.getDeviceAddress())) {
            return false;
        }
        List<FeatureSwitchInfo> featureSwitchInfo = deviceInfo.getFeatureSwitchInfo();
        if (AppContext.isEmpty(featureSwitchInfo)) {
            LogUtil2.debug("RelatedDeviceUtils", "isAutoSwitchLinkOpened featureSwitchInfoList is empty!");
            return false;
        }
        // Reads the status of feature 17 from the list; only the value 1 counts as on.
        int obveToState = EarphoneUtils.getFeatureSwitchStatus(17, featureSwitchInfo);
        boolean matched = false;
        boolean opened = obveToState == 1;
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("RelatedDeviceUtils", "isAutoSwitchLinkOpened obveToState:" + opened);
        }
        // The preference is read only when the headset reports the feature on.
        if (opened) {
            opened = MelodyPreferences2.isAutoSwitchLink(deviceInfo.getDeviceAddress());
            if (LogUtil2.isDebugEnabled()) {
                LogUtil2.debug("RelatedDeviceUtils", "isAutoSwitchLinkOpened isAutoSwitchLinkOpened:" + opened);
            }
        }

        if (opened) {
            // The current account comes from AccountRepository through ZenModeValueFunction(12),
            // or null when there is no repository instance.
            String currentAccount = (String) Optional.ofNullable(AccountRepository.Locator.getInstance()).map(new ZenModeValueFunction(12)).orElse(null);
            String accountKey = deviceInfo.getAccountKey();
            // An empty key or no current account leaves matched false. For example, status 1 and
            // preference true with no stored key still gives false.
            if (!TextUtils.isEmpty(accountKey) && !TextUtils.isEmpty(currentAccount)) {
                AutoSwitchLinkRepository instance = AutoSwitchLinkRepository.InstanceHolder.getInstance();
                matched = instance.isMatchCurrentAccountByKey(deviceInfo.getDeviceAddress(), accountKey, currentAccount);
            }
            if (LogUtil2.isDebugEnabled()) {
                LogUtil2.debug("RelatedDeviceUtils", "isAutoSwitchLinkOpened isMatchCurrentAccountBykey:" + matched);
            }
            // Once the first two checks pass, the result is whatever the account match gave.
            opened = matched;
        }
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("RelatedDeviceUtils", new StringBuilder("isAutoSwitchLinkOpened isOpened:").append(opened).append(", address:")
                    .append(LogUtil2.maskAddress(deviceInfo.getDeviceAddress()))
                    .toString());
        }
        return opened;
    }

    /**
     * Reads the whitelist flag only; deviceInfo must be non-null. A missing config, a missing
     * function or an unset value all give false.
     */
    public static boolean hasAutoSwitchLink(final DeviceInfo deviceInfo) {
        WhitelistConfigDTO config = WhitelistRepository.getInstance().getWhitelistConfig(deviceInfo.getProductId(), deviceInfo.getDeviceName());
        if (config != null) {
            WhitelistConfigDTO.Function function = config.getFunction();
            if (function != null) {
                return BooleanUtils.toBoolean(function.getAutoSwitchLink(), false);
            }
        }
        return false;
    }

    /**
     * Unlike the auto-switch check, a null deviceInfo is logged and gives false.
     */
    public static boolean supportsRelated(final DeviceInfo deviceInfo) {
        boolean configSupport;
        if (deviceInfo == null) {
            LogUtil2.error("RelatedDeviceUtils", "supportRelated deviceInfo is null return");
            return false;
        }
        WhitelistConfigDTO config = WhitelistRepository.getInstance().getWhitelistConfig(deviceInfo.getProductId(), deviceInfo.getDeviceName());
        if (config != null && config.getFunction() != null && BooleanUtils.toBoolean(config.getFunction().getRelated(), false)) {
            configSupport = true;
        } else {
            configSupport = false;
        }
        boolean headsetSupport = deviceInfo.getSupportRelated();
        if (LogUtil2.isDebugEnabled()) {
            LogUtil2.debug("RelatedDeviceUtils", new StringBuilder("supportRelated configSupport:").append(configSupport)
                    .append(" headsetSupport:").append(headsetSupport).append(" address:")
                    .append(LogUtil2.maskAddress(deviceInfo.getDeviceAddress()))
                    .toString());
        }
        // Both must agree: the whitelist config must enable related, and the headset must report
        // support.
        return configSupport && headsetSupport;
    }
}
