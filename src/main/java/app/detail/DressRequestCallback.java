/*
 * Completion handler that chains the detail view model's asset requests, with kind selecting the
 * stage. Kind 0 receives a source result and, if none came back, starts
 * SourceRepository.downloadSource and attaches a kind 2 instance of itself. Kind 2 posts the
 * downloaded source to the view model's sourceHolder. Kind 1 receives personal dress data, posts
 * it to personalDressHolder, and then requests the dress series, whose completion goes to
 * PersonalDressSeriesCallback. The same productId, colorId and view model are carried through
 * every stage.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository;
import com.oplus.melody.ui.component.detail.DetailMainViewModel;
import melody.task.ConnectStateTask;
import melody.task.SourceRepository;

import java.util.concurrent.CompletableFuture;
import java.util.function.BiConsumer;

public final class DressRequestCallback implements BiConsumer {
    public final int kind;
    public final DetailMainViewModel viewModel;
    public final long startTime;
    public final String productId;
    public final int colorId;

    /**
     * This overload always builds kind 1, and its parameter order differs from the five-argument
     * form.
     */
    public DressRequestCallback(int colorId, long startTime, DetailMainViewModel viewModel, String productId) {
        this.kind = 1;
        this.viewModel = viewModel;
        this.startTime = startTime;
        this.productId = productId;
        this.colorId = colorId;
    }

    public DressRequestCallback(DetailMainViewModel viewModel, String productId, int colorId, long startTime, int kind) {
        this.kind = kind;
        this.viewModel = viewModel;
        this.productId = productId;
        this.colorId = colorId;
        this.startTime = startTime;
    }

    @Override // java.util.function.BiConsumer
    public final void accept(Object obj, Object obj2) {
        DetailMainViewModel viewModel = this.viewModel;
        switch (this.kind) {
            case 0: {
                ConnectStateTask source = (ConnectStateTask) obj;
                Throwable error = (Throwable) obj2;
                LogUtil2.info("DetailMainViewModel", "requestAllSource.whenComplete source: " + source + ", error: " + error);
                // A non-null source is only logged here; this callback posts nothing for it.
                if (source == null) {
                    // No source yet: fall back to downloading it
                    Object lock = SourceRepository.LOCK;
                    SourceRepository repository = SourceRepository.Holder.getInstance();
                    String productId = this.productId;
                    int colorId = this.colorId;
                    // Note the argument order: colorId first, then productId.
                    CompletableFuture future = repository.downloadSource(colorId, productId);
                    long startTime = this.startTime;
                    // Reuses the original startTime, so the time logged by kind 2 covers the first
                    // request plus the download.
                    future.whenComplete(new DressRequestCallback(viewModel, productId, colorId, startTime, 2));
                }
                return;
            }
            case 1: {
                PersonalDressDTO dto = (PersonalDressDTO) obj;
                Throwable error = (Throwable) obj2;
                long startTime = this.startTime;
                // All three conditions are needed; a DTO with null data counts as a failure, and
                // nothing is posted.
                if (dto != null && dto.getPersonalDressData() != null && error == null) {
                    if (LogUtil2.isDebugEnabled()) {
                        LogUtil2.debug("DetailMainViewModel", "startRequestPersonalDressDto ok, totalTime: " + (System.currentTimeMillis() - startTime)
                                + ", mPersonalDressResSet: " + dto.getPersonalDressData().size());
                    }
                    // postValue delivers the DTO to observers on the main thread, so this callback
                    // may run on any thread.
                    viewModel.personalDressHolder.postValue(dto);
                    // A fresh timestamp, so the series request is timed on its own.
                    long currentTimeMillis = System.currentTimeMillis();
                    Object lock = PersonalDressRepository.LOCK;
                    PersonalDressRepository repository = PersonalDressRepository.Holder.getInstance();
                    String productId = this.productId;
                    int colorId = this.colorId;
                    repository.requestDressSeries(colorId, false, productId).whenComplete(new PersonalDressSeriesCallback(currentTimeMillis, productId, colorId));
                } else {
                    LogUtil2.log(5, "DetailMainViewModel", "startRequestPersonalDressDto failed, totalTime: " + (System.currentTimeMillis() - startTime), error);
                }
                return;
            }
            default: {
                // The error argument is ignored; a null result is posted as is.
                ConnectStateTask source = (ConnectStateTask) obj;
                int colorId = this.colorId;
                long startTime = this.startTime;
                String productId = this.productId;
                LogUtil2.debugLazy("DetailMainViewModel", new DefaultSourceLogSupplier(productId, colorId, startTime, source, 1));
                viewModel.sourceHolder.postValue(source);
                return;
            }
        }
    }
}
