package app.appfeature

/** Where app features are looked up: the cache first and then the provider, or the cache only. */
enum class AppFeatureQueryMode {
    CACHE_THEN_PROVIDER,
    CACHE_ONLY
}
