package app.compat;

import android.os.LocaleList;

/**
 * Holds the platform {@link LocaleList} a {@link LocaleListCompat} stands for; two wrappers are
 * equal when their lists are.
 */
public final class LocaleListWrapper {
    public final LocaleList mLocaleList;

    public LocaleListWrapper(LocaleList localeList) {
        this.mLocaleList = localeList;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof LocaleListWrapper && this.mLocaleList.equals(((LocaleListWrapper) other).mLocaleList);
    }

    @Override
    public int hashCode() {
        return this.mLocaleList.hashCode();
    }
}
