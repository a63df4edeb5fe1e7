package app.config

/**
 * Receives a configuration value: [applyConfig] is handed the kind of the config, its value and
 * an int argument of the sender.
 */
fun interface ConfigTarget {
    fun applyConfig(kind: Int, value: Any?, argument: Int)

    /** One config value on its way to a target. */
    class Payload(@JvmField val kind: Int, @JvmField val value: Any?)
}
