package melody.task;

/**
 * What the device detail page shows of one product in one colour, read from the product's control
 * resource: the product, its colour and the local path of its picture. The cache hands out clones.
 */
public class DeviceDetailInfo implements Cloneable {
    public String productId;
    public int colorId;
    public String picFilePath;

    @Override
    public DeviceDetailInfo clone() {
        try {
            return (DeviceDetailInfo) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
