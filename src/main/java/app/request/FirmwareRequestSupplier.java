package app.request;

import com.oplus.melody.common.util.JsonUtils;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.data.FirmwareInfoDO;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

/**
 * Asks the firmware server for a product's firmware info through the app's net client; the JSON
 * answer is parsed as a {@link FirmwareInfoDO}. A failed request fails the returned future, which
 * callers handle as no update.
 */
public final class FirmwareRequestSupplier implements Supplier<CompletableFuture<FirmwareInfoDO>> {
    public final String address;
    public final String productId;
    public final String vendor;
    public final String hwVersion;
    public final String version;
    public final String others;
    public final String args;

    public FirmwareRequestSupplier(String address, String productId, String vendor, String hwVersion, String version, String others, String args) {
        this.address = address;
        this.productId = productId;
        this.vendor = vendor;
        this.hwVersion = hwVersion;
        this.version = version;
        this.others = others;
        this.args = args;
    }

    @Override
    public CompletableFuture<FirmwareInfoDO> get() {
        LogUtil2.debug("FirmwareRepository", "requestFirmwareInfo args=(" + LogUtil2.maskText(this.args) + ")");
        return MelodyNetClient.getInstance().requestFirmwareInfo(this.productId, this.vendor, this.hwVersion, this.version, this.others)
                .thenApply(json -> JsonUtils.parseDataObject(FirmwareInfoDO.class, json));
    }
}
