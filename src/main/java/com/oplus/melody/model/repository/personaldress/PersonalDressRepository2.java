package com.oplus.melody.model.repository.personaldress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.oplus.melody.model.db.PersonalDressDao;
import com.oplus.melody.model.db.PersonalDressEntity;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The main-process personal dress repository: the stored dresses (entityMap, dressList), the
 * dress DTOs built from them (dtoList) and the dress series (dressSeriesList).
 */
public class PersonalDressRepository2 extends PersonalDressRepository {
    /** Stored dresses by dressKey(color, themeId, productId). */
    public final Map<String, PersonalDressEntity> entityMap = new ConcurrentHashMap<>();
    public final List<PersonalDressEntity> dressList = new CopyOnWriteArrayList<>();
    /** One DTO per product and color. */
    public volatile List<PersonalDressDTO> dtoList = Collections.emptyList();
    /** One series DTO per product and color. */
    public volatile List<DressSeriesDTO> dressSeriesList = Collections.emptyList();
    /** Completed once dressSeriesList has been loaded. */
    public final CompletableFuture<Void> loadFuture = new CompletableFuture<>();
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Null until the database supplies it; callers skip the store then. */
    public PersonalDressDao dao;

    public PersonalDressRepository2() {
        super();
    }

    public static String dressKey(int colorId, String themeId, String productId) {
        return buildKey(colorId, themeId, productId);
    }

    /** Key of a product and color: e.g. favoriteKey(3, "A1") gives "A1_3". */
    public static String favoriteKey(int colorId, String productId) {
        return productId + "_" + colorId;
    }

    public static String buildKey(int colorId, String productId) {
        return favoriteKey(colorId, productId);
    }

    /**
     * Whether a theme may be shown under the whitelist's dress filter: with no filter list every
     * theme may; a theme named in the list is filtered out.
     */
    public boolean isDressAllowed(String themeId, List<String> dressFilterList) {
        return dressFilterList == null || dressFilterList.isEmpty() || !dressFilterList.contains(themeId);
    }

    public DressSeriesDTO getDressSeries(int colorId, String productId) {
        for (DressSeriesDTO dto : dressSeriesList) {
            if (dto.getColor() == colorId && TextUtils.equals(dto.getProductId(), productId)) {
                return dto;
            }
        }
        return null;
    }

    public PersonalDressDTO getPersonalDress(int colorId, String productId) {
        for (PersonalDressDTO dto : dtoList) {
            if (dto.getColor() == colorId && TextUtils.equals(dto.getProductId(), productId)) {
                return dto;
            }
        }
        return null;
    }
}
