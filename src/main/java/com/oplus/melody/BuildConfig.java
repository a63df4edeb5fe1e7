package com.oplus.melody;

/**
 * The app package's build settings, as the Android build generates them for a release build. The code reads
 * them by reflection: BUILD_TYPE and DEBUG (config.AppConfig), ACCOUNT_APP_ID and ACCOUNT_APP_KEY (the account
 * sign-in). The sign-in id and key are the account service's credentials, which this build does not have: they
 * are empty, so sign-in answers "not signed in".
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String BUILD_TYPE = "release";
    public static final String ACCOUNT_APP_ID = "";
    public static final String ACCOUNT_APP_KEY = "";
}
