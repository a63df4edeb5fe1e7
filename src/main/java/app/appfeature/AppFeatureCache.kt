package app.appfeature

/**
 * App features already read from the system feature provider, one item a feature row, and how
 * lookups may use the provider. Readers lock on this class while they walk the list.
 */
object AppFeatureCache {
    class FeatureItem(val featureName: String, val parameters: String?, val lists: String?)

    @JvmField
    val cachedFeatures: MutableList<FeatureItem> = ArrayList()

    @JvmField
    var queryMode: AppFeatureQueryMode = AppFeatureQueryMode.CACHE_THEN_PROVIDER
}
