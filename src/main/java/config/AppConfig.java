package config;

import com.oplus.melody.common.util.ApplicationContextHolder;

/**
 * The app build's settings for the device resource requests: the build type and whether requests
 * go to the release server, both read from the app package's BuildConfig (BUILD_TYPE and DEBUG).
 * Without a BuildConfig the build counts as a non-release one.
 */
public final class AppConfig {
    private static volatile AppConfig sInstance;

    public final String buildType;
    private final boolean releaseEnv;

    private AppConfig() {
        Object type = buildConfigField("BUILD_TYPE");
        Object debug = buildConfigField("DEBUG");
        this.buildType = type instanceof String ? (String) type : null;
        this.releaseEnv = Boolean.FALSE.equals(debug);
    }

    public static AppConfig getInstance() {
        if (sInstance == null) {
            synchronized (AppConfig.class) {
                if (sInstance == null) {
                    sInstance = new AppConfig();
                }
            }
        }
        return sInstance;
    }

    public boolean isReleaseEnv() {
        return releaseEnv;
    }

    private static Object buildConfigField(String name) {
        try {
            String packageName = ApplicationContextHolder.context.getPackageName();
            return Class.forName(packageName + ".BuildConfig").getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
