/*
 * Completion handler for a dress-by-series request that only logs. On success it reports the
 * elapsed time and the number of personal dress entries; on failure it logs the elapsed time and
 * the error.
 */
package app.detail;

import com.oplus.melody.common.util.LogUtil2;
import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO;

import java.util.Collection;
import java.util.function.BiConsumer;

public final class DressBySeriesCallback implements BiConsumer {
    public final long startTime;

    public DressBySeriesCallback(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        DressBySeriesDTO dto = (DressBySeriesDTO) obj;
        Throwable error = (Throwable) obj2;
        long startTime = this.startTime;
        // Success needs a result and no error; a null result with a null error still goes to the
        // failure log, with a null throwable.
        if (dto != null && error == null) {
            if (LogUtil2.isDebugEnabled()) {
                StringBuilder builder = new StringBuilder("startRequestDressBySeriesDto ok, totalTime: ")
                        .append(System.currentTimeMillis() - startTime).append(", dressData: ");
                // A null collection is logged as size 0; for example, after 250 ms with no data
                // the line ends in "totalTime: 250, dressData: 0".
                Collection personalDressData = dto.getPersonalDressData();
                LogUtil2.debug("DetailMainViewModel",
                        builder.append(personalDressData != null ? personalDressData.size() : 0).toString());
            }
            return;
        }
        LogUtil2.log(5, "DetailMainViewModel", "startRequestDressBySeriesDto failed, totalTime: " + (System.currentTimeMillis() - startTime), error);
    }
}
