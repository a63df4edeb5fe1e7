package app.functions;

import android.os.Bundle;

import androidx.lifecycle.LiveData;

import app.async.MessengerLiveData;

import com.oplus.melody.btsdk.api.data.GameSoundInfo;

import java.util.function.Function;

/**
 * Makes the per-address live data of another process's repository. Kind 3: the game sound info of
 * the earphone at the address, as the main process publishes it (message 26003).
 */
public final class AddressFunction implements Function<Object, LiveData<GameSoundInfo>> {
    public final String address;
    public final int kind;

    public AddressFunction(String address, int kind) {
        this.address = address;
        this.kind = kind;
    }

    @Override
    public final LiveData<GameSoundInfo> apply(Object key) {
        switch (this.kind) {
            case 3: {
                Bundle args = new Bundle();
                args.putString("macAddress", this.address);
                return new MessengerLiveData<GameSoundInfo>(26003, args, GameSoundInfo.class);
            }
            default:
                throw new IllegalArgumentException("AddressFunction kind " + this.kind);
        }
    }
}
