/*
 * Builds a series-filtered dress list from data held by the repository. It looks up the series
 * list for the color and product, takes the theme ids of the series whose id matches, keeps only
 * the personal dresses whose theme id is in that list, and wraps them in a DressBySeriesDTO. Each
 * step returns null when its data is missing or empty, so the result is either null or a DTO with
 * at least one dress. The argument is cast to Throwable and is not read further.
 */
package dress;

import kotlin.collections.CollectionsKt;

import com.oplus.melody.model.repository.personaldress.DressBySeriesDTO;
import com.oplus.melody.model.repository.personaldress.DressSeriesDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressDTO;
import com.oplus.melody.model.repository.personaldress.PersonalDressRepository2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.function.Function;

public final class SeriesDressMapper implements Function {
    public final PersonalDressRepository2 repository;
    public final int color;
    public final String productId;
    public final int seriesId;

    public SeriesDressMapper(PersonalDressRepository2 repository, int color, String productId, int seriesId) {
        this.repository = repository;
        this.color = color;
        this.productId = productId;
        this.seriesId = seriesId;
    }

    @Override // java.util.function.Function
    public final Object apply(Object obj) {
        List<String> themeIdList = null;
        // Any non-null argument that is not a Throwable fails here with a ClassCastException.
        Throwable throwable = (Throwable) obj;
        PersonalDressRepository2 personalDressRepository2 = this.repository;
        int color = this.color;
        String productId = this.productId;
        DressSeriesDTO dressSeriesDtoByDb = personalDressRepository2.getDressSeries(color, productId);
        int seriesId = this.seriesId;
        if (dressSeriesDtoByDb != null) {
            List<DressSeriesDTO.SeriesData> seriesList = dressSeriesDtoByDb.getSeriesList();
            if (seriesList != null) {
                Iterator<DressSeriesDTO.SeriesData> it = seriesList.iterator();
                while (it.hasNext()) {
                    DressSeriesDTO.SeriesData next = it.next();
                    // The first series with a matching id wins; any later series with the same id
                    // is never seen.
                    if (next.getId() == seriesId) {
                        themeIdList = next.getThemeIdList();
                        break;
                    }
                }
            }
        }
        // Null covers no series data, no matching id, or a matched series whose theme list is null
        // or empty.
        if (themeIdList == null || themeIdList.isEmpty()) {
            return null;
        }
        PersonalDressDTO dressDtoByDb = personalDressRepository2.getPersonalDress(color, productId);
        List<PersonalDressDTO.PersonalDressData> allDressData;
        ArrayList<PersonalDressDTO.PersonalDressData> personalDressData = null;
        if (dressDtoByDb != null && (allDressData = dressDtoByDb.getPersonalDressData()) != null) {
            personalDressData = new ArrayList<>();
            // Keep only the dresses whose theme belongs to the series
            for (PersonalDressDTO.PersonalDressData data : allDressData) {
                // Membership uses equals, and dresses keep their stored order. For example, themes
                // [a, b] over dresses with themes a, c, b keep a then b.
                if (CollectionsKt.contains(themeIdList, data.getThemeId())) {
                    personalDressData.add(data);
                }
            }
        }
        // Null again when the personal dress data is missing or no dress matched the series.
        if (personalDressData == null || personalDressData.isEmpty()) {
            return null;
        }
        // The result carries the same product, color and series id that were used for both
        // lookups.
        DressBySeriesDTO dressBySeriesDTO = new DressBySeriesDTO();
        dressBySeriesDTO.setProductId(productId);
        dressBySeriesDTO.setColor(color);
        dressBySeriesDTO.setSeriesId(seriesId);
        dressBySeriesDTO.setPersonalDressData(personalDressData);
        return dressBySeriesDTO;
    }
}
