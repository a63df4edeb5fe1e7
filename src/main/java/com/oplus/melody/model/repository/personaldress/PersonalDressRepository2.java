package com.oplus.melody.model.repository.personaldress;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.oplus.melody.common.util.AppContext;
import com.oplus.melody.common.util.MelodyPreferenceUtils;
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

    /** The theme selected on an earphone, kept per address; "1" (the default theme) when none is stored. */
    public String getSelectedThemeId(String address) {
        return MelodyPreferenceUtils.getPreferences(AppContext.context).getString(SELECTED_THEME_KEY + address, "1");
    }

    /** Stores the theme selected on an earphone; with notify the selection is announced to observers. */
    public void setSelectedTheme(String address, String themeId, boolean notify) {
        MelodyPreferenceUtils.getPreferences(AppContext.context).edit().putString(SELECTED_THEME_KEY + address, themeId).apply();
        if (notify) {
            selectedThemeLiveData.postValue(address);
        }
    }

    /** The earphone's tone was reset to the default one: its selection goes back to the default theme. */
    public void refresh(String address) {
        setSelectedTheme(address, "1", true);
    }

    private static final String SELECTED_THEME_KEY = "personal_dress_selected_theme_";
    /** The address whose selected theme changed last. */
    public final MutableLiveData<String> selectedThemeLiveData = new MutableLiveData<>();
}
