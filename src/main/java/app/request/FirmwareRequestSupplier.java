package app.request;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.net.data.FirmwareInfoDO;

import java.util.concurrent.CompletableFuture;
import java.util.function.Supplier;

import app.async.ErrorFactory;

/**
 * Asks the firmware server for a product's firmware info. The server is outside code that this
 * build cannot reach, so this is its plain stand-in: every request is logged with its arguments and
 * answered with a 404 failure ("no firmware info"), which callers handle as no update.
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
        CompletableFuture<FirmwareInfoDO> future = new CompletableFuture<>();
        future.completeExceptionally(ErrorFactory.create(404, "No firmware info for " + this.productId + " hw=" + this.hwVersion + " version=" + this.version));
        return future;
    }
}
