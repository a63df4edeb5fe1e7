/*
 * Runs one of two background jobs, picked by the type field; arg1, arg2, value and timestamp mean
 * different things in each job. Type 0 loads model or image sources for a detail view model: it
 * posts any cached source at once and fetches whatever is missing. Any other type looks up the
 * earphone and sends a connect analytics event when tracking is on for its product.
 */
package app.detail;

import android.text.TextUtils;

import com.oplus.melody.app.discovery.DeviceInfoMapper;
import com.oplus.melody.btsdk.api.data.DeviceInfo;
import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.earphone.EarphoneDTO;
import com.oplus.melody.model.repository.earphone.EarphoneRepository;
import com.oplus.melody.model.repository.earphone.EarphoneUtils;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;

import app.async.FeatureOptions;
import app.async.TimeoutFuture;
import app.devicecard5.DispatchTask;
import melody.task.MessageSupplier;
import melody.task.SourceInfo;
import melody.task.SourceRepository;
import trackdata.ConnectTrackData;
import event.AnalyticsEventBuilder;
import tracking.TrackSwitch;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.TimeUnit;

public final class DeviceTaskRunnable implements Runnable {
    public final Object arg1;
    public final Object arg2;
    public final long timestamp;
    public final int type;
    public final int value;

    public DeviceTaskRunnable(Object arg1, Object arg2, int value, long timestamp, int type) {
        this.type = type;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.value = value;
        this.timestamp = timestamp;
    }

    @Override
    public final void run() {
        int connectMode;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        switch (this.type) {
            case 0:
                // Here arg1 is the view model, arg2 the address, and value the source type passed
                // to SourceRepository.
                DetailMainViewModel viewModel = (DetailMainViewModel) arg1;
                SourceRepository repository = SourceRepository.Companion.getInstance();
                String address = (String) arg2;
                int type = this.value;
                SourceInfo sourceInfo = repository.getCachedSource(type, address);
                LogUtil2.debugLazy("DetailMainViewModel", new MessageSupplier(type, 1, sourceInfo, address));
                // A cached source is posted before any fetch, so the page has something to show
                // while the fetch runs.
                if (sourceInfo != null) {
                    viewModel.sourceInfoData.postValue(sourceInfo);
                }
                long timestamp = this.timestamp;
                // Fetches the full source when there is no cache, or when the cached model and
                // webp paths are both empty; one non-empty path is enough to skip this. For
                // example, a cache with only a webp path goes on to the picture check below.
                if (sourceInfo == null || !(!TextUtils.isEmpty(sourceInfo.getModelFilePath()) || !TextUtils.isEmpty(sourceInfo.getWebpFilePath()))) {
                    CompletableFuture<SourceInfo> sourceFuture = SourceRepository.Companion.getInstance().fetchSource(type, address);
                    ModelLoadCallback modelLoadCallback = new ModelLoadCallback(type, timestamp, viewModel, address);
                    // ModelLoadCallback posts the fetched result, and TimeoutFuture bounds the
                    // wait at one second. DressRequestCallback is attached to that bounded future,
                    // so it runs once the future completes, normally or exceptionally.
                    CompletableFuture future = sourceFuture.whenComplete(modelLoadCallback);
                    CompletableFuture timeoutFuture = new TimeoutFuture<>(future, 1L, TimeUnit.SECONDS);
                    DressRequestCallback dressRequestCallback = new DressRequestCallback(viewModel, address, type, timestamp, 0);
                    timeoutFuture.whenComplete(dressRequestCallback);
                } else if (TextUtils.isEmpty(sourceInfo.getPicFilePath())) {
                    SourceRepository sourceRepository = SourceRepository.Companion.getInstance();
                    CompletableFuture<SourceInfo> pictureFuture = sourceRepository.fetchPicture(type, address);
                    SourceDownloadCallback sourceDownloadCallback2 = new SourceDownloadCallback(type, timestamp, viewModel, address);
                    pictureFuture.whenComplete(sourceDownloadCallback2);
                }
                return;
            default:
                // Here arg1 is the earphone repository and arg2 the DeviceInfo whose address is
                // looked up. An unknown address ends the job without a log.
                EarphoneRepository earphoneRepository = (EarphoneRepository) arg1;
                EarphoneDTO earphone = earphoneRepository.findEarphone(((DeviceInfo) arg2).getDeviceAddress());
                if (earphone != null) {
                    String productId = earphone.getProductId();
                    String macAddress = earphone.getMacAddress();
                    String versionInEarphone = EarphoneUtils.getVersion(earphone);
                    String batteryInEarphone = EarphoneUtils.formatBatteries(earphone, "|");
                    // Connect mode is 10 in sell mode and 1 otherwise. Batteries are joined with
                    // "|", and value and timestamp go into the event unchanged.
                    if (FeatureOptions.sellMode) {
                        connectMode = 10;
                    } else {
                        connectMode = 1;
                    }
                    // The event is built and dispatched on the common pool only when the product
                    // id is non-empty and tracking is enabled for that product and address;
                    // otherwise a log line records the skip.
                    if (!TextUtils.isEmpty(productId) && TrackSwitch.isTrackEnabled(productId, macAddress)) {
                        ConnectTrackData trackData = new ConnectTrackData(batteryInEarphone, this.value, connectMode, this.timestamp, productId, macAddress, versionInEarphone);
                        AnalyticsEventBuilder event = new AnalyticsEventBuilder("melody_earbuds_connect", "10610001");
                        ForkJoinPool.commonPool().execute(new DispatchTask(14, trackData, event));
                    } else {
                        DeviceInfoMapper.logConcat("trackEarbudsConnect, someone is null, earbudsId: ", productId, "AppTrackHelper");
                    }
                }
                return;
        }
    }
}
