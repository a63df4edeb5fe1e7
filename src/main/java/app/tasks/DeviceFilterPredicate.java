/*
 * A Predicate whose kind selects both the test and what target holds. The tests match device
 * addresses, catch one Bluetooth event to complete a future, apply a given predicate to a stored
 * event, keep bonded entries the repository tracks, match tone state to a view model's address, or
 * accept connected or handheld entries.
 */
package app.tasks;

import android.text.TextUtils;

import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.TalbeRix;
import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;
import com.oplus.melody.model.repository.personaldress.ToneStateInfoDTO;
import com.oplus.melody.ui.component.detail.dress.PersonalDressDetailViewModel;
import com.oplus.mydevices.sdk.device.DeviceInfo;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import app.async.TimeoutFuture;

import app.earphone3.EarToneMapper;

import app.multidevice.MultiDeviceFragment;

public final class DeviceFilterPredicate implements Predicate {

    public final int kind;
    public final Object target;

    public DeviceFilterPredicate(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean test(Object obj) {
        switch (this.kind) {
            case 0:
                // TextUtils.equals is null-safe, so two devices that both lack an address count as
                // a match.
                return TextUtils.equals(
                        ((DeviceInfo) obj).getMacAddress(),
                        ((DeviceInfo) this.target).getMacAddress()
                );
            case 1:
                return this.handleDetectedDevice((BluetoothReceiveDTO) obj);
            case 2:
                // The roles are reversed here: obj is the predicate, and target is the event it is
                // tested on.
                return ((Predicate) obj).test((BluetoothReceiveDTO) this.target);
            case 3:
                {
                    Map.Entry entry = (Map.Entry) obj;
                    // Both conditions must hold: the key is in deviceStateMap and its value
                    // reports bonded.
                    return ((EarphoneRepository) this.target).deviceStateMap.containsKey(entry.getKey())
                            && ((TalbeRix) entry.getValue()).isDeviceBonded();
                }
            case 4:
                {
                    ToneStateInfoDTO tone = (ToneStateInfoDTO) obj;
                    return tone != null && TextUtils.equals(
                            ((PersonalDressDetailViewModel) this.target).deviceAddress,
                            tone.mAddress
                    );
                }
            default:
                {
                    MultiConnectStateDTO.Element element = (MultiConnectStateDTO.Element) obj;
                    final MultiDeviceFragment fragment = (MultiDeviceFragment) this.target;
                    // && binds tighter than ||, so state 2 alone passes. Otherwise the handheld
                    // device must exist and its address must match ignoring case, so "x1" matches
                    // "X1".
                    return element.getConnectionState() == 2
                            || fragment.handheldDevice != null
                            && !TextUtils.isEmpty(element.getAddress())
                            && element.getAddress().equalsIgnoreCase(fragment.handheldDevice.getHandheldAddress());
                }
        }
    }

    // Completes the pending future with the mapped ear tones of a matching event.
    private boolean handleDetectedDevice(BluetoothReceiveDTO dto) {
        // Any other event id returns false and leaves the future pending.
        boolean handled = dto.getEventId() == 1048653;
        if (!handled) return false;

        com.oplus.melody.btsdk.api.data.DeviceInfo btInfo =
                (com.oplus.melody.btsdk.api.data.DeviceInfo) dto.getData();
        Collection toneColors = btInfo.getEarTone();
        // A null tone collection maps to an empty list, so the future still completes.
        List colors = (List) (toneColors != null ? toneColors : Collections.EMPTY_LIST)
                .stream()
                .map(new EarToneMapper(24))
                .collect(Collectors.toList());

        Object future = this.target;
        ((TimeoutFuture) future).complete(colors);
        return true;
    }
}
