/*
 * A lazy log message built from a multi-connect element: kind 0 hands the text off to
 * MultiDevicesManagerItem.describeElement, and any other kind reports whether the element is the
 * current device.
 */
package app.observer;

import com.oplus.melody.model.repository.multidevicesconnect.MultiConnectStateDTO;
import com.oplus.melody.ui.component.detail.multiconnection.MultiDevicesManagerItem;

import java.util.function.Supplier;

public final class ElementSupplier implements Supplier {

    public final int kind;
    public final MultiConnectStateDTO.Element element;

    public ElementSupplier(MultiConnectStateDTO.Element element, int kind) {
        this.kind = kind;
        this.element = element;
    }

    @Override
    public final Object get() {
        switch (this.kind) {
            case 0:
                // The element is read only when get runs, so the message shows its state at
                // logging time.
                return MultiDevicesManagerItem.describeElement(this.element);
            default:
                MultiConnectStateDTO.Element element = this.element;
                return "handleRemoveClick, element.isCurrentDevice() = " + element.isCurrentDevice();
        }
    }
}
