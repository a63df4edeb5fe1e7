/*
 * Completion handler for a source download: logs the result lazily through
 * DefaultSourceLogSupplier kind 0 and posts the source to the view model's sourceHolder. The error
 * argument is never read, so after a failed download the posted source is null and sourceHolder
 * observers receive null.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import melody.task.ConnectStateTask;

import java.util.function.BiConsumer;

public final class SourceDownloadCallback implements BiConsumer {
    public final DetailMainViewModel viewModel;
    public final String productId;
    public final int colorId;
    public final long startTime;

    public SourceDownloadCallback(int colorId, long startTime, DetailMainViewModel viewModel, String productId) {
        this.viewModel = viewModel;
        this.productId = productId;
        this.colorId = colorId;
        this.startTime = startTime;
    }

    @Override
    public final void accept(Object result, Object error) {
        ConnectStateTask source = (ConnectStateTask) result;
        DetailMainViewModel viewModel = this.viewModel;
        int colorId = this.colorId;
        long startTime = this.startTime;
        String productId = this.productId;
        LogUtil2.debugLazy("DetailMainViewModel", new DefaultSourceLogSupplier(productId, colorId, startTime, source, 0));
        viewModel.sourceHolder.postValue(source);
    }
}
