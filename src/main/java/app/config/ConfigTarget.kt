package app.config

/**
 * Something that takes configuration values: each value comes as a [Payload] (its kind and
 * value) together with the version of the configuration it belongs to.
 */
interface ConfigTarget {
    class Payload(@JvmField val kind: Int, @JvmField val value: Any?)

    fun applyConfig(kind: Int, value: Any?, version: Int)
}
