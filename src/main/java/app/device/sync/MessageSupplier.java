/*
 * Builds log lines lazily: the string is made only when get() is called. One class serves five
 * message kinds, chosen by mode. Three constructors fix the mode at 4, 1 or 3, and the general one
 * takes it as an argument. The two Object slots, first and second, are cast to whatever that mode
 * expects.
 */
package app.device.sync;

import app.hearing2.SessionCallbacks;
import com.oplus.melody.common.data.WhitelistConfigDTO;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.scan.ScanDeviceInfo;
import com.oplus.melody.ui.widget.MelodyDetailModelView;
import gamesound.DeviceState;
import melody.task.SourceInfo;

import java.util.function.Supplier;

public final class MessageSupplier implements Supplier {
    public final int mode;
    public final boolean flag;
    public final Object first;
    public final Object second;

    public MessageSupplier(ScanDeviceInfo scanDeviceInfo, String product, boolean accepted) {
        this.mode = 4;
        this.second = scanDeviceInfo;
        this.first = product;
        this.flag = accepted;
    }

    public MessageSupplier(MelodyDetailModelView melodyDetailModelView, boolean supportModel, SourceInfo sourceInfo) {
        this.mode = 1;
        this.first = melodyDetailModelView;
        this.flag = supportModel;
        this.second = sourceInfo;
    }

    /**
     * AccountBindImpl uses mode 0 with (bind, ssoId, address). Mode 2 expects a String and an
     * Integer. Passing 1, 3 or 4 here with other object types makes get() throw
     * ClassCastException.
     */
    public MessageSupplier(boolean flag, String text, Object value, int mode) {
        this.mode = mode;
        this.flag = flag;
        this.first = text;
        this.second = value;
    }

    public MessageSupplier(DeviceState deviceState, WhitelistConfigDTO.GameSound gameSound, boolean enable) {
        this.mode = 3;
        this.first = deviceState;
        this.second = gameSound;
        this.flag = enable;
    }

    @Override
    public final Object get() {
        boolean flag = this.flag;
        Object first = this.first;
        Object second = this.second;
        switch (this.mode) {
            case 0:
                // second is cast to String and given to appendLogTag together with the builder,
                // which supplies the result.
                StringBuilder builder = new StringBuilder("bindOrUnbindAccount isBind = ").append(flag).append(", ssoid = ").append((String) first).append(", adr = ");
                return SessionCallbacks.appendLogTag((String) second, builder);
            case 1:
                MelodyDetailModelView view = (MelodyDetailModelView) first;
                // Name and address go through LogUtil2's mask helpers; product id, color id and
                // the source are logged unmasked.
                return "loadDetailSource, supportModel: " + flag + ", name: " + LogUtil2.maskName(view.detailInfo.name)
                        + ", addr: " + LogUtil2.maskAddress(view.detailInfo.address) + ", pId: " + view.detailInfo.productId
                        + ", colorId: " + view.detailInfo.colorId + ", source: " + ((SourceInfo) second);
            case 2:
                // second must be an Integer, or a null reference, for the cast to succeed.
                return "getUnreadCount onResult success=" + flag + ", msg=" + ((String) first) + "\uFF0C count=" + ((Integer) second);
            case 3:
                return "doGameSoundChanged: address=" + LogUtil2.maskAddress(((DeviceState) first).getAddress()) + " type=" + ((WhitelistConfigDTO.GameSound) second).getType() + " enable=" + flag;
            // The default branch handles mode 4 and any other unknown mode, treating second as
            // ScanDeviceInfo.
            default:
                ScanDeviceInfo scanDeviceInfo = (ScanDeviceInfo) second;
                return "discoverFound: NOT_SUPPORTED " + LogUtil2.maskAddress(scanDeviceInfo.getAddress()) + " product:" + ((String) first) + "(" + LogUtil2.maskName(scanDeviceInfo.getName()) + ") basicFunctionsAccepted:" + flag;
        }
    }
}
