/*
 * A lazy log-message supplier that captures a banner's new width and height and formats them into
 * text only when get is called.
 */
package app.dress;

import com.oplus.melody.app.discovery.EarDeviceRepository;

import java.util.function.Supplier;

public final class BannerSizeMessage implements Supplier {
    public final float width;
    public final float height;

    public BannerSizeMessage(float width, float height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The floats are joined by string concatenation, so a width of 360 and height of 120 give
     * "adjust banner after width:360.0 height:120.0".
     */
    @Override // java.util.function.Supplier
    public final Object get() {
        int i = EarDeviceRepository.DEFAULT_MODE;
        return "adjust banner after width:" + this.width + " height:" + this.height;
    }
}
