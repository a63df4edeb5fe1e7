package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import melody.task.SourceInfo;

import java.util.function.BiConsumer;

/**
 * Completion callback for a full source fetch. It logs, then publishes the result whether or not
 * the fetch failed.
 */
public final class ModelLoadCallback implements BiConsumer {
    public final String address;
    public final int mode;
    public final DetailMainViewModel viewModel;
    public final long timestamp;

    public ModelLoadCallback(int i, long j, DetailMainViewModel detailMainViewModel, String str) {
        this.viewModel = detailMainViewModel;
        this.address = str;
        this.mode = i;
        this.timestamp = j;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        SourceInfo info = (SourceInfo) obj;
        Throwable exception = (Throwable) obj2;
        DetailMainViewModel this_apply = this.viewModel;
        int modelLoadMode = this.mode;
        long j = this.timestamp;
        String str = this.address;
        LogUtil2.debugLazy("DetailMainViewModel", new SourceDownloadLogSupplier(str, modelLoadMode, j, info));
        // whenComplete passes a null result when the fetch fails, so update receives null in that
        // case.
        this_apply.sourceInfoData.postValue(info);
    }
}
