package params;

/**
 * The device a page was opened for: its name and product id.
 */
public class DeviceParams {
    public String mDeviceName;
    public String mProductId;

    public DeviceParams(String deviceName, String productId) {
        this.mDeviceName = deviceName;
        this.mProductId = productId;
    }
}
