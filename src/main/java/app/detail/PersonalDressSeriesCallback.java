/*
 * Completion handler for the personal dress series request started by DressRequestCallback. On
 * success it logs the series count lazily, then runs a DispatchTask with the series list, product
 * id and color id on the background executor one second later. On failure it logs the elapsed time
 * and the error.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;
import app.async.MelodyThreads;
import app.bluetooth2.DispatchTask;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BiConsumer;

public final class PersonalDressSeriesCallback implements BiConsumer {
    public final long startTime;
    public final String productId;
    public final int colorId;

    public PersonalDressSeriesCallback(long startTime, String productId, int colorId) {
        this.startTime = startTime;
        this.productId = productId;
        this.colorId = colorId;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        DressSeriesDTO dto = (DressSeriesDTO) obj;
        Throwable error = (Throwable) obj2;
        long startTime = this.startTime;
        if (dto != null && error == null) {
            List seriesList = dto.getSeriesList();
            // A missing list becomes the empty list, so the log supplier and the dispatch task
            // never receive null.
            if (seriesList == null) {
                seriesList = Collections.EMPTY_LIST;
            }
            LogUtil2.debugLazy("DetailMainViewModel", new DressSeriesLogSupplier(startTime, seriesList, 0));
            // The task runs 1000 ms later on a background thread, not on the thread that completed
            // the request.
            MelodyThreads.Background.EXECUTOR.schedule(new DispatchTask(seriesList, this.productId, this.colorId, 4), 1000L, TimeUnit.MILLISECONDS);
            return;
        }
        LogUtil2.log(5, "DetailMainViewModel", "startRequestPersonalDressSeriesDto failed, totalTime: " + (System.currentTimeMillis() - startTime), error);
    }
}
