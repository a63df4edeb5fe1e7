/*
 * A LiveData observer that passes each new value on to a static handler of
 * MultiDevicesManagerItem, with kind choosing the handler and the cast applied to the value.
 */
package app.observer;

import androidx.lifecycle.Observer;

import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

/**
 * 观察类
 */
public final class ItemStateObserver implements Observer {

    public final int kind;
    public final MultiDevicesManagerItem item;

    public ItemStateObserver(MultiDevicesManagerItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        MultiDevicesManagerItem item = this.item;
        // Kind 0 expects a MultiConnectStateDTO. Any other kind expects an Integer, and a value of
        // the wrong type fails with a ClassCastException.
        switch (kind) {
            case 0:
                MultiDevicesManagerItem.onObveToStateChanged(item, (MultiConnectStateDTO) value);
                break;
            default:
                MultiDevicesManagerItem.onStateValueChanged(item, (Integer) value);
                break;
        }
    }
}
