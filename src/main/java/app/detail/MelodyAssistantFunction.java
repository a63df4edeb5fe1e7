package app.detail;

import app.bluetooth5.BluetoothService2;

import com.oplus.melody.assistant.MelodyAssistantApiProvider;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;

import java.util.function.Function;

/**
 * Kind 0 asks the BluetoothService2 whether LE audio is open for dto's address. Other kinds pass dto and the Throwable
 * to onSetNoiseReductionError and return its result.
 */
public final class MelodyAssistantFunction implements Function<Object, Object> {
    public final int kind;
    public final EarphoneDTO dto;

    public MelodyAssistantFunction(EarphoneDTO dto, int kind) {
        this.kind = kind;
        this.dto = dto;
    }

    @Override
    public final Object apply(Object obj) {
        switch (this.kind) {
            case 0:
                return ((BluetoothService2) obj).isLeAudioOpen(this.dto.getMacAddress());
            default:
                return MelodyAssistantApiProvider.onSetNoiseReductionError(this.dto, (Throwable) obj);
        }
    }
}
