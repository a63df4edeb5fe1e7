/*
 * Wraps an Android LocaleList in a LocaleListWrapper and builds instances from comma-separated
 * language tags, returning one shared empty instance for null or empty input. equals compares
 * wrappers, while hashCode and toString use the wrapped LocaleList. LocaleHelper compares locales
 * by language and then by script or country, and it keeps pseudo-locales apart.
 */
package app.compat;

import android.os.LocaleList;

import java.util.Locale;

/**
 * Wrapper around a {@link LocaleList}.
 */
public final class LocaleListCompat {
    /**
     * Built once at class load from an empty LocaleList, so every null or empty input returns this
     * same instance.
     */
    public static final LocaleListCompat sEmptyLocaleList =
            new LocaleListCompat(new LocaleListWrapper(LocaleListApi24Impl.create()));

    public final LocaleListWrapper mWrapper;

    public static final class LocaleListApi24Impl {
        public static LocaleList create(Locale... localeArray) {
            return new LocaleList(localeArray);
        }

        public static LocaleList getDefault() {
            return LocaleList.getDefault();
        }

        public static LocaleList getAdjustedDefault() {
            return LocaleList.getAdjustedDefault();
        }
    }

    public static final class LocaleHelper {
        /**
         * isSameLanguageRegion never matches these pseudo-locales with a different locale, even
         * when the language is the same.
         */
        public static final Locale[] PSEUDO_LOCALES = {
                new Locale("en", "XA"), new Locale("ar", "XB")};

        /**
         * Checks if two Locale have the same language and script, or the same
         * language + country when no script is found.
         */
        public static boolean isSameLanguageRegion(Locale locale1, Locale locale2) {
            if (locale1.equals(locale2)) return true;
            if (!locale1.getLanguage().equals(locale2.getLanguage())) return false;
            for (Locale pseudo : PSEUDO_LOCALES) {
                if (pseudo.equals(locale1)) return false;
            }
            for (Locale pseudo : PSEUDO_LOCALES) {
                if (pseudo.equals(locale2)) return false;
            }
            // The script is compared only when locale1 yields one after maximizing, so locales
            // without an explicit script can still match by script.
            final String script1 = androidx.core.text.ICUCompat.maximizeAndGetScript(locale1);
            if (!script1.isEmpty()) {
                return script1.equals(androidx.core.text.ICUCompat.maximizeAndGetScript(locale2));
            }
            // Without a script, a locale1 with an empty country matches any locale2 of the same
            // language, while a locale1 country of "CA" requires locale2's country to be "CA" as
            // well.
            String country1 = locale1.getCountry();
            return (country1.isEmpty() || country1.equals(locale2.getCountry()));
        }

        public static Locale forLanguageTag(String str){
            return Locale.forLanguageTag(str);
        }
    }

    /**
     * Converts a comma-separated list of language tags to a {@link LocaleListCompat}.
     */
    public static LocaleListCompat forLanguageTags(String list) {
        if (list == null || list.isEmpty()) {
            return sEmptyLocaleList;
        } else {
            // The -1 limit keeps trailing empty strings, so "en,fr," gives three tags and three
            // locales, not two.
            String[] tags = list.split(",", -1);
            Locale[] localeArray = new Locale[tags.length];
            for (int i = 0; i < localeArray.length; i++) {
                localeArray[i] = LocaleHelper.forLanguageTag(tags[i]);
            }
            return new LocaleListCompat(new LocaleListWrapper(LocaleListApi24Impl.create(localeArray)));
        }
    }

    public LocaleListCompat(LocaleListWrapper wrapper){
        mWrapper = wrapper;
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof LocaleListCompat) {
            final LocaleListWrapper otherWrapper = ((LocaleListCompat) other).mWrapper;
            return mWrapper.equals(otherWrapper);
        }
        return false;
    }

    @Override
    public int hashCode(){
        // Hashes the wrapped LocaleList itself rather than the wrapper object.
        return mWrapper.mLocaleList.hashCode();
    }

    @Override
    public String toString(){
        return mWrapper.mLocaleList.toString();
    }
}
