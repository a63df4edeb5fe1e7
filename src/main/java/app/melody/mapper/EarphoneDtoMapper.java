/*
 * Maps values by a type code fixed at construction. apply turns an EarphoneDTO,
 * MultiConnectStateDTO or BluetoothReceiveDTO into the field or view state that the code selects.
 * The same class also acts as a preference click listener that shows a toast and as an HTTP logger
 * that forwards lines to the cloud logger; both ignore type. The static helpers build strings,
 * log, hash values or send a service intent, and share no state with the instance.
 */
package app.melody.mapper;

import androidx.arch.core.util.Function;

import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;

import androidx.preference.Preference;

import app.bluetooth6.BtServiceHelper;
import app.callbacks2.NoiseReductionState;
import app.detail2.DeviceConnectionInfo;
import app.earphone.model.EarphoneConnectionInfo;
import app.earphone2.TalbeRix;
import app.earphone4.HearingOptimizeState;
import app.ixmelia.GameEqualizerVO;
import alverix.AlveRixState;

import cloud.peldalix.CloudNetLogger;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.data.BtEventData;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;
import com.oplus.melody.ui.widget.MelodyCropActivity;
import com.oplus.pantanal.seedling.util.Logger;

import java.util.Arrays;

/*
 * 根据 type 将输入映射为对应的数据
 */
public final class EarphoneDtoMapper implements Function, Preference.OnPreferenceClickListener, HttpLoggingInterceptor.Logger {
    /**
     * Read only by apply, where it picks the branch.
     */
    public final int type;

    public EarphoneDtoMapper(int type) {
        this.type = type;
    }

    /**
     * Integer.hashCode returns the value itself, so (5, 1, 31) gives (5 + 1) * 31 = 186. Large
     * inputs wrap around on int overflow.
     */
    public static int hashCombine(int value, int offset, int multiplier) {
        return (Integer.hashCode(value) + offset) * multiplier;
    }

    public static String concatStrings(String first, String second, String third) {
        return (new StringBuilder(first)).append(second).append(third).toString();
    }

