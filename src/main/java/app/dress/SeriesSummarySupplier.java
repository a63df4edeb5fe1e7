package app.dress;

import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import com.oplus.melody.common.util.CollectionUtils;

/**
 * Builds a series summary log line only when the supplier is read. Both kinds produce the same
 * text.
 */
public final class SeriesSummarySupplier implements Supplier {
    public final int kind;
    public final DressSeriesDTO seriesDto;

    public SeriesSummarySupplier(DressSeriesDTO dressSeriesDTO, int i) {
        this.kind = i;
        this.seriesDto = dressSeriesDTO;
    }

    @Override // java.util.function.Supplier
    public final Object get() {
        switch (this.kind) {
            case 0:
                DressSeriesDTO dressSeriesDTO = this.seriesDto;
                List seriesList = dressSeriesDTO.getSeriesList();
                ArrayList summaryList = null;
                // A null series list is logged as "null" rather than as an empty list.
                if (seriesList != null) {
                    Iterable<DressSeriesDTO.SeriesData> iterable = (Iterable) seriesList;
                    // Presized to the series count, since there is exactly one entry per series.
                    ArrayList entries = new ArrayList(CollectionUtils.collectionSize(iterable));
                    for (DressSeriesDTO.SeriesData seriesData : iterable) {
                        // Example entry: id 3 with themes [7, 9] gives "seriesId:3 dress:[7, 9]".
                        entries.add("seriesId:" + seriesData.getId() + " dress:" + seriesData.getThemeIdList());
                    }
                    summaryList = entries;
                }
                return "startRequestPersonalDressSeriesDto all series completed, dto:" + summaryList;
            default:
                DressSeriesDTO otherSeriesDto = this.seriesDto;
                List otherSeriesList = otherSeriesDto.getSeriesList();
                ArrayList otherSummaryList = null;
                if (otherSeriesList != null) {
                    Iterable<DressSeriesDTO.SeriesData> otherIterable = (Iterable) otherSeriesList;
                    ArrayList otherEntries = new ArrayList(CollectionUtils.collectionSize(otherIterable));
                    for (DressSeriesDTO.SeriesData otherSeriesData : otherIterable) {
                        otherEntries.add("seriesId:" + otherSeriesData.getId() + " dress:" + otherSeriesData.getThemeIdList());
                    }
                    otherSummaryList = otherEntries;
                }
                return "startRequestPersonalDressSeriesDto all series completed, dto:" + otherSummaryList;
        }
    }
}
