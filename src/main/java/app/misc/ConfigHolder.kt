package app.misc

import config.ConfigObject

/**
 * Holds one ConfigObject, fixed at construction.
 */
class ConfigHolder(@JvmField val config: ConfigObject)
