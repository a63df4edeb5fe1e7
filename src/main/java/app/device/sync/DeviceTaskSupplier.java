/*
 * Supplies either a log message or an action result from one address and one boolean, picked by
 * type. Types 0, 1, 2 and 4 build log text, with the address tagged or masked. Type 3 sends a
 * find-mode request to the Bluetooth service and returns a TimeoutFuture of five seconds. Any
 * other type builds a DeviceInfo from the address and flag.
 */
package app.device.sync;

import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;

import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.async.TimeoutFuture;
import app.bluetooth6.BtServiceHelper;
import app.hearing2.SessionCallbacks;

public final class DeviceTaskSupplier implements Supplier {
    public final String address;
    public final boolean flag;
    public final int type;

    /**
     * This two-argument form fixes the type at 3, so get sends the find-mode request instead of
     * building a message.
     */
    public DeviceTaskSupplier(String address, boolean flag) {
        this.type = 3;
        this.address = address;
        this.flag = flag;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.type) {
            case 0:
                StringBuilder openedBuilder = new StringBuilder("syncHostIsAutoSwitchLinkOpened isOpened:");
                openedBuilder.append(this.flag);
                openedBuilder.append(", address:");
                return SessionCallbacks.appendLogTag(this.address, openedBuilder);
            case 1:
                return "setForceUnActiveState value = " + this.flag + ", adr = " + LogUtil2.maskAddress(this.address);
            case 2:
                StringBuilder connectBuilder = new StringBuilder("m_spp_le.directConnectSpp, connect: ");
                connectBuilder.append(this.flag);
                connectBuilder.append(", addr: ");
                return SessionCallbacks.appendLogTag(this.address, connectBuilder);
            case 3:
                // The request is sent each time get is called, so calling get twice sends it
                // twice.
                BtServiceHelper.sendFindMode(AppContext.application, this.address, this.flag);
                return new TimeoutFuture<>(5L, TimeUnit.SECONDS);
            case 4:
                StringBuilder priorityBuilder = new StringBuilder("handleHighPriorityChanged isAuto = ");
                priorityBuilder.append(this.flag);
                priorityBuilder.append(", adr = ");
                return SessionCallbacks.appendLogTag(this.address, priorityBuilder);
            default:
                boolean flag = this.flag;
                return DeviceInfo.create(this.address, flag);
        }
    }

    /**
     * General form. Note that flag comes before address here, the reverse of the two-argument
     * constructor.
     */
    public DeviceTaskSupplier(boolean flag, String address, int type) {
        this.type = type;
        this.flag = flag;
        this.address = address;
    }
}