    /**
     * Writes the two parts joined, under tag, at the logger's error level.
     */
    public static void logError(String prefix, String suffix, Logger logger, String tag) {
        logger.e(tag, (new StringBuilder(prefix)).append(suffix).toString());
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Changes the passed builder in place and returns its full text, including anything it held
     * before. For example, a builder holding "a" with ("b", "c") returns "abc".
     */
    public static String appendBoth(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * For example ("w:", 3, 4, " h:") gives "w:3 h:4".
     */
    public static String concatWithNumbers(String prefix, int first, int second, String middle) {
        return prefix + first + middle + second;
    }

    /**
     * Sends the Bluetooth service the command paramId with one string extra.
     */
    public static void startServiceWithExtra(Context context, int paramId, String key, String value, Context sender) {
        // The intent is built with context but sent through sender, so the two may differ.
        Intent intent = BtServiceHelper.createServiceIntent(paramId, context);
        intent.putExtra(key, value);
        BtServiceHelper.sendServiceMessage(sender, intent);
    }

    /**
     * Each branch casts obj to the type that branch expects, so a mismatched input throws
     * ClassCastException. Types 23 and 25 are the only ones that accept null.
     */
    @Override
    public Object apply(Object obj) {
        BtEventData eventData = null;
        int type = this.type;
        int result = 0;
        EarphoneDTO earphoneDTO;
        MultiConnectStateDTO obveToStateDTO;
        BluetoothReceiveDTO receiveDTO;
        DeviceInfo deviceInfo;
        Parcelable parcelable;
        switch (type) {
            case 0:
                return ((EarphoneDTO) obj).getConnectionState();
            case 1:
                return ((EarphoneDTO) obj).getKeyFunctionInfoList();
            case 2:
            case 7:
            case 9:
            case 10:
            case 12:
            case 24:
            case 28:
            // Listed types and any code not handled elsewhere, such as 20, return live-monitor,
            // cervical and exercise-remind statuses in that fixed order.
            default:
                return Arrays.asList(((EarphoneDTO) obj).getSpineLiveMonitorStatus(), ((EarphoneDTO) obj).getSpineCervicalStatus(), ((EarphoneDTO) obj).getSpineExerciseRemindStatus());
            case 3:
                return ((EarphoneDTO) obj).getEarCapability();
            case 4:
            // Kind 29: the state that the hi-res page (LorveTroDetailFragment) watches, 2 while connected.
            case 29:
                // Same value as type 0.
                return ((EarphoneDTO) obj).getConnectionState();
            case 5:
                earphoneDTO = (EarphoneDTO) obj;
                // SPP-capable devices report the overall connection state, others the headset
                // connection state.
                if (earphoneDTO.isSupportSpp()) {
                    return earphoneDTO.getConnectionState();
                }

                return earphoneDTO.getHeadsetConnectionState();
            case 6:
                return ((EarphoneDTO) obj).getSwiftPair();
            case 8:
                earphoneDTO = (EarphoneDTO) obj;
                int code = MelodyCropActivity.defaultCode;
                return earphoneDTO.getHeadsetConnectionState();
            case 11:
                earphoneDTO = (EarphoneDTO) obj;
                if (earphoneDTO.isSupportSpp()) {
                    return earphoneDTO.getConnectionState();
                }

                // Unlike type 5, the non-SPP fallback is the ACL connection state.
                return earphoneDTO.getAclConnectionState();
            case 13:
                return ((EarphoneDTO) obj).getEarStatus();
            case 14:
                return ((EarphoneDTO) obj).getEarCapability();
            case 15:
                return new HearingOptimizeState((EarphoneDTO) obj);
            case 16:
                return new NoiseReductionState((EarphoneDTO) obj);
            case 17:
                return new AlveRixState((EarphoneDTO) obj);
            case 18:
                obveToStateDTO = (MultiConnectStateDTO) obj;
                return obveToStateDTO.getElements();
            case 19:
                return ((EarphoneDTO) obj).getSupportMultiDeviceConnect();
            case 21:
                return new TalbeRix((EarphoneDTO) obj);
            case 22:
                earphoneDTO = (EarphoneDTO) obj;
                boolean connected;
                if (earphoneDTO.getConnectionState() == 2) {
                    connected = true;
                } else {
                    connected = false;
                }
                // connected is true only for connection state 2. The last argument tells whether
                // the ear capability includes capability 302.
                return new DeviceConnectionInfo(earphoneDTO.getMacAddress(), connected, earphoneDTO.getAiSummaryType(), EarphoneUtils.hasCapability(302, earphoneDTO.getEarCapability()));
            case 23:
                receiveDTO = (BluetoothReceiveDTO) obj;
                // A null DTO, or data that is not a DeviceInfo, gives a null result instead of
                // throwing.
                if (receiveDTO != null) {
                    parcelable = receiveDTO.getData();
                } else {
                    parcelable = null;
                }

                if (parcelable instanceof DeviceInfo) {
                    deviceInfo = (DeviceInfo) parcelable;
                } else {
                    deviceInfo = null;
                }

                if (deviceInfo != null) {
                    eventData = new GameEqualizerVO(deviceInfo);
                }

                return eventData;
            case 25:
                receiveDTO = (BluetoothReceiveDTO) obj;
                if (receiveDTO != null) {
                    parcelable = receiveDTO.getData();
                } else {
                    parcelable = null;
                }

                if (parcelable instanceof DeviceInfo) {
                    deviceInfo = (DeviceInfo) parcelable;
                } else {
                    deviceInfo = null;
                }

                // Same unwrapping as type 23, but the result is a gamesound.DeviceState.
                if (deviceInfo != null) {
                    eventData = new gamesound.DeviceState(deviceInfo);
                }

                return eventData;
            case 26:
                // Returns an Integer: 1 when the spatial sound status is 1, otherwise 0.
                if (((EarphoneDTO) obj).getSpatialSoundStatus() == 1) {
                    result = 1;
                }

                return result;
            case 27:
                return new EarphoneConnectionInfo((EarphoneDTO) obj);
        }
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Shows the toast from that string resource. Returning true marks the click as handled.
        AppContext.showToast(AppContext.application, 2131822579);
        return true;
    }

    @Override
    public void log(String message) {
        // Each line from the OkHttp logging interceptor goes to the cloud logger under the tag
        // "Net".
        CloudNetLogger.info("Net", message);
    }
}
