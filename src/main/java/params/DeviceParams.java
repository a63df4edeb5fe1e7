package params;

/**
 * The device a page was opened for: its name and product id.
 */
public class DeviceParams {
    /** The page flags the params start with: none set. */
    public static final int FLAGS = 0;

    public String mDeviceName;
    public String mProductId;

    public DeviceParams(String deviceName, String productId) {
        this.mDeviceName = deviceName;
        this.mProductId = productId;
    }

    /** Takes the device's new name (after it was renamed); the product id stays. */
    public void update(String deviceName) {
        this.mDeviceName = deviceName;
    }
}
