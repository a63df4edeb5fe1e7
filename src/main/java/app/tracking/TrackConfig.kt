package app.tracking

/** Settings the tracking SDK is initialized with; null leaves a value to the SDK's default. */
class TrackConfig {
    var appCode: String? = null
    var channel: String? = null
    var region: String? = null
}
