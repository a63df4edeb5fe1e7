package com.oplus.melody.model.repository.earphone;

import java.util.function.Supplier;

/**
 * The log line of a carousel dress saved for a product and color: the row the database gave it
 * (-1 when there was no database) and the name it was saved under.
 */
public final class CarouselDressLog implements Supplier<Object> {
    private final Number rowId;
    private final String name;
    private final String productId;
    private final int colorId;

    public CarouselDressLog(Number rowId, String name, String productId, int colorId) {
        this.rowId = rowId;
        this.name = name;
        this.productId = productId;
        this.colorId = colorId;
    }

    @Override
    public Object get() {
        return "insertCarouselDress rowId=" + rowId + " name=" + name + " productId=" + productId + " colorId=" + colorId;
    }
}
