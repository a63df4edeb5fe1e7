/*
 * Applies one of four follow-up steps to an async result, chosen by kind, using a target object, a
 * payload and an index. Kinds 0 and 1 come from the general constructor and kinds 2 and 3 from the
 * typed ones; any kind other than 0, 1 or 2 takes the default branch. Some branches treat the
 * input as a failure to log. Another treats it as a downloaded file, passed through after the
 * pending requests are run.
 */
package melody.task;

import app.download.DebugMessageSupplier;
import app.download.DownloadRepository;
import app.download.ModelDownloadRepository;
import app.feature.BaseRepository;
import app.async.LiveDataHelper;
import app.async.ShareAudioHelper;

import android.net.Uri;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;
import com.oplus.melody.ui.component.detail.spatialaudio.HeadSetSpatialAudioVMV2;

import java.io.File;
import java.util.ArrayList;
import java.util.function.Function;

public final class ResultMapper implements Function {
    public final int index;
    public final int kind;
    public final Object payload;
    public final Object target;

    public ResultMapper(BaseRepository baseRepository, String text,
            int index, int kind) {
        this.kind = kind;
        this.target = baseRepository;
        this.payload = text;
        this.index = index;
    }

    @Override
    public final Object apply(Object input) {
        int kind = this.kind;
        Object payload = this.payload;
        int index = this.index;
        Object target = this.target;
        switch (kind) {
            case 0:
                Throwable throwable = (Throwable) input;
                LogUtil2.logWarning("DetailRepository", "downloadSource, " + throwable);
                // Returns the cache entry for the same index and payload key as the result. The
                // target must be a DeviceStateConsumer even though the constructor's parameter
                // type is BaseRepository.
                return (ConnectStateTask) ((DeviceStateConsumer) target).sourceCache
                        .get(DeviceStateConsumer.CacheKey.create(index, (String) payload));
            case 1:
                String productId = (String) payload;
                File file = (File) input;
                ModelDownloadRepository modelDownloadRepository = (ModelDownloadRepository) target;
                // Every pending callback runs while the list's own monitor is held; the list is
                // not cleared here.
                synchronized (modelDownloadRepository.pendingRequests) {
                    ArrayList pendingRequests = modelDownloadRepository.pendingRequests;
                    int size = pendingRequests.size();
                    for (int i = 0; i < size; i++) {
                        ((DownloadRepository.Callback) pendingRequests.get(i)).run();
                    }
                }
                // Observers are notified only when share audio is enabled and the file exists; a
                // null file is still returned as is.
                if (ShareAudioHelper.isShareAudioEnabledNow() && file != null && file.exists()) {
                    LogUtil2.logLazy("DownloadRepository", new DebugMessageSupplier(file, 0));
                    Uri uri = Uri.parse("content://com.oplus.melody.providers.MelodyProvider").buildUpon()
                            .appendPath("control_resource").appendPath(productId + "_" + index).build();
                    AppContext.application.getContentResolver().notifyChange(uri, null);
                }
                return file;
            case 2:
                Throwable error = (Throwable) input;
                LogUtil2.logError("HeadSetSpatialAudioVMV2", "setHeadsetSpatialType type: " + index + " error: " + error);
                // The payload value is posted to spatialTypeData only for a non-null error; this
                // branch always returns null.
                if (error != null) {
                    LiveDataHelper.postValueOnMainThread(((HeadSetSpatialAudioVMV2) target).spatialTypeData, (Integer) payload);
                }
                return null;
            default:
                Throwable failure = (Throwable) input;
                // The input is not used; the dress data is reloaded for the index and payload.
                return ((PersonalDressRepository2) target).loadDress(index, (String) payload);
        }
    }

    public ResultMapper(int index, HeadSetSpatialAudioVMV2 headSetZendeDexVMV2, Integer value) {
        this.kind = 2;
        this.index = index;
        this.target = headSetZendeDexVMV2;
        this.payload = value;
    }

    public ResultMapper(PersonalDressRepository2 personalDressRepository2, int index, String text) {
        this.kind = 3;
        this.target = personalDressRepository2;
        this.index = index;
        this.payload = text;
    }
}
