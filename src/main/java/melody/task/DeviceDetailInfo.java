package melody.task;

/**
 * What the device detail page shows of one product in one colour, read from the product's control
 * resource: a detail source (product, colour, picture path). The cache hands out clones.
 */
public class DeviceDetailInfo extends ConnectStateTask {
    @Override
    public DeviceDetailInfo clone() {
        return (DeviceDetailInfo) super.clone();
    }
}
