/*
 * A Function whose kind picks one of eight operations on a fixed address: reading a capsule reply,
 * querying a service, building a LiveData request, finding a partner token, logging a delete
 * failure, checking support, or parsing an equalizer name suffix. The argument's type depends on
 * the kind.
 */
package app.tasks;

import android.os.Bundle;
import android.text.TextUtils;

import com.oplus.melody.btsdk.api.data.GameSoundInfo;
import com.oplus.melody.common.util.HexUtils;
import com.oplus.melody.common.util.LogUtil;
import com.oplus.melody.ui.component.detail.DetailMainActivity;
import com.oplus.melody.ui.component.detail.spatialaudio.SpatialAudioItem;

import app.async.MessengerLiveData;
import app.bluetooth5.BluetoothService2;
import app.devicecard2.EarphoneService;
import app.equalizer.EqData;

import java.math.BigInteger;
import java.util.function.Function;

public final class CapsuleShowingFunction implements Function {
    public final int kind;
    public final String mac;

    public CapsuleShowingFunction(String mac, int kind) {
        this.kind = kind;
        this.mac = mac;
    }

    @Override
    public final Object apply(Object obj) {
        int i = 0;
        String mac = this.mac;
        switch (this.kind) {
            case 0:
                Bundle bundle = (Bundle) obj;
                if (LogUtil.isDebuggable()) {
                    LogUtil.debug("MyDeviceInterfaceAgent", "isCapsuleShowing result=" + HexUtils.bundleToString(bundle) + " mac=" + LogUtil.maskAddress(mac));
                }
                // True only when result_code is 0 and is_capsule_show is true; a Bundle missing
                // either key gives false.
                return Boolean.valueOf(bundle.getInt("result_code") == 0 && bundle.getBoolean("is_capsule_show"));
            case 1:
                int i3 = DetailMainActivity.defaultFlag;
                return ((BluetoothService2) obj).getGroupOtherDevice(mac);
            case 2:
                return SpatialAudioItem.createItem(mac, (BluetoothService2) obj);
            case 3:
                Bundle args = new Bundle();
                args.putString("macAddress", mac);
                // The argument is ignored here; the request carries only the address.
                return new MessengerLiveData(26003, args, GameSoundInfo.class);
            case 4:
                // Splits on comma, colon or pipe. Example: "A,B|C" with mac "B" returns "A", while
                // mac "D" returns null because it never appeared. If every token equals mac, the
                // result is also null.
                String[] split = ((String) obj).split("[,:|]");
                int length = split.length;
                String otherToken = null;
                boolean macFound = false;
                while (i < length) {
                    String token = split[i];
                    if (TextUtils.equals(token, mac)) {
                        macFound = true;
                    } else if (otherToken == null) {
                        otherToken = token;
                    }
                    i++;
                }
                if (macFound) {
                    return otherToken;
                }
                return null;
            case 5:
                LogUtil.error("CarouselDressListViewModel", "deleteCarouselDress: failed to delete equipment for macAddress=" + LogUtil.maskAddress(mac), (Throwable) obj);
                return Boolean.FALSE;
            case 6:
                return Boolean.valueOf(((EarphoneService) obj).isDeviceSupported(mac));
            default:
                // Strips a prefix as long as mac and parses the rest. Example: mac "EQ" and name
                // "EQ12" give 12. A non-numeric rest throws NumberFormatException, and a name
                // shorter than mac throws StringIndexOutOfBoundsException.
                return new BigInteger(((EqData) obj).getName().substring(mac.length()));
        }
    }
}
