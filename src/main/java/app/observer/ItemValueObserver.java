/*
 * A LiveData observer that hands each emitted value, together with the owning item, to a static
 * MultiDevicesManagerItem handler picked by kind.
 */
package app.observer;

import androidx.lifecycle.Observer;

import com.oplus.melody.btsdk.api.data.HandheldDeviceInfo;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

public final class ItemValueObserver implements Observer {

    public final int kind;
    public final MultiDevicesManagerItem item;

    public ItemValueObserver(MultiDevicesManagerItem item, int kind) {
        this.kind = kind;
        this.item = item;
    }

    @Override
    public final void onChanged(Object value) {
        int kind = this.kind;
        MultiDevicesManagerItem item = this.item;
        // Kind 0 casts the value to HandheldDeviceInfo. Every other kind casts it to String, so
        // kind has to match the LiveData being observed.
        switch (kind) {
            case 0:
                MultiDevicesManagerItem.onHandheldDeviceInfoChanged(item, (HandheldDeviceInfo) value);
                break;
            default:
                MultiDevicesManagerItem.onTextChanged(item, (String) value);
                break;
        }
    }
}
