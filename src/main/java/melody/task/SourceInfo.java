package melody.task;

/**
 * A detail source fetched for one device: besides the product, colour and picture, the local paths
 * of its 3D model and of its animated (webp) picture. An empty path means that part is not
 * downloaded yet.
 */
public class SourceInfo extends ConnectStateTask {
    public String modelFilePath;
    public String webpFilePath;

    public String getModelFilePath() {
        return this.modelFilePath;
    }

    public String getWebpFilePath() {
        return this.webpFilePath;
    }

    @Override
    public SourceInfo clone() {
        return (SourceInfo) super.clone();
    }

    @Override
    public String toString() {
        return "SourceInfo{productId=" + this.productId + ", colorId=" + this.colorId + ", picFilePath="
                + this.picFilePath + ", modelFilePath=" + this.modelFilePath + ", webpFilePath="
                + this.webpFilePath + "}";
    }
}
