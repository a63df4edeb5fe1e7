/*
 * Wrapper that exposes one ConfigObject as a Java field.
 */
package app.misc

import app.config.ConfigObject

class ConfigHolder(@JvmField val config: ConfigObject)
