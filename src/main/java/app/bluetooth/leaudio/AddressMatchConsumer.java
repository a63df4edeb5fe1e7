package app.bluetooth.leaudio;

import android.text.TextUtils;

import com.oplus.melody.btsdk.settinglib.LeDevice;

import java.util.List;
import java.util.function.Consumer;

/**
 * Collects the LE audio records that match an address; kind 0 matches the main or the sub
 * address of a record.
 */
public final class AddressMatchConsumer implements Consumer<LeDevice> {
    public final int kind;
    public final String address;
    public final List<LeDevice> matches;

    public AddressMatchConsumer(int kind, String address, List<LeDevice> matches) {
        this.kind = kind;
        this.address = address;
        this.matches = matches;
    }

    @Override
    public void accept(LeDevice device) {
        if (device == null) {
            return;
        }
        if (TextUtils.equals(this.address, device.getMainAddress()) || TextUtils.equals(this.address, device.getSubAddress())) {
            this.matches.add(device);
        }
    }
}
