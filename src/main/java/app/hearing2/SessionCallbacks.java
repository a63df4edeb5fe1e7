/*
 * Holds small string and logging helpers plus a Function whose int kind picks how an incoming
 * value is mapped. Most kinds cast the input to EarphoneDTO and then either pull out one field or
 * wrap the DTO in a snapshot object. Kind 8 instead filters a BluetoothReceiveDTO. The
 * one-argument constructor leaves target and value null, so only instances built with a
 * HeadsetShootFragment reach the record-mode branch for kind 4.
 */
package app.hearing2;

import android.util.Log;

import androidx.fragment.app.Fragment;

import app.headset.shoot.HeadsetShootFragment;
import app.headset.shoot.ShootStateSnapshot;
import app.melody.vo.TapLevelSettingInfo2;
import velrivio.EarphoneSnapshot;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.repository.earphone.EarStatusDTO;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class SessionCallbacks implements java.util.function.Function<Object, Object> {
    public final int kind;
    public final HeadsetShootFragment target;
    /**
     * Set only through the three-argument constructor. When kind 4 uses the target, this value is
     * cast to Boolean.
     */
    public final Object value;

    public SessionCallbacks(int kind) {
        this(kind, null, null);
    }

    public SessionCallbacks(int kind, HeadsetShootFragment target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    /**
     * Adds first and second to the encoded size of value as an unsigned varint.
     */
    public static int computedSizePlus(int value, int first, int second) {
        // computeUInt32SizeNoTag counts the bytes of the unsigned varint. 300 takes 2 bytes, so
        // computedSizePlus(300, 4, 5) returns 11.
        return com.google.crypto.tink.shaded.protobuf.CodedOutputStream.computeUInt32SizeNoTag(value) + first + second;
    }

    public static String concatWithInt(int value, String prefix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        return builder.toString();
    }

    public static String concatIntAndStrings(int value, String prefix, String middle, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        builder.append(middle);
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatFragment(String prefix, Fragment fragment, String suffix) {
        StringBuilder builder = new StringBuilder(prefix);
        // A null fragment is appended as the text "null" rather than failing.
        builder.append(fragment);
        builder.append(suffix);
        return builder.toString();
    }

    public static String concatStrings(String prefix, String first, String second, String third) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(first);
        builder.append(second);
        builder.append(third);
        return builder.toString();
    }

    /**
     * Mutates the caller's builder by appending the text after LogUtil2.mask. It then returns the
     * builder's whole contents, including anything the caller put there before.
     */
    public static String appendLogTag(String text, StringBuilder builder) {
        builder.append(LogUtil2.mask(text));
        return builder.toString();
    }

    public static String appendLongAndString(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static Map singletonMap(String key, String value) {
        return Collections.singletonMap(key, value);
    }

    /**
     * Logs straight through android.util.Log.d, whereas appendAndLog goes through LogUtil2.log.
     */
    public static void logDebug(String prefix, int value, String tag) {
        StringBuilder builder = new StringBuilder(prefix);
        builder.append(value);
        Log.d(tag, builder.toString());
    }

    public static void appendAndLog(StringBuilder builder, String text, String tag) {
        builder.append(text);
        LogUtil2.log(tag, builder.toString());
    }

    @Override
    public Object apply(Object value) {
        // Kind 4 from the headset shoot page gets whether the router allows sound recording; not
        // allowed counts as LE audio being open, and the record modes follow the new switch value.
        if (this.kind == 4 && this.target != null) {
            return this.target.updateRecordModeCategoryVisibility((Boolean) this.value, !((Boolean) value));
        }
        // Without a target, kind 4 skips the branch above and reads the spine calibration result
        // below.
        switch (this.kind) {
            case 0:
                // Each EarphoneDTO kind casts the input directly, so a value of another type
                // throws ClassCastException.
                return ((EarphoneDTO) value).getHeadsetSpatialType();
            case 1:
                EarphoneDTO earphoneDTO = (EarphoneDTO) value;
                return new EarphoneSnapshot(earphoneDTO);
            case 2:
            // Kind 2, kind 7 and any kind not listed all return the connection state.
            default:
                return ((EarphoneDTO) value).getConnectionState();
            case 3:
                EarStatusDTO earStatus = ((EarphoneDTO) value).getEarStatus();
                // Returns an empty list when the DTO has no ear status. Otherwise it returns a
                // two-element list ordered left status, then right status.
                return earStatus == null ? Collections.EMPTY_LIST : Arrays.asList(Integer.valueOf(earStatus.getLeftStatus()), Integer.valueOf(earStatus.getRightStatus()));
            case 4:
                List<Integer> spineCalibrationResult = ((EarphoneDTO) value).getSpineCalibrationResult();
                // A null list from the DTO is replaced by an empty list, so kinds 4 and 5 never
                // return null.
                return spineCalibrationResult == null ? Collections.EMPTY_LIST : spineCalibrationResult;
            case 5:
                List<Float> spineRangeDetection = ((EarphoneDTO) value).getSpineRangeDetection();
                return spineRangeDetection == null ? Collections.EMPTY_LIST : spineRangeDetection;
            case 6:
                return new ShootStateSnapshot((EarphoneDTO) value);
            case 8:
                BluetoothReceiveDTO bluetoothReceiveDTO = (BluetoothReceiveDTO) value;
                // Returns the DeviceInfo payload only when the event is non-null, carries a
                // DeviceInfo and has event id 1048649. Any other event maps to null.
                return (bluetoothReceiveDTO == null || !(bluetoothReceiveDTO.getData() instanceof DeviceInfo) || bluetoothReceiveDTO.getEventId() != 1048649) ? null : (DeviceInfo) bluetoothReceiveDTO.getData();
            case 9:
                EarphoneDTO tapLevelEarphone = (EarphoneDTO) value;
                return new TapLevelSettingInfo2(tapLevelEarphone);
        }
    }
}
