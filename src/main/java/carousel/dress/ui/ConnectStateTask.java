package carousel.dress.ui;

import card.widget.LogMessageSupplier;

import com.oplus.melody.common.util.LogUtil2;

/**
 * One step of resetting the carousel of a device (mac). Kind 0: the device's carousel was set
 * back to none; the reset is logged with the masked address and the result is handed on.
 */
public final class ConnectStateTask implements kotlin.jvm.functions.Function1 {
    public final String mac;
    public final int kind;

    public ConnectStateTask(String mac, int kind) {
        this.mac = mac;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object result) {
        LogUtil2.debug("CarouselDressListViewModel", new LogMessageSupplier(this.mac, 5));
        return Boolean.TRUE.equals(result);
    }
}
