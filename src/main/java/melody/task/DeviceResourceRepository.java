package melody.task;

import app.download.DownloadRepository;

import com.oplus.melody.model.repository.earphone.EarphoneUtils;

import java.util.concurrent.CompletableFuture;

/**
 * The detail page's device model resource: asked of the download repository under the key
 * model_<sku>_<version>, as the popup and control resources are. Reached as
 * DeviceResourceRepository.Companion.getInstance(), the form its callers use.
 */
public final class DeviceResourceRepository {
    public static final String MODE = "model";
    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {
        }

        public DeviceResourceRepository getInstance() {
            return Holder.INSTANCE;
        }
    }

    private static final class Holder {
        static final DeviceResourceRepository INSTANCE = new DeviceResourceRepository();
    }

    private DeviceResourceRepository() {
    }

    /** Gets (from cache or network) the model resource of the device's resource version. */
    public CompletableFuture query(int resId, String bizKey) {
        int version = EarphoneUtils.resolveVersion(resId, bizKey);
        return DownloadRepository.getInstance().downloadFromNetwork(version, MODE + "_" + bizKey + "_" + version, bizKey, MODE, false);
    }
}
