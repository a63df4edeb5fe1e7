/*
 * Finds the whitelist configuration entry for a Bluetooth address in the whitelist content held by
 * a PreferenceStore. getWhitelistConfig chooses the match keys. getWhitelistConfigList supplies
 * the list they are searched against through BooleanUtils.findConfig.
 */
package app.mapper;

import android.bluetooth.BluetoothAdapter;

import app.async.BluetoothHelper;
import app.util.SharedUtils;
import app.utils.CommonUtils;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.btsdk.api.manager.DeviceInfoManager;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.BooleanUtils;
import com.oplus.melody.common.util.PreferenceStore;

import java.util.Collections;
import java.util.List;
import java.util.Optional;

public final class WhitelistManager {
    /**
     * Resolved when the instance is created, through CommonUtils.resolveExplicitClass.
     */
    public final PreferenceStore configService = (PreferenceStore) CommonUtils.INSTANCE.resolveExplicitClass(PreferenceStore.class);

    public static final class SingletonHolder {
        /**
         * Created when SingletonHolder is first accessed, under the JVM's class-initialization
         * guarantee.
         */
        public static final WhitelistManager INSTANCE = new WhitelistManager();
    }

    /**
     * Returns null for any address that BluetoothAdapter.checkBluetoothAddress rejects, which
     * includes lowercase hex digits. With known DeviceInfo the match is by product id and device
     * name, otherwise by the remote device's name.
     */
    public WhitelistConfigDTO getWhitelistConfig(String address) {
        if (!BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        DeviceInfo deviceInfo = DeviceInfoManager.Holder.INSTANCE.getDeviceInfo(address);
        if (deviceInfo == null) {
            BluetoothHelper.INSTANCE.getClass();
            return BooleanUtils.findConfig(getWhitelistConfigList(), null, BluetoothHelper.INSTANCE.getDeviceName(BluetoothHelper.getRemoteDeviceByAddress(address)));
        }
        return BooleanUtils.findConfig(getWhitelistConfigList(), SharedUtils.intToBase64Upper(deviceInfo.getProductId()), deviceInfo.getDeviceName());
    }

    public List<WhitelistConfigDTO> getWhitelistConfigList() {
        // When the store has no whitelist content, an empty list is returned instead of null;
        // otherwise SwitchFunction(0) maps the content to the list.
        return (List) Optional.ofNullable(this.configService.getWhitelistContent()).map(new SwitchFunction(0)).orElse(Collections.EMPTY_LIST);
    }
}
