package app.feature

/**
 * The feature configuration instance that [app.device.DeviceUtils] takes from Koin. Callers use it
 * only as a type: the features it stands for are always off (DeviceUtils.isFeatureEnabled).
 */
class FeatureConfig
