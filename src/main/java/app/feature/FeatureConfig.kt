package app.feature

/**
 * The feature configuration the dependency container provides; callers only ask for the instance
 * to be injected.
 */
class FeatureConfig
