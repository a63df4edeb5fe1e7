package app.bluetooth.leaudio;

import app.multidevice.MultiDeviceFragment;
import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Consumer;

/** The earphone answered an unpair of a handheld: the multi-device page reads its devices again. */
public final class UnpairResultConsumer implements Consumer<Object> {
    public final MultiDeviceFragment fragment;
    public final Object handheldAddress;

    public UnpairResultConsumer(MultiDeviceFragment fragment, Object handheldAddress) {
        this.fragment = fragment;
        this.handheldAddress = handheldAddress;
    }

    @Override
    public void accept(Object result) {
        LogUtil2.info("MultipleDevicesConnectionFragmentV2", "unpairHandheldDevice result: " + result);
        this.fragment.refreshDevices();
    }
}
