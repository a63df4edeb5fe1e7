/*
 * On any observable update, posts message 1 to the service handler and then clears the handler's
 * observer field.
 */
package app.callbacks;

import com.oplus.melody.btsdk.multidevice.HeadsetCoreService;

import java.util.Observable;
import java.util.Observer;

public final class HandlerUpdateObserver implements Observer {
    public final HeadsetCoreService.ServiceHandler handler;

    public HandlerUpdateObserver(HeadsetCoreService.ServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void update(Observable observable, Object object2) {
        HeadsetCoreService.ServiceHandler handler = this.handler;
        handler.sendMessage(handler.obtainMessage(1));
        // This runs after the send, so the message is already queued when the field is cleared.
        handler.observer = null;
    }
}
