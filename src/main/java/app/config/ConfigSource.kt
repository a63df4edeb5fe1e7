package app.config

/**
 * The type under which a configuration source is bound in the dependency container.
 */
interface ConfigSource
