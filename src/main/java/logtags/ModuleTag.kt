package logtags

/**
 * Log tags of the form "m_<module>.<Class>", the form the Bluetooth log helpers write.
 */
object ModuleTag {
    /** The tag of [name]; a name without a module part gets the "m_" mark of a module tag. */
    @JvmStatic
    fun of(name: String): String = if (name.startsWith("m_")) name else "m_$name"
}
