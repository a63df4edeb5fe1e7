/*
 * Builds a log message lazily, only when get() is called. The constructor chosen sets the mode.
 * Mode 0 describes a cache read: product id, color id and the size of the dress id list. Mode 1
 * describes one diagnosis step: the index, the id stored at that index and the command.
 */
package carousel;

import java.util.List;
import java.util.function.Supplier;

/**
 * Lazily builds log messages; the constructor used selects the message.
 */
public final class CarouselDressLogSupplier implements Supplier {
    public final int mode;
    public final String label;
    public final int position;
    public final List items;

    public CarouselDressLogSupplier(String productId, int colorId, List dressIds) {
        mode = 0;
        this.label = productId;
        this.position = colorId;
        this.items = dressIds;
    }

    public CarouselDressLogSupplier(int index, List diagnosisIds, String command) {
        mode = 1;
        this.position = index;
        this.items = diagnosisIds;
        this.label = command;
    }

    @Override
    public final Object get() {
        // Any mode other than 0 falls to the diagnosis message. Only the two constructors set
        // mode, and they use 0 and 1.
        switch (mode) {
        case 0:
            int size = items.size();
            return "getCarouselDressListDirect: read from cache productId:" + label + " colorId:" + position + " size:" + size;
        default:
            int index = position;
            // items.get(index) throws IndexOutOfBoundsException if position is outside the list.
            // That happens when get() runs, not when the supplier is built.
            return "diagnosisRunning, index: " + index + ", diagnosisId: " + items.get(index) + ", cmd: " + label;
        }
    }
}
