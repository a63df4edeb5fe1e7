package app.earphone.bluetooth;

import android.text.TextUtils;

import androidx.lifecycle.Observer;
import androidx.preference.Preference;

import app.devicecard.DeviceSyncHandler;
import app.earphone.model.SpineHealthRepository;
import app.equalizer.DefaultEqRepository;
import app.equalizer.EqData;
import app.events2.LatestValueLiveData;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.bluetooth.BluetoothReceiveDTO;
import com.oplus.melody.model.db.SpineHistoryEntity;
import com.oplus.melody.model.repository.zenmode.ZenModePlayStateDTO;
import com.oplus.melody.ui.component.detail.zenmode.scene.ZenModeSceneFragment;

import ui.fragment.ZenModeFragment;

import java.util.List;
import zenmode.scene.ZenModeMainFragment;

/**
 * One observer for several owners; kind picks the owner and the value type.
 * 1, 7 and 11 receive Bluetooth events (BluetoothReceiveDTO) for the device sync handler, the EQ
 * repository and the spine health repository; they act on the connection event
 * (EVENT_CONNECTION_STATE, data DeviceInfo); 7 also fills the EQ lists (EVENT_EQ_INFO_LIST). 24 receives the zen mode switch status, 26 whether the
 * earphone is connected and 27 the zen mode play state.
 */
public final class BluetoothEventObserver implements Observer<Object> {
    /** The connection-state event: its data is the DeviceInfo with the new state. */
    public static final int EVENT_CONNECTION_STATE = 1048592;
    /** The equalizer list event: its data is the DeviceInfo with the list the earphone reported. */
    public static final int EVENT_EQ_INFO_LIST = 1048610;
    private static final int STATE_CONNECTED = 2;

    public final int kind;
    public final Object target;

    public BluetoothEventObserver(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onChanged(Object value) {
        switch (this.kind) {
            case 1:
            case 7:
            case 11:
                onBluetoothEvent((BluetoothReceiveDTO<?>) value);
                return;
            case 24: {
                ZenModeFragment fragment = (ZenModeFragment) this.target;
                Integer status = (Integer) value;
                // Only 1 counts as on; a null status leaves the switch off.
                fragment.manualTurnOnPref.setChecked(status != null && status == 1);
                return;
            }
            case 26: {
                ZenModeMainFragment fragment = (ZenModeMainFragment) this.target;
                boolean connected = Boolean.TRUE.equals(value);
                // The zen mode rows can be used only while the earphone is connected.
                setEnabled(fragment.findPreference("key_zen_mode_manually_turn_on_preference"), connected);
                setEnabled(fragment.findPreference("key_zen_mode_sound_scene_preference"), connected);
                return;
            }
            default: {
                ZenModeSceneFragment fragment = (ZenModeSceneFragment) this.target;
                ZenModeSceneFragment.Adapter adapter = fragment.adapter;
                adapter.setPlayState((ZenModePlayStateDTO) value);
                adapter.submitList();
                return;
            }
        }
    }

    private static void setEnabled(Preference preference, boolean enabled) {
        if (preference != null) {
            preference.setEnabled(enabled);
        }
    }

    private void onBluetoothEvent(BluetoothReceiveDTO<?> dto) {
        if (this.kind == 7 && dto != null && dto.getEventId() == EVENT_EQ_INFO_LIST && dto.getData() instanceof DeviceInfo) {
            // The earphone's equalizer list goes to the address's cached list.
            DefaultEqRepository repository = (DefaultEqRepository) this.target;
            String address = ((DeviceInfo) dto.getData()).getDeviceAddress();
            ((LatestValueLiveData<List<EqData>>) repository.observeEqInfoList(address)).setValueIfChanged(repository.getEqInfoList(address));
            return;
        }
        if (dto == null || dto.getEventId() != EVENT_CONNECTION_STATE || !(dto.getData() instanceof DeviceInfo)) {
            return;
        }
        DeviceInfo deviceInfo = (DeviceInfo) dto.getData();
        String address = deviceInfo.getDeviceAddress();
        boolean connected = deviceInfo.getDeviceConnectState() == STATE_CONNECTED;
        switch (this.kind) {
            case 1: {
                DeviceSyncHandler handler = (DeviceSyncHandler) this.target;
                if (connected) {
                    handler.onConnectStart();
                } else {
                    handler.onDisconnect();
                }
                return;
            }
            case 7: {
                // A connected earphone is asked for its EQ info, which fills the cached lists.
                if (connected && !TextUtils.isEmpty(address)) {
                    ((DefaultEqRepository) this.target).requestAllEqInfo(address);
                }
                return;
            }
            default: {
                // A connected earphone is asked for the spine data recorded after the latest
                // stored record (from 0 when there is none).
                if (!connected || TextUtils.isEmpty(address)) {
                    return;
                }
                SpineHealthRepository repository = (SpineHealthRepository) this.target;
                SpineHistoryEntity latest = repository.findLatest();
                int startTime = latest == null ? 0 : latest.getUtc();
                LogUtil2.debug("SpineHealthRepository", "onConnected request spine data from " + startTime);
                repository.updateTitle(startTime, address);
                return;
            }
        }
    }
}
