package app.callback2;

import java.util.function.Supplier;

import app.hearing2.ZendeDexContentFragment;
import app.hearing3.HearingEnhanceDetectFragment;

import com.oplus.melody.onespace.OneSpacePanelFragment;

/**
 * Builds a log message only when get() is called; kind picks the template and value is appended to
 * it.
 */
public final class StatusMessageSupplier implements Supplier {
    public final int kind;
    public final Integer value;
    public final Object source;

    public StatusMessageSupplier(Integer num, int kind) {
        this(num, null, kind);
    }

    /** The source is the object whose state the message also reports (kind 13: a zen mode page). */
    public StatusMessageSupplier(Integer num, Object source, int kind) {
        this.kind = kind;
        this.value = num;
        this.source = source;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        // value may be null, and string concatenation then prints "null" rather than throwing.
        Integer num = this.value;
        switch (this.kind) {
            case 0:
                return "onCreate.getMicControlStatus, Change status: " + num;
            case 1:
                return "bindOrUnbindAccount syncToMyDeviceResult = " + num;
            case 2:
                return "OnBindOrUnbindAccountClick isSuccess = " + num;
            case 3:
                return "deleteDevice, delete count = " + num;
            case 4:
                return "onConnectStateChanged, connectState: " + num;
            case 5:
                return "onConnectionChanged: " + num;
            case 6:
                return "saveCarouselDress edit: success newId=" + num;
            case 7:
                return "saveCarouselDress edit: delete+insert done, newId=" + num;
            case 8:
                return "saveCarouselDress success, id=" + num;
            case 9:
                return "state:" + num;
            case 10:
                // Read only for its class-initialisation side effect.
                float[] frequencies = HearingEnhanceDetectFragment.frequencyArray;
                return "initEnhancementDescribeTip, enhanceTypeDec = " + num;
            case 11:
                return "deleteCurrentCheck, success num: " + num;
            case 12:
                // Read only for its class-initialisation side effect.
                int panelZero = OneSpacePanelFragment.ZERO;
                return "onConnectChange state " + num;
            case 13:
                // Without a zen mode page as source (the one-space header), only the state is told.
                if (!(this.source instanceof ZendeDexContentFragment)) {
                    return "onConnectionStateChanged, state: " + num;
                }
                return "onConnectionStateChanged, state: " + num + ", previewDisabled: " + ((ZendeDexContentFragment) this.source).getMPreviewDisabled();
            // Any kind outside 0 to 13 gives the same text as kind 12, but skips the class read
            // that kind 12 does.
            default:
                return "onConnectChange state " + num;
        }
    }
}
