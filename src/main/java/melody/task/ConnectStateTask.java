package melody.task;

/**
 * One source of the device detail page: the product, its colour and the local path of its
 * picture, as the detail repository hands it to the page's model view. A source is shown only for
 * the product and colour it names.
 */
public class ConnectStateTask implements Cloneable {
    public String productId;
    public int colorId;
    public String picFilePath;

    public String getProductId() {
        return this.productId;
    }

    public int getColorId() {
        return this.colorId;
    }

    public String getPicFilePath() {
        return this.picFilePath;
    }

    @Override
    public ConnectStateTask clone() {
        try {
            return (ConnectStateTask) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{productId=" + this.productId + ", colorId=" + this.colorId
                + ", picFilePath=" + this.picFilePath + "}";
    }
}
