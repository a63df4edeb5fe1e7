package app.guideshow;

import com.oplus.melody.common.util.LogUtil2;

import java.util.function.Supplier;

/**
 * Log text of the control guide check, built only when debug logging asks for it: whether the
 * device supports the guide, whether the menu is loaded, and the masked device name.
 */
public final class GuideShowLogSupplier implements Supplier<String> {
    public final boolean supported;
    public final boolean menuLoaded;
    public final String deviceName;

    public GuideShowLogSupplier(boolean supported, boolean menuLoaded, String deviceName) {
        this.supported = supported;
        this.menuLoaded = menuLoaded;
        this.deviceName = deviceName;
    }

    @Override
    public final String get() {
        return "checkControlGuide, support: " + this.supported + ", menuLoaded: " + this.menuLoaded
                + ", name: " + LogUtil2.maskName(this.deviceName);
    }
}
