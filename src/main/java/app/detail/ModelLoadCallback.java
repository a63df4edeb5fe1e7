/*
 * Completion callback for a source fetch. It logs the address, mode, timestamp and result lazily,
 * then posts the result to the view model's sourceInfoData.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import melody.task.SourceInfo;

import java.util.function.BiConsumer;

public final class ModelLoadCallback implements BiConsumer {
    public final String address;
    public final int mode;
    public final DetailMainViewModel viewModel;
    public final long timestamp;

    public ModelLoadCallback(int mode, long timestamp, DetailMainViewModel detailMainViewModel, String address) {
        this.viewModel = detailMainViewModel;
        this.address = address;
        this.mode = mode;
        this.timestamp = timestamp;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        SourceInfo info = (SourceInfo) obj;
        // When the fetch completes exceptionally, CompletableFuture passes a null result, so null
        // is what gets posted to sourceInfoData.
        Throwable exception = (Throwable) obj2;
        DetailMainViewModel viewModel = this.viewModel;
        int modelLoadMode = this.mode;
        long timestamp = this.timestamp;
        String address = this.address;
        LogUtil2.debugLazy("DetailMainViewModel", new SourceDownloadLogSupplier(address, modelLoadMode, timestamp, info));
        viewModel.sourceInfoData.postValue(info);
    }
}
