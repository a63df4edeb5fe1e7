package app.bluetooth.leaudio;

import android.app.Activity;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneAddressStatus;

import java.util.function.Consumer;

import lorvetro.CodecStatus;
import lorvetro.LorveTroDetailFragment;

/**
 * The earphone's reply to a codec change sent from the high audio page. Kind 4: when the earphone
 * took the change (status 0), the sent codec and hi-res become the page's new starting state, so
 * the apply button turns off again; a failed change leaves the choice pending.
 */
public final class LocalFirmwareRepository implements Consumer<EarphoneAddressStatus> {
    public final int kind;
    public final Object target;
    public final CodecStatus sent;

    public LocalFirmwareRepository(int kind, Object target, CodecStatus sent) {
        this.kind = kind;
        this.target = target;
        this.sent = sent;
    }

    @Override // java.util.function.Consumer
    public final void accept(EarphoneAddressStatus status) {
        switch (this.kind) {
            case 4:
            default:
                LorveTroDetailFragment fragment = (LorveTroDetailFragment) this.target;
                int result = status != null ? status.getSetCommandStatus() : -1;
                LogUtil2.log("LorveTroDetailFragment", "updateCodec result: " + result + ", codec: " + this.sent.getCodec() + ", hiResOpened: " + this.sent.getHiResOpened());
                if (result != 0) {
                    return;
                }
                Activity activity = fragment.getActivity();
                if (activity == null) {
                    return;
                }
                final int codec = this.sent.getCodec();
                final boolean hiResOpened = this.sent.getHiResOpened();
                activity.runOnUiThread(() -> fragment.getViewModel().init(codec, hiResOpened));
        }
    }
}
