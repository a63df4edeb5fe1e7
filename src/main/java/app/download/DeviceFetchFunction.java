/*
 * Function with two uses chosen by variant. Variant 0 takes a cache File and, unless it already is
 * a directory, chains client.fetchResource for productId, version and deviceId through
 * ServerTimeFetchFunction into a DressAnimMapper download under key. Any other variant ignores its
 * input, sends a setup request for the device, then runs the noise-reduction callback and, on
 * completion, the mic consumer, using context as an Android Context.
 */
package app.download;

import app.events2.DeviceParamSupplier;
import app.noisereduction.NoiseReductionCallback;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.diagnosis.manual.miccheck.MicDispatchConsumer;
import com.oplus.melody.model.net.MelodyNetClient;
import com.oplus.melody.model.net.ServerTimeFetchFunction;
import com.oplus.melody.model.repository.earphone.EarphoneRepository2;

import android.content.Context;

import java.io.File;
import java.util.concurrent.CompletableFuture;
import java.util.function.Function;

public final class DeviceFetchFunction implements Function {
    // Selects which of the two functions apply() runs
    public final int variant;
    /**
     * Holds a ModelDownloadRepository for variant 0 and an Android Context for any other variant;
     * apply() casts it by variant, so a mismatch throws ClassCastException.
     */
    public final Object context;
    public final String deviceId;
    public final int productId;
    public final int version;
    public final String key;

    public DeviceFetchFunction(Object context, String deviceId, int productId, int version, String key, int variant) {
        this.variant = variant;
        this.context = context;
        this.deviceId = deviceId;
        this.productId = productId;
        this.version = version;
        this.key = key;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        int version = this.version;
        String key = this.key;
        Object context = this.context;
        int productId = this.productId;
        String deviceId = this.deviceId;
        switch (this.variant) {
            case 0: {
                File file = (File) obj;
                ModelDownloadRepository repository = (ModelDownloadRepository) context;
                LogUtil2.debugLazy("DownloadRepository", new DeviceParamSupplier(deviceId, productId, version, 1));
                MelodyNetClient client = MelodyNetClient.getInstance();
                CompletableFuture future = client.fetchResource(productId, version, deviceId).thenApply(new ServerTimeFetchFunction(client, 1))
                        .thenCompose(new DressAnimMapper(repository, key, 1));
                // An existing directory is served as an already completed future, so downstream
                // stages receive a File either way.
                return file.isDirectory() ? CompletableFuture.completedFuture(file) : future;
            }
            default: {
                Context appContext;
                return EarphoneRepository2.getInstance().sendSetup(productId, deviceId)
                        .thenAccept(new NoiseReductionCallback(appContext = (Context) context, version, deviceId, key))
                        .whenComplete(new MicDispatchConsumer(16, appContext));
            }
        }
    }
}
