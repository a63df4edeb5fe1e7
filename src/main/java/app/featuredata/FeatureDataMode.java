package app.featuredata;

/** Where feature data is kept: CACHE_AND_DB keeps it in memory and in the database. */
public enum FeatureDataMode {
    CACHE_AND_DB
}
