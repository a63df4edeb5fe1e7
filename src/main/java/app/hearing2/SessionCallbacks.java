package app.hearing2;

import android.os.Looper;
import android.os.RemoteException;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.media3.session.J_2;
import androidx.media3.session.T_2;
import androidx.media3.session.U_2;
import androidx.media3.session.X_2;
import androidx.media3.session.b1_2;
import androidx.media3.session.f0_2;
import androidx.media3.session.f1_2;
import androidx.media3.session.k0_2;
import androidx.media3.session.k1_2;

import app.collections.MapUtils;
import app.func.ValueMapper;
import app.headset.shoot.ShootStateSnapshot;
import app.melody.vo.TapLevelSettingInfo2;
import android.util.Pair;
import app.runtime.DispatchRunnable;
import androidx.media3.common.util.Assertions;
import app.util.SessionEventHandler;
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
import java.util.Objects;

/**
 * One class serves several callback interfaces, and kind picks the behaviour. Each method acts
 * only on the kinds its own switch lists.
 */
public final class SessionCallbacks implements ValueMapper, T_2.a_2, k0_2.e_2, SessionEventHandler, b1_2.c_2, b1_2.e_2 {
    public final int kind;

    public SessionCallbacks(int kind) {
        this.kind = kind;
    }

    /**
     * Adds first and second to the value k_2.A returns for value.
     */
    public static int computedSizePlus(int value, int first, int second) {
        return com.google.crypto.tink.shaded.protobuf.k_2.A(value) + first + second;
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
     * The text is masked through LogUtil2 before it joins the log line. The method returns the
     * whole content of the builder.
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
        return MapUtils.mapOf(new Pair<>(key, value));
    }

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
    public void accept(Object value) {
        int kind = this.kind;
        f1_2 target = (f1_2) value;
        // kinds 17 to 20 each call a different method on the target. Every other kind calls B().
        switch (kind) {
            case 17:
                target.q();
                return;
            case 18:
                target.x();
                return;
            case 19:
                target.D();
                return;
            case 20:
                target.E();
                return;
            default:
                target.B();
                return;
        }
    }

    @Override
    public Object apply(Object value) {
        // Maps an EarphoneDTO update to a single field. Kind 2, kind 7 and any unlisted kind
        // return the connection state.
        switch (this.kind) {
            case 0:
                return ((EarphoneDTO) value).getHeadsetSpatialType();
            case 1:
                EarphoneDTO earphoneDTO = (EarphoneDTO) value;
                return new EarphoneSnapshot(earphoneDTO);
            case 2:
            default:
                return ((EarphoneDTO) value).getConnectionState();
            case 3:
                EarStatusDTO earStatus = ((EarphoneDTO) value).getEarStatus();
                // A missing ear status gives an empty list. Otherwise it gives two elements, the
                // left status first and then the right.
                return earStatus == null ? Collections.EMPTY_LIST : Arrays.asList(Integer.valueOf(earStatus.getLeftStatus()), Integer.valueOf(earStatus.getRightStatus()));
            case 4:
                List<Integer> spineCalibrationResult = ((EarphoneDTO) value).getSpineCalibrationResult();
                // A null list becomes the shared immutable empty list, so observers never receive
                // null.
                return spineCalibrationResult == null ? Collections.EMPTY_LIST : spineCalibrationResult;
            case 5:
                List<Float> spineRangeDetection = ((EarphoneDTO) value).getSpineRangeDetection();
                return spineRangeDetection == null ? Collections.EMPTY_LIST : spineRangeDetection;
            case 6:
                return new ShootStateSnapshot((EarphoneDTO) value);
            case 8:
                BluetoothReceiveDTO bluetoothReceiveDTO = (BluetoothReceiveDTO) value;
                // Yields the DeviceInfo only when the event id is 1048649 and the payload is a
                // DeviceInfo. A null event or any other event maps to null.
                return (bluetoothReceiveDTO == null || !(bluetoothReceiveDTO.getData() instanceof DeviceInfo) || bluetoothReceiveDTO.getEventId() != 1048649) ? null : (DeviceInfo) bluetoothReceiveDTO.getData();
            case 9:
                EarphoneDTO tapLevelEarphone = (EarphoneDTO) value;
                return new TapLevelSettingInfo2(tapLevelEarphone);
        }
    }

    @Override
    public void b(f0_2.c_2 callback, int value) throws RemoteException {
        callback.onRenderedFirstFrame(value);
    }

    @Override
    public void c(f1_2 target, f0_2.d_2 controllerInfo, List list) {
        // Both branches pass the list through unchanged.
        switch (this.kind) {
            case 22:
                target.i(list);
                return;
            default:
                target.i(list);
                return;
        }
    }

    @Override
    public Object f(k0_2 session, f0_2.d_2 controllerInfo, int value) {
        ((X_2) session).getClass();
        controllerInfo.d.getClass();
        throw null;
    }

    @Override
    public void h(J_2 owner) {
        switch (this.kind) {
            case 14:
                // Runs only when owner.r() is true. The check requires the caller to be on the
                // looper of impl.e.
                if (owner.r()) {
                    androidx.media3.session.m_2 impl = owner.H();
                    impl.getClass();
                    Assertions.checkState(Looper.myLooper() == impl.e.getLooper());
                    impl.d.getClass();
                }
                return;
            default:
                // Reads H() twice. The second value is null-checked, wrapped in a DispatchRunnable
                // with code 5 and handed to the first value's p().
                androidx.media3.session.m_2 first = owner.H();
                androidx.media3.session.m_2 second = owner.H();
                Objects.requireNonNull(second);
                first.p(new DispatchRunnable(5, second));
                return;
        }
    }

    /**
     * The arguments are ignored, and this form always creates kind 14.
     */
    public SessionCallbacks(int unusedKind, k1_2 owner) {
        this.kind = 14;
    }

    /**
     * The arguments are ignored, and this form always creates kind 24.
     */
    public SessionCallbacks(String unusedName, U_2 owner) {
        this.kind = 24;
    }
}
